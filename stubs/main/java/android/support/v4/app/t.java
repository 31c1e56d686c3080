// Stands for android.support.v4.app.FragmentTransaction (support-fragment 28.0.0) under its obfuscated name:
// wraps the real transaction; the obfuscated members call the real ones.
package android.support.v4.app;

import android.view.View;

public class t {
    private final FragmentTransaction transaction;

    public t(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** addSharedElement. */
    public t a(View sharedElement, String name) {
        transaction.addSharedElement(sharedElement, name);
        return this;
    }

    /** setCustomAnimations(enter, exit, popEnter, popExit). */
    public t a(int enter, int exit, int popEnter, int popExit) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    /** hide. */
    public t b(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** remove. */
    public t a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** add(containerViewId, fragment, tag). */
    public t a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** replace(containerViewId, fragment, tag). */
    public t b(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** replace(containerViewId, fragment). */
    public t b(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** addToBackStack. */
    public t a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit. */
    public int c() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss. */
    public int d() {
        return transaction.commitAllowingStateLoss();
    }
}
