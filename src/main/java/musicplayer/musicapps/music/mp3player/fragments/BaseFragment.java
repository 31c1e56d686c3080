package musicplayer.musicapps.music.mp3player.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's plain fragments: keeps the attached context for subclasses, tells whether the
 * fragment can still take late results, and lets a subclass claim the toolbar's up click.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * True while the fragment is added to a host activity that is not finishing; results that
     * arrive later than that should be dropped.
     */
    public boolean isAlive() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isDetached() && activity != null && !activity.isFinishing();
    }

    /**
     * Called when the toolbar's up button is clicked. Returns true when the click was handled
     * here, so the caller does not go back; by default it is not.
     */
    protected boolean consumeHomeClick() {
        return false;
    }
}
