/*
 * Binds SongsMainFragment's pager, tab strip and app bar by id from the inflated layout, and nulls
 * them again on unbind.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class SongsMainFragment_ViewBinding implements Unbinder {
    private SongsMainFragment target;

    /**
     * The lookups are required ones, so a layout missing any of these three ids fails at bind
     * time.
     */
    public SongsMainFragment_ViewBinding(SongsMainFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        SongsMainFragment target = this.target;
        // Clearing target first means a second unbind throws instead of silently nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
        target.appBarLayout = null;
    }
}
