/*
 * Hosts the library's tabbed screen: a toolbar plus a ViewPager of four child fragments for songs,
 * folders, albums and artists, linked to a TabLayout. The selected tab index is written to the
 * shared PlaybackState.currentTab as pages change and on resume, and onViewCreated reads it back
 * to restore the page. The tab strip colors come from the primary color and its contrast color.
 * Activity results are passed on to whichever tab fragments are visible.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.appthemeengine.e;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.utils.AppContextHolder;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexFastScrollRecyclerView;

public class SongsMainFragment extends Fragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    private CompositeDisposable disposables = new CompositeDisposable();

    private Unbinder unbinder;

    /**
     * Holds the tab-saving settings; onPause reads it.
     */
    BackupSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = BackupSettings.getInstance(getActivity());

        // The density is a static field, so this value applies to every
        // IndexFastScrollRecyclerView in the app, and it is set before this fragment creates any
        // tab views.
        IndexFastScrollRecyclerView.density = com.zjsoft.funnyad.effects.b_2.a(AppContextHolder.getInstance().getContext(), 2.0F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_songs_main, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Setup Toolbar
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(R.string.all_songs);
        }

        // The adapter has to be in place before setupWithViewPager, which builds the tabs from its
        // page titles.
        initViewPager();
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    private void initViewPager() {
        if (viewPager != null) {
            populatePages(viewPager);
            // Keeps one page on each side of the current tab alive, so neighbouring tabs are not
            // rebuilt on every swipe.
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Records the index of each page the user settles on, so onViewCreated can
                    // return to the same tab later.
                    if (PlaybackState.currentTab != position) {
                        PlaybackState.currentTab = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The "dark_theme" preference picks which theme key is passed; it defaults to light.
        if (prefs.getBoolean("dark_theme", false)) {
            com.afollestad.appthemeengine.a_2.a(this, "dark_theme");
        } else {
            com.afollestad.appthemeengine.a_2.a(this, "light_theme");
        }

        // Restores the last tab, using the positions set in populatePages (0 songs, 1 folders, 2
        // albums, 3 artists).
        viewPager.setCurrentItem(PlaybackState.currentTab);

        onPageSelected(PlaybackState.currentTab);

        applyTheme();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();

        if (viewPager != null) {
            viewPager.setAdapter(null);
            // Matches viewPager.addOnPageChangeListener(this) in populatePages, so the listener is not added again each
            // time the view is created.
            viewPager.removeOnPageChangeListener(this);
        }
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem adsMenuItem = menu.findItem(R.id.action_ads);
        // action_ads is only in the menu if another inflater added it; when it is absent, this
        // block does nothing.
        if (adsMenuItem != null) {
            if (BackupSettings.getInstance(getActivity()).areAdsRemoved()) {
                menu.removeItem(R.id.action_ads);
            } else {
                adsMenuItem.setIcon(ContextCompat.getDrawable(getActivity()
                        , R.drawable.ssupport_menu_ads));
            }
        }
    }

    private void applyTheme() {
        int backgroundColor = e.c(getActivity(), ThemeUtils.getPrimaryColor(getActivity()));
        // The contrast color drives every branch below: when it equals the background, white text
        // is used; otherwise the tab text and indicator use the contrast color, and a white or a
        // dark unselected tint is chosen by the background.
        int textColor = MusicUtils.getContrastColor(backgroundColor);

        tabLayout.setBackgroundColor(backgroundColor);

        if (backgroundColor == textColor) {
            tabLayout.setTabTextColors(com.afollestad.appthemeengine.c.c_2.a(Color.WHITE, 0.5f),
                    Color.WHITE);
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        } else {
            if (backgroundColor == MusicUtils.whiteColor) {
                tabLayout.setTabTextColors(MusicUtils.tintColorLight, textColor);
            } else {
                // The app bar elevation is set to 0 only for a non-white background.
                appBarLayout.setTargetElevation(0f);
                tabLayout.setTabTextColors(MusicUtils.tintColorDark, textColor);
            }
            tabLayout.setSelectedTabIndicatorColor(textColor);
        }
    }

    /**
     * The order of addFragment calls fixes the tab indices that PlaybackState.currentTab and the
     * saved tab refer to.
     */
    private void populatePages(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new SongsFragment(), getString(R.string.songs));
        adapter.addFragment(new FoldersFragment().withHiddenToolbar(), getString(R.string.folders));
        adapter.addFragment(new AlbumsFragment(), getString(R.string.albums));
        adapter.addFragment(new ArtistsFragment(), getString(R.string.artists));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tab is written only when a saved tab already exists in settings; otherwise nothing
        // is stored.
        if (settings.hasSavedTab()) {
            settings.saveTab(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e("SongsMain", "Songs main on resume");

        // Re-syncs the shared tab index with the pager on resume, e.g. when another screen changed
        // PlaybackState.currentTab in the meantime.
        PlaybackState.currentTab = viewPager.getCurrentItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof TabPagerAdapter) {
            TabPagerAdapter tabAdapter = (TabPagerAdapter) adapter;
            // The result goes to each tab whose fragment is visible, not to the tab that started
            // the request.
            for (int i = 0; i < tabAdapter.getCount(); i++) {
                Fragment fragment = tabAdapter.getItem(i);
                if (fragment.isVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Keeps fragments and titles in two parallel lists with the same index per tab. Nothing calls
     * notifyDataSetChanged, so every addFragment must happen before the adapter is set on the
     * pager.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        public void addFragment(final Fragment fragment, final String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
