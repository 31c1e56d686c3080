/*
 * Binds ScanFoldersFragment's view fields from the inflated layout by id and clears them again on
 * unbind.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ezy.ui.view.RoundButton;

import welbero.player20.musicmate.playermusic.mate20.R;

public class ScanFoldersFragment_ViewBinding implements Unbinder {
    private ScanFoldersFragment target;

    /**
     * Each lookup is required, so a layout without one of these ids makes binding fail instead of
     * leaving a field null.
     */
    public ScanFoldersFragment_ViewBinding(ScanFoldersFragment target, View source) {
        this.target = target;

        target.folderRecyclerView = Utils.findRequiredViewAsType(source, R.id.folder_recycler_view, "field 'folderRecyclerView'", RecyclerView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.button_ok, "field 'okButton'", RoundButton.class);
        target.selectAllImageView = Utils.findRequiredViewAsType(source, R.id.iv_selection, "field 'selectAllImageView'", ImageView.class);
        target.selectAllTitle = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'selectAllTitle'", TextView.class);
        target.selectAllView = Utils.findRequiredView(source, net.steamcrafted.materialiconlib.R.id.select_all, "field 'selectAllView'");
        target.waitingProgress = Utils.findRequiredViewAsType(source, R.id.waiting_progress, "field 'waitingProgress'", ProgressBar.class);
    }

    /**
     * target is nulled before the fields are cleared, so a second unbind throws
     * IllegalStateException instead of running twice.
     */
    @Override
    public void unbind() {
        ScanFoldersFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.folderRecyclerView = null;
        target.okButton = null;
        target.selectAllImageView = null;
        target.selectAllTitle = null;
        target.selectAllView = null;
        target.waitingProgress = null;
    }
}
