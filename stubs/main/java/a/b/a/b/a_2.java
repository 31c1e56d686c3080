// Stands for io.reactivex.android.schedulers.AndroidSchedulers (RxAndroid 2.1.1) under its obfuscated
// name a.b.a.b.a (written a_2 here).
package a.b.a.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a_2 {
    private a_2() {
    }

    /** mainThread */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
