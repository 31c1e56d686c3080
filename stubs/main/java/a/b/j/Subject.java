// Stands for io.reactivex.subjects.Subject (RxJava 2.2.21), the type of PlaybackState's subjects. The
// source never names the class (its obfuscated name is unknown), so it carries its real name in the
// obfuscated package a.b.j: it is an a.b.m (so the code's chains work on it) and an a.b.s (a_ is
// onNext), handing on to the real subject it wraps.
package a.b.j;

import io.reactivex.Observer;

import a.b.b.b_2;
import a.b.m;
import a.b.s;

public final class Subject<T> extends m<T> implements s<T> {
    private final io.reactivex.subjects.Subject<T> subject;

    private Subject(io.reactivex.subjects.Subject<T> subject) {
        this.subject = subject;
    }

    /** Wraps a real subject, e.g. Subject.wrap(PublishSubject.create()). */
    public static <T> Subject<T> wrap(io.reactivex.subjects.Subject<T> subject) {
        return new Subject<T>(subject);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }

    /** onSubscribe */
    @Override
    public void a(b_2 d) {
        subject.onSubscribe(d);
    }

    /** onNext */
    @Override
    public void a_(T t) {
        subject.onNext(t);
    }

    /** onError */
    @Override
    public void a(Throwable e) {
        subject.onError(e);
    }

    /** onComplete */
    @Override
    public void n_() {
        subject.onComplete();
    }
}
