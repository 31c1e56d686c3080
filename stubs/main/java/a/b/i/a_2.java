// Stands for io.reactivex.schedulers.Schedulers (RxJava 2.2.21) under its obfuscated name a.b.i.a
// (written a_2 here). b is io; c (background work) is newThread; d (CPU work) is computation.
package a.b.i;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {
    private a_2() {
    }

    /** io */
    public static Scheduler b() {
        return Schedulers.io();
    }

    /** newThread */
    public static Scheduler c() {
        return Schedulers.newThread();
    }

    /** computation */
    public static Scheduler d() {
        return Schedulers.computation();
    }
}
