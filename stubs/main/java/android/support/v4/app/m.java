// Stands for android.support.v4.app.FragmentManager (support-fragment 28.0.0) under its obfuscated name:
// wraps the real manager; the obfuscated members call the real ones.
package android.support.v4.app;

public class m {
    private final FragmentManager manager;

    public m(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction. */
    public t a() {
        return new t(manager.beginTransaction());
    }

    /** findFragmentById. */
    public Fragment a(int id) {
        return manager.findFragmentById(id);
    }
}
