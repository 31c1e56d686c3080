/*
 * Shows the playlist home screen: a header with rows for all songs, folders, recently added and
 * recently played, followed by the user's playlists in a RecyclerView whose adapter also receives
 * that header. onCreateView builds the header and the list, starts the first refreshPlaylists, and
 * subscribes to playlist-update broadcasts, banner ad events, playback changes and library song
 * changes. Every subscription goes into one CompositeDisposable that onDestroyView clears. Loading
 * songs, counting, and reading or writing backup files run on IO or computation schedulers, and
 * the results are applied on the main thread. The overflow menu starts a manual backup that
 * rotates backup directories, or a restore that recreates playlists from Base64-named .m3up files.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.appthemeengine.e;
import com.afollestad.materialdialogs.MaterialDialog;
import com.annimon.stream.Stream;
import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.jakewharton.rxbinding2.view.RxView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.adconfig.AdConfig;
import musicplayer.musicapps.music.mp3player.adconfig.AdConfigManager;
import musicplayer.musicapps.music.mp3player.ads.AdController;
import musicplayer.musicapps.music.mp3player.ads.AdManager;
import musicplayer.musicapps.music.mp3player.ads.AdPlacement;
import musicplayer.musicapps.music.mp3player.adapters.PlaylistAdapter;
import musicplayer.musicapps.music.mp3player.callbacks.PlaylistDiffCallback;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.dialogs.CreatePlaylistDialog;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.bottomsheet.RestoreSheet.RestoreListener;
import musicplayer.musicapps.music.mp3player.bottomsheet.RestoreSheet.RestoreSheetBuilder;
import musicplayer.musicapps.music.mp3player.storage.StoragePaths;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;
import musicplayer.musicapps.music.mp3player.utils.WrapLinearLayoutManager;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.BackupManager;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.ErrorLogger;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

/**
 * Displays a list of all playlists in the library
 */
public class MainFragment extends BaseFragment {

  /**
   * ButterKnife binds this in onCreateView and unbinder releases it in onDestroyView, so
   * setupRecyclerView can only run after the bind call.
   */
  @BindView(R.id.recyclerview)
  RecyclerView recyclerView;
  @BindView(R.id.progressbar)
  ProgressBar progressBar;

  /**
   * Inflated without a parent in setupHeaderViews and handed to PlaylistAdapter. loadAdBanner,
   * refreshPlaylists and the menu badge code look up views inside it, so it must exist before any
   * of them run.
   */
  View headerView;

  private PlaylistAdapter playlistAdapter;
  private LinearLayoutManager layoutManager;
  /**
   * Cancelled through MusicUtils.cancelTask and reset to null in onDestroyView.
   */
  private AsyncTask asyncTask = null;
  private Unbinder unbinder;
  /**
   * Holds every Rx subscription this fragment makes, including those from onResume and from the
   * backup and restore jobs. onDestroyView calls clear rather than dispose, so the same container
   * still accepts new subscriptions if the view is created again.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  private BackupSettings preferences;
  private boolean isEnabledSetting;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The settings singleton and its enabled flag are read once here; isEnabledSetting is not read
    // again later.
    preferences = BackupSettings.getInstance(getActivity());
    isEnabledSetting = preferences.isEnabled();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // A screen view is reported only when the hint is true; becoming invisible reports nothing.
    if (getUserVisibleHint()) {
        Analytics.trackScreen(getActivity(), "Playlist页面");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // All ad loading below is skipped when the ad configuration reports ads as disabled.
    // maybeShowInterstitialAd still runs afterwards and applies its own checks.
    if (AdConfigManager.isAdsEnabled(getContext())) {
      Log.d("MainFragment", "Main Fragment on resume");
      PlaybackState.tab = 0;
      if (!BackupSettings.getInstance(getActivity()).isAdRemoved()) {
        // Waits 500 ms, then loads an interstitial and a banner on the main thread. The
        // subscription sits in disposables, so clearing them before the timer fires cancels both
        // loads.
        disposables.add(
            Completable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .andThen(Completable.fromAction(() -> getActivity()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                      AdManager.getInstance().loadInterstitial(getActivity());
                    AdManager.getInstance().loadBanner(getActivity());
                }, e -> e.printStackTrace()));
            // Runs at once, without waiting for the timer, and shows a banner only if AdManager
            // already has one available. Banners that become available later are shown through the
            // HOME_BANNER subscription in onCreateView.
            loadAdBanner();
        }
    }
    maybeShowInterstitialAd();
  }

  /**
   * Decides on a new thread whether enough time has passed since the last interstitial. Back on
   * the main thread, it records a new time when the fragment is visible and AdController agrees.
   */
  private void maybeShowInterstitialAd() {
      if (BackupSettings.getInstance(getActivity()).isAdRemoved()) {
          return;
      }
    Activity activity = getActivity();
    disposables.add(Single.fromCallable(() -> {
      // A disabled remote config ends the check with false before any time is compared.
      AdConfig config = AdConfigManager.getConfig(activity);
      if (!config.isEnable()) {
        return false;
      }

      long now = System.currentTimeMillis();
      long last = BackupSettings.getInstance(activity).getLastInterstitialTime();
      // The absolute gap is used, so a stored time that lies in the future, for example after a
      // clock change, still counts once it is far enough away. With interval 60000 and last
      // 100000, now 170000 gives 70000 > 60000 and returns true, while now 150000 gives 50000 and
      // returns false.
      return Math.abs(now - last) > config.getInterval();
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(shouldShowAd -> {
      // isVisible is checked after the switch back to the main thread, because the fragment may
      // have been hidden while the check ran.
      if (shouldShowAd && isVisible()) {
        if (AdController.getInstance().shouldShowInterstitial(activity)) {
          if ("online".equals("adTest")) {
            Log.e("ad_log", "set last interstital show time:" + Calendar.getInstance().getTime().toString());
          }
          // The timestamp is stored only when shouldShowInterstitial returns true, so a refused
          // attempt does not restart the interval.
          BackupSettings.getInstance(activity).setLastInterstitialTime(System.currentTimeMillis());
        }
      }
    }, e -> e.printStackTrace()));
  }

  /**
   * Inflate the layout for this fragment
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The toolbar is set up before ButterKnife binds because it is found directly on the root
    // view. The header must be built before setupRecyclerView because the adapter receives
    // headerView.
    View rootView = inflater.inflate(R.layout.fragment_main, container, false);
    setupToolbar(rootView);
    unbinder = ButterKnife.bind(this, rootView);

    com.afollestad.appthemeengine.c.b_2.a(progressBar, e.e(getActivity(), ThemeUtils.getThemeName(getActivity())), false);
    setupHeaderViews();
    setupRecyclerView();
    // Starts the first load; progressBar stays visible until its result is applied.
    refreshPlaylists();

    IntentFilter filter = new IntentFilter("action_update_playlist_action");
    // Listens for local playlist-update broadcasts. debounce waits until 1000 ms pass without a
    // new broadcast, so a burst of updates produces one refresh, and LATEST keeps only the newest
    // pending intent.
    disposables.add(
            RxBroadcast.fromLocalBroadcast(getActivity(), filter)
                    .toFlowable(BackpressureStrategy.LATEST)
                    .debounce(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((intent) -> {
                      String action = intent.getAction();
                      switch(action) {
                        case "action_update_playlist_action":
                          // A missing playlist id (default -1) and a specific id both lead to the
                          // same full refresh of all playlists.
                          long playlistId = intent.getLongExtra("playlist_id", -1);
                          if (playlistId < 0) {
                            refreshPlaylists();
                            break;
                          }
                          refreshPlaylists();
                      }
                    }, (e) -> ErrorLogger.logError("Playlist", "PlayerPresenter: Error sending broadcast", e)));

    // Only the HOME_BANNER placement redisplays the header banner; events for other placements are
    // ignored.
    disposables.add(
            PlaybackState.adEvents
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((placement) -> {
                      if (placement != AdPlacement.HOME_BANNER) {
                        return;
                      }
                      loadAdBanner();
                    }, (e) -> e.printStackTrace()));

    // distinctUntilChanged drops repeated identical states, and the checks below run on the
    // computation scheduler.
    disposables.add(
        PlaybackState.playbackChanges.distinctUntilChanged()
            .observeOn(Schedulers.computation())
            .subscribe(state -> {
              // Without a playback service, or with no current song (Integer.MIN_VALUE), the queue
              // is left untouched.
              if (PlaybackController.service == null) {
                return;
              }
              if (PlaybackState.currentSongId == Integer.MIN_VALUE) {
                return;
              }
              // The song list is fetched with blockingFirst inside BackgroundRunner, so the wait
              // happens off the computation thread. An empty list is used if the stream completes
              // without emitting.
              BackgroundRunner.run(() -> {
                reloadQueue(DataManager.getInstance().getSongs().blockingFirst(Collections.emptyList()));
              });
            }, (e) -> e.printStackTrace()));
      // Also rechecks the queue whenever the library song list itself changes.
      observePlaylists();
    return rootView;
  }

  /**
   * Looks up the banner container in headerView on each call, so setupHeaderViews must already
   * have run. Nothing is shown when AdManager has no banner ready.
   */
  private void loadAdBanner() {
    LinearLayout container = (LinearLayout) headerView.findViewById(R.id.ad_layout);
    AdManager adManager = AdManager.getInstance();
    if (adManager.isBannerAvailable()) {
      adManager.showBanner(getActivity(), container);
    }
  }

  /**
   * Subscribes to DataManager's song list on the computation scheduler. Each distinct list goes to
   * reloadQueue, but only while the service exists and a song is current.
   */
  private void observePlaylists() {
    disposables.add(
            DataManager.getInstance().getSongs()
            .observeOn(Schedulers.computation())
            .distinctUntilChanged()
            .subscribe(allSongs -> {
              if (PlaybackController.service == null) {
                return;
              }
              if (PlaybackState.currentSongId == Integer.MIN_VALUE) {
                return;
              }
              reloadQueue(allSongs);
            }, e -> e.printStackTrace()));
  }

  private void reloadQueue(List<Song> allSongs) {
    // Returns early once the fragment is detached, since play needs the host activity.
    if (!isAdded()) return;
    long currentPlayingId = PlaybackState.currentSongId;
    FragmentActivity activity = getActivity();
    // A positive current id is kept when it still appears in the library list. If it is missing,
    // or the id is 0 or negative, the whole library is sent to play with index 0. For example,
    // current id 42 with songs [7, 42] keeps playing, while with [7, 9] the ids [7, 9] are passed.
    if (currentPlayingId > 0) {
      if (Stream.of(allSongs).anyMatch((Song song) -> song.id == currentPlayingId)) {
        Log.d("MainFragment", "current audio exist");
        return;
      }
      ErrorLogger.getInstance(getActivity()).log("current audio is hide, Reload queue");
      PlaybackController.play(activity, Stream.of(allSongs).mapToLong(song -> song.id).toArray(), 0, -1, MusicUtils.PlaySource.NA);
    } else {
      Log.d("MainFragment", "Reload queue");
      ErrorLogger.getInstance(getActivity()).log("Reload queue");
      PlaybackController.play(activity, Stream.of(allSongs).mapToLong(song -> song.id).toArray(), 0, -1, MusicUtils.PlaySource.NA);
    }
  }

  /**
   * Installs the fragment's toolbar as the activity's support action bar, so the host must be an
   * AppCompatActivity or the cast fails. The title comes from another package's string resource.
   */
  private void setupToolbar(View rootView) {
    Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.setSupportActionBar(toolbar);
    final android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeAsUpIndicator(R.drawable.ssupport_home_as_up);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(com.zjsoft.funnyad.R.string.app_name);
    }
  }

  /**
   * The header is inflated with a null parent, so the layout parameters of its XML root are not
   * resolved against a container. Each row is then configured by its own setup method, and the
   * dividers are tinted last.
   */
  private void setupHeaderViews() {
    headerView = LayoutInflater.from(getActivity())
            .inflate(R.layout.item_playlist_header, null);
    setupPlaylistManageHeader(headerView.findViewById(R.id.playlist_manage_header));
    setupAllSongs(headerView.findViewById(R.id.all_songs_item));
    setupFolders(headerView.findViewById(R.id.folder_item));
    setupRecentAdded(headerView.findViewById(R.id.recent_added_item));
    setupRecentPlayed(headerView.findViewById(R.id.recent_played_item));
    colorDividers(headerView);
  }

  private void colorDividers(View header) {
    int[] dividers = new int[] {
      R.id.line_1,
      R.id.line_2,
      R.id.line_3,
    };
    // Light themes get the dark separator colour and dark themes the light one, so the dividers
    // stand out against the background.
    boolean isLight = ThemeHelper.isLightTheme(header.getContext());
    int color = header.getContext().getResources().getColor(
      isLight
        ? R.color.seperate_dark
        : R.color.seperate_light);
    for (int i = 0; i < dividers.length; i++) {
      header.findViewById(dividers[i]).setBackgroundColor(color);
    }
  }

  /**
   * Colours the playlist section header from the theme and wires its add and overflow buttons,
   * using the context field from the base class.
   */
  private void setupPlaylistManageHeader(View manageHeader) {
    final int iconColor = ThemeHelper.getPrimaryColor(context);
    final int textColor = ThemeHelper.getPrimaryDarkColor(context);
    int secondColor = ThemeHelper.getAccentColor(context);
    ImageView addPlaylist = (ImageView) manageHeader.findViewById(R.id.iv_add_play_list);
    ImageView menuBtn = (ImageView) manageHeader.findViewById(R.id.playlist_more);
    TextView countText = (TextView) manageHeader.findViewById(R.id.tv_count);
    TextView title = (TextView) manageHeader.findViewById(R.id.tv_title);
    countText.setTextColor(secondColor);
    title.setTextColor(textColor);
    addPlaylist.setColorFilter(iconColor);
    // Both click handlers check isAdded because a click can still arrive after the fragment has
    // left its activity.
    addPlaylist.setOnClickListener(view -> {
      if (!isAdded()) return;
      openCreatePlaylistDialog();
    });
    menuBtn.setColorFilter(iconColor);
    menuBtn.setOnClickListener(v -> {
      if (!isAdded()) return;
      // Opening the menu clears the stored new-feature flag and hides the badge, so the badge
      // stays visible only until the first menu tap.
      if (BackupSettings.getInstance(context).isNewFeatureFlagOn()) {
        BackupSettings.getInstance(context).setNewFeatureFlag(false);
        ImageView imageView = (ImageView) this.headerView.findViewById(R.id.new_feature_flag);
        imageView.setVisibility(View.GONE);
      }
      showPlaylistMenu(v);
    });
    final ImageView newFeatureFlag = (ImageView) this.headerView.findViewById(R.id.new_feature_flag);
    // The badge's starting visibility follows the stored flag each time the header is built.
    if (BackupSettings.getInstance(context).isNewFeatureFlagOn()) {
      newFeatureFlag.setVisibility(View.VISIBLE);
    } else {
      newFeatureFlag.setVisibility(View.GONE);
    }
  }

  /**
   * Configures the recently played row: its title, an icon loaded off the main thread, a song
   * count, and a throttled click that opens the detail screen.
   */
  private void setupRecentPlayed(View view) {
    final int titleColor = ThemeHelper.getPrimaryDarkColor(context);
    final int countTextColor = ThemeHelper.getAccentColor(context);
    TextView titleText = (TextView) view.findViewById(R.id.title_text_view);
    titleText.setText(R.string.playlist_recently_played);
    titleText.setTextColor(titleColor);

    final ImageView icon = (ImageView) view.findViewById(R.id.icon_image_view);

    // The drawable is fetched on the IO scheduler and set on the main thread, so the row first
    // appears without its icon.
    disposables.add(Single.fromCallable(() -> ContextCompat.getDrawable(context,
            R.drawable.ssupport_header_recent_played))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(drawable -> {
              icon.setImageDrawable(drawable);
            }, e -> e.printStackTrace()));


    final TextView countText = (TextView) view.findViewById(R.id.count_text_view);
    countText.setTextColor(countTextColor);

    // Built from the RecentlyPlayed type id with a count of 0. The displayed count comes from
    // loadSongs below, and this same object is passed to the detail screen on click.
    final Playlist recentPlaylist = new Playlist(Playlist.PlaylistType.RecentlyPlayed.id,
            getString(R.string.playlist_recently_played), 0);
    disposables.add(recentPlaylist
          .loadSongs()
          .map(songs -> songs.size())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe((count) -> {
            countText.setText(String.valueOf(count));
          }, e -> {
            e.printStackTrace();
          }));

    // throttleFirst lets the first tap through and ignores further taps for 500 ms, so a fast
    // double tap opens only one detail screen.
    disposables.add(RxView.clicks(view)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((v) -> {
                Navigator.showPlaylistDetail(getActivity(), recentPlaylist, null);
            }, (e) -> e.printStackTrace()));

    // In dark themes the icon colours are inverted: each RGB channel becomes 255 minus itself and
    // alpha is kept, so a channel value of 200 becomes 55 and black artwork turns white.
    if (!ThemeHelper.isLightTheme(context)) {
      icon.setColorFilter(new ColorMatrixColorFilter(new float[]
              {
                      -1, 0, 0, 0, 255,
                      0, -1, 0, 0, 255,
                      0, 0, -1, 0, 255,
                      0, 0, 0, 1, 0
              }));
    }
  }

  /**
   * Has the same structure as the recently played row, with the LastAdded type id and its own
   * title and icon.
   */
  private void setupRecentAdded(View view) {
    final int titleColor = ThemeHelper.getPrimaryDarkColor(context);
    final int countTextColor = ThemeHelper.getAccentColor(context);
    TextView titleText = (TextView) view.findViewById(R.id.title_text_view);
    titleText.setText(R.string.playlist_last_added);
    titleText.setTextColor(titleColor);

    final ImageView icon = (ImageView) view.findViewById(R.id.icon_image_view);
    disposables.add(Single.fromCallable(() -> ContextCompat.getDrawable(context,
            R.drawable.ssupport_header_recent_added))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(drawable -> {
              icon.setImageDrawable(drawable);
            }, e -> e.printStackTrace()));

    final TextView countText = (TextView) view.findViewById(R.id.count_text_view);
    countText.setTextColor(countTextColor);

    final Playlist recentPlaylist = new Playlist(Playlist.PlaylistType.LastAdded.id,
            getString(R.string.playlist_last_added), 0);
    disposables.add(recentPlaylist
            .loadSongs()
            .map(songs -> songs.size())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((count) -> {
              countText.setText(String.valueOf(count));
            }, e -> {
              e.printStackTrace();
            }));


    disposables.add(RxView.clicks(view)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((v) -> {
              Navigator.showPlaylistDetail(getActivity(), recentPlaylist, null);
            }, (e) -> e.printStackTrace()));

    if (!ThemeHelper.isLightTheme(context)) {
      icon.setColorFilter(new ColorMatrixColorFilter(new float[]
              {
                      -1, 0, 0, 0, 255,
                      0, -1, 0, 0, 255,
                      0, 0, -1, 0, 255,
                      0, 0, 0, 1, 0
              }));
    }
  }

  /**
   * The folder row's count is the size of the directory list from DataManager, not a number of
   * songs.
   */
  private void setupFolders(View view) {
    final int titleColor = ThemeHelper.getPrimaryDarkColor(context);
    final int countTextColor = ThemeHelper.getAccentColor(context);
    TextView titleText = (TextView) view.findViewById(R.id.title_text_view);
    titleText.setText(R.string.folders);
    titleText.setTextColor(titleColor);

    final ImageView icon = (ImageView) view.findViewById(R.id.icon_image_view);
    disposables.add(Single.fromCallable(() -> ContextCompat.getDrawable(context,
            R.drawable.ssupport_header_folders))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(drawable -> {
              icon.setImageDrawable(drawable);
            }, e -> e.printStackTrace()));

    final TextView countText = (TextView) view.findViewById(R.id.count_text_view);
    countText.setTextColor(countTextColor);
    disposables.add(DataManager.getInstance().getDirectories()
            .map(dirs -> dirs.size())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((count) -> {
              countText.setText(String.valueOf(count));
            }, e -> {
              e.printStackTrace();
            }));

    disposables.add(RxView.clicks(view)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((v) -> {
              // Sets the shared tab value to 1 before opening the library, whereas the all-songs
              // row sets 0; both rows open the same library fragment.
              PlaybackState.tab = 1;
              Navigator.showLibraryFragment(getActivity());
            }, (e) -> e.printStackTrace()));

    if (!ThemeHelper.isLightTheme(context)) {
      icon.setColorFilter(new ColorMatrixColorFilter(new float[]
              {
                      -1, 0, 0, 0, 255,
                      0, -1, 0, 0, 255,
                      0, 0, -1, 0, 255,
                      0, 0, 0, 1, 0
              }));
    }
  }

  /**
   * The all-songs count follows DataManager's song list and is set again for each list emitted.
   */
  private void setupAllSongs(View view) {
    final int titleColor = ThemeHelper.getPrimaryDarkColor(context);
    final int countTextColor = ThemeHelper.getAccentColor(context);
    TextView titleText = (TextView) view.findViewById(R.id.title_text_view);
    titleText.setText(R.string.all_songs);
    titleText.setTextColor(titleColor);

    final ImageView icon = (ImageView) view.findViewById(R.id.icon_image_view);
    disposables.add(Single.fromCallable(() -> ContextCompat.getDrawable(context,
            R.drawable.ssupport_header_all_songs))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(drawable -> {
              icon.setImageDrawable(drawable);
            }, e -> e.printStackTrace()));

    final TextView countText = (TextView) view.findViewById(R.id.count_text_view);
    countText.setTextColor(countTextColor);
    disposables.add(DataManager.getInstance().getSongs()
              .map(songs -> songs.size())
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe((count) -> {
                  countText.setText(String.valueOf(count));
              }, e -> {
                e.printStackTrace();
              }));

    disposables.add(RxView.clicks(view)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((v) -> {
              PlaybackState.tab = 0;
              Navigator.showLibraryFragment(getActivity());
            }, (e) -> e.printStackTrace()));

    if (!ThemeHelper.isLightTheme(context)) {
      icon.setColorFilter(new ColorMatrixColorFilter(new float[]
              {
                      -1, 0, 0, 0, 255,
                      0, -1, 0, 0, 255,
                      0, 0, -1, 0, 255,
                      0, 0, 0, 1, 0
              }));
    }
  }

  /**
   * The three menu items open the playlist manager, start a restore, or start a backup; any other
   * id does nothing.
   */
  private void showPlaylistMenu(View view) {
    final PopupMenu popupMenu = new PopupMenu(getActivity(), view);
    popupMenu.inflate(R.menu.menu_playlist);
    popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
      switch (item.getItemId()) {
        case R.id.manage_playlist: {
          Navigator.openPlaylistManager(getActivity());
          break;
        }
        case R.id.restore_playlist: {
          restoreFromBackup();
          break;
        }
        case R.id.backup_playlist: {
          showBackupDialog();
          break;
        }
      }
      return false;
    });
    popupMenu.show();
  }

  /**
   * Checks on the IO scheduler whether any manual or auto backup is known, then either shows a
   * no-backup snackbar or offers a sheet to choose which set to restore.
   */
  private void restoreFromBackup() {
    disposables.add(Single.fromCallable(() -> {
            FragmentActivity activity = getActivity();
            BackupSettings settings = BackupSettings.getInstance(activity);
            long lastManualTime = settings.getLastManualBackupTime();
            long lastAutoTime = settings.getLastAutoBackupTime();

            // A recorded time of zero means no manual backup is known, so the manual directory is
            // scanned through BackupManager. The setting is then read again to pick up any time
            // that call stored.
            if (lastManualTime == 0) {
                // Check the manual backups
              BackupManager.restoreFromFile(activity,
                  new File(StoragePaths.manualBackupDir(activity)), false);

              lastManualTime = settings.getLastManualBackupTime();
            }

            // The same check runs for the auto backup directory, with true passed to
            // restoreFromFile.
            if (lastAutoTime == 0) {
              // Check the auto backups
              BackupManager.restoreFromFile(activity,
                  new File(StoragePaths.autoBackupDir(activity)), true);

              lastAutoTime = settings.getLastAutoBackupTime();
            }

            // Returns true when either kind has a nonzero recorded time after the scans; only then
            // is the restore sheet offered.
            return lastManualTime != 0L || lastAutoTime != 0L;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(hasBackups -> {
      if (!hasBackups) {
        // Neither a manual nor an auto backup was found
        showNoBackupMessage();
        return;
      }

      // The sheet's manual and auto choices restore from their matching directories; dismissing it
      // does nothing.
      new RestoreSheetBuilder(getActivity(), new RestoreListener() {
        @Override
        public void onManualRestoreClick() {
          restorePlaylists(false);
        }

        @Override
        public void onAutoRestoreClick() {
          restorePlaylists(true);
        }

        @Override
        public void onDismiss() {}
      }).setTitle(getString(R.string.restore_sheet_title)).showSheet();
    }, e -> e.printStackTrace()));
  }

  /**
   * The snackbar needs the activity's toast_position view. Any failure, such as a missing
   * activity, is caught and printed instead.
   */
  private void showNoBackupMessage() {
    try {
      Snackbar.make(getActivity().findViewById(R.id.toast_position), R.string.no_backup, Snackbar.LENGTH_SHORT).show();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * Starts a manual backup, asking for confirmation first when an earlier manual backup exists.
   */
  private void showBackupDialog() {
    BackupSettings preferences = BackupSettings.getInstance(getActivity());
    long lastBackupTime = preferences.getLastManualBackupTime();
    // With no earlier manual backup there is nothing to confirm, so the backup starts at once.
    if (lastBackupTime == 0) {
            Analytics.trackEvent(getActivity(), "BackupPlaylist", "手动备份/开始");
      backupPlaylists();
      return;
    }

    Calendar last = Calendar.getInstance();
    last.setTimeInMillis(lastBackupTime);
    // Formats the last backup time as an abbreviated month, the day and a four-digit year, using
    // the locale from the current configuration.
    String lastBackup = new SimpleDateFormat("MMM d, yyyy", context.getResources()
        .getConfiguration().locale).format(last.getTime());

    try {
      new MaterialDialog.Builder(getActivity())
              .title(R.string.backup_title)
              .content(getString(R.string.last_backup, lastBackup))
              .positiveText(R.string.backup)
              .negativeText(R.string.dialog_cancel)
              .onPositive((dialog, which) -> {
                        Analytics.trackEvent(getActivity(), "BackupPlaylist", "手动备份/开始");
                  backupPlaylists();
              }).show();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Recreates playlists on the IO scheduler from every .m3up file in the chosen directory, then
   * reports success or failure on the main thread.
   */
  private void restorePlaylists(boolean useAutoBackups) {
    disposables.add(Single.fromCallable(() -> {
            File[] files = new File(useAutoBackups ? StoragePaths.autoBackupDir(context) :
                    StoragePaths.manualBackupDir(context)).listFiles((dir, filename) -> filename.endsWith(".m3up"));
            int restoredCount = 0;
            // Each file is handled in its own try, so a file that fails to decode or read is
            // skipped and the rest are still restored.
            for (File backup : files) {
                try {
                    String name = decodeBackupName(backup);

                    // An existing playlist with the same name is reused; otherwise one is created.
                    // If creation also yields -1, the file is skipped and not counted.
                    long id = PlaylistProvider.findIdByName(name);
                    if (id == -1L) {
                        id = PlaylistProvider.createPlaylist(name);
                    }

                    if (id != -1L) {
                        List<Song> songs = BackupManager.readSongs(backup);
                        List<String> paths = Stream.of(songs).map(song -> song.path).toList();
                        PlaylistProvider.addSongs(id, paths);
                        restoredCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Nothing restored is a failure, so success is not reported for it.
            if (restoredCount == 0) throw new IllegalStateException("No playlist restored");
            return restoredCount;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((restoredCount) -> {
        // On success a toast is shown and the event is tracked with the backup kind that was
        // restored.
        MessageToast.makeText(context, getString(R.string.restore_playlist_success), Toast.LENGTH_SHORT).show();
            Analytics.trackEvent(getActivity(), "RestorePlaylist", (useAutoBackups ? "自动备份" : "手动备份") + "恢复成功");
    }, (e) -> {
      // Every failure, including the zero-restored exception, shows a long snackbar. The try
      // guards against a missing activity or view.
      try {
        Snackbar.make(getActivity().findViewById(R.id.toast_position), getString(R.string.restore_playlist_fail),
            Snackbar.LENGTH_LONG).show();
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
        Analytics.trackEvent(getActivity(), "RestorePlaylist", (useAutoBackups ? "自动备份" : "手动备份") + "恢复失败");
        e.printStackTrace();
    }));
  }

  /**
   * Backup file names hold the Base64 form of the playlist name before the extension. A null file
   * or name gives null, and a name without a dot is returned unchanged.
   */
  private String decodeBackupName(File backup) throws UnsupportedEncodingException {
    if (backup == null) return null;
    String name = backup.getName();
    if (name == null) return null;

    final int dotIndex = name.lastIndexOf(".");
    if (dotIndex == -1) { // This should never happen
      return name;
    }
    // For a file named ENC.m3up only ENC is decoded, with Base64.DEFAULT, and the bytes are read
    // as UTF-8. Malformed Base64 makes decode throw IllegalArgumentException, which
    // restorePlaylists catches for that file alone.
    return new String(Base64.decode(name.substring(0, dotIndex), Base64.DEFAULT), "UTF-8");
  }

  /**
   * Builds a new manual backup on the IO scheduler while keeping the previous one as a fallback.
   * It then records the time and counts in BackupSettings, and on failure moves the previous
   * backup back into place.
   */
  private void backupPlaylists() {
    disposables.add(
            Single.fromCallable(() -> {
                FragmentActivity activity = getActivity();
                File currentBackupDir = new File(StoragePaths.manualBackupDir(activity));
                File previousBackupDir = new File(StoragePaths.previousBackupDir(activity));

                // Any older previous backup is deleted first, then the current manual directory is
                // renamed to previous. This keeps at most one earlier backup, which the error
                // handler can restore.
                if (currentBackupDir.exists()) {
                  if (previousBackupDir.exists()) {
                    // Remove all backups from the oldest backup
                    StoragePaths.deleteFile(previousBackupDir);
                  }

                  // Move the current backups to old backups
                  currentBackupDir.renameTo(previousBackupDir);
                }

                // Iterates the adapter's current items, so only playlists already loaded by
                // refreshPlaylists are backed up.
                for (Playlist playlist : playlistAdapter.getItems()) {
                  // Skip phony playlists that don't really carry data
                  if (playlist.id != -1 && playlist.id != -2 && playlist.id != -3) {
                    BackupManager.backupPlaylist(activity, playlist);
                  }
                }

                // Create an index so we know how many playlists we have backed up
                File tempDirectory = new File(StoragePaths.tempBackupDir(activity));
                File[] backupFiles = tempDirectory
                    .listFiles(
                        (dir, fileName) -> fileName.endsWith(".m3up"));

                int countResult = 0;
                HashSet<String> uniquePlaylistSongs;
                // A null listing, for example when the temp directory is missing, leaves both
                // counts at 0. Otherwise the playlist count is the number of .m3up files and the
                // song count is the number of distinct paths: files with paths {a, b} and {b, c}
                // give 2 playlists and 3 songs.
                if (backupFiles != null) {
                  countResult = backupFiles.length;
                  uniquePlaylistSongs = new HashSet<>();
                  for (File backup : backupFiles) {
                    uniquePlaylistSongs.addAll(Stream.of(BackupManager.readSongs(backup))
                            .map(song -> song.path)
                            .toList());
                  }
                } else {
                  uniquePlaylistSongs = new HashSet<>();
                }

                final int playlistCount = countResult;
                final int songCount = uniquePlaylistSongs.size();
                BackupManager.writeIndex(playlistCount,
                    songCount, tempDirectory);

                // The temp directory becomes the current manual backup only after the index has
                // been written into it.
                tempDirectory.renameTo(currentBackupDir);

                BackupSettings preferences = BackupSettings.getInstance(activity);
                preferences.setLastBackupTime(System.currentTimeMillis());
                // The unique song count and the file count are stored as in the index written above.
                preferences.setManualBackupSongCount(songCount);
                preferences.setManualBackupPlaylistCount(playlistCount);
                return playlistCount;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((i) -> {
                MessageToast.makeText(context, getString(R.string.backup_playlist_success), Toast.LENGTH_SHORT).show();
                Analytics.trackEvent(getActivity(), "BackupPlaylist", "手动备份/备份成功");
            }, (e) -> {
                // When the fragment is detached, the feedback and the rollback below are both
                // skipped.
                if (!isAdded()) return;
                Analytics.trackEvent(getActivity(), "BackupPlaylist", "手动备份/备份失败");
                try {
                    MessageToast.makeText(context, getString(R.string.backup_playlist_fail), Toast.LENGTH_SHORT).show();

                // Rollback: a partial current backup is deleted and the previous backup is renamed
                // back into place. All of this sits inside the try, so a failing step is only
                // printed.
                final File currentBackupDir = new File(StoragePaths.manualBackupDir(context));
                final File previousBackupDir = new File(StoragePaths.previousBackupDir(context));

                if (currentBackupDir.exists()) {
                    StoragePaths.deleteFile(currentBackupDir);
                }

                previousBackupDir.renameTo(currentBackupDir);
              } catch (Throwable t) {
                t.printStackTrace();
              }
              e.printStackTrace();
            }));
  }

  /**
   * Logs an analytics event, then shows the create-playlist dialog under the CREATE_PLAYLIST tag
   * in the activity's fragment manager.
   */
  public void openCreatePlaylistDialog() {
    Analytics.trackEvent(getActivity(), "Playlist创建", "点击创建入口");

    final CreatePlaylistDialog dialog = CreatePlaylistDialog.newInstance();
    dialog.show(getActivity().getSupportFragmentManager(), "CREATE_PLAYLIST");
  }

  /**
   * The adapter starts with an empty list that refreshPlaylists fills. headerView is passed in, so
   * setupHeaderViews must run first.
   */
  private void setupRecyclerView() {
    setupLayoutManager();

    playlistAdapter = new PlaylistAdapter(getActivity(), new ArrayList<>(), headerView);
    recyclerView.setAdapter(playlistAdapter);
  }

  private void setupLayoutManager() {
    layoutManager = new WrapLinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
  }

  /**
   * Chooses a theme key from the dark_theme preference, which defaults to false and so to the
   * light key. Then registers the same debounced playlist-update listener as onCreateView.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    boolean setDarkTheme = preferences.getBoolean("dark_theme", false);
    if (setDarkTheme) {
      com.afollestad.appthemeengine.a_2.a(this, "dark_theme");
    } else {
      com.afollestad.appthemeengine.a_2.a(this, "light_theme");
    }

    IntentFilter filter = new IntentFilter("action_update_playlist_action");
    disposables.add(
            RxBroadcast.fromLocalBroadcast(getActivity(), filter)
                    .toFlowable(BackpressureStrategy.LATEST)
                    .debounce(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((intent) -> {
                      String action = intent.getAction();
                      switch(action) {
                        case "action_update_playlist_action":
                          long playlistId = intent.getLongExtra("playlist_id", -1);
                          if (playlistId < 0) {
                            refreshPlaylists();
                            break;
                          }
                          refreshPlaylists();
                      }
                    }, (e) -> ErrorLogger.logError("Playlist", "PlayerPresenter: Error sending broadcast", e)));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The adapter is detached before subscriptions are cleared and views unbound, so the
    // RecyclerView no longer refers to the adapter or the header.
    recyclerView.setAdapter(null);
    // clear disposes every current subscription, including pending backups, restores and ad
    // timers, so their main-thread callbacks no longer run after the view is gone.
    disposables.clear();
    unbinder.unbind();
    MusicUtils.cancelTask(asyncTask);
    asyncTask = null;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This fragment adds no options menu items.
    setHasOptionsMenu(false);
  }

  /**
   * Reloads all playlists on the IO scheduler, fills in each one's song count and icon, moves the
   * favourite to the top, and applies the change to the adapter as a diff.
   */
  public void refreshPlaylists() {
      // Skipped when detached, because the mapping step below calls getString.
      if (!isAdded()) return;
      disposables.add(
            PlaylistProvider.getPlaylists()
                    .map(list -> {
                      String favTitle = getString(R.string.my_favourite_title);
                      Playlist favPlaylist = null;
                      // Each playlist's songs are loaded synchronously on the IO thread to fill
                      // songCount and icon. An empty playlist gets the marker Unknown; otherwise
                      // the icon is the album art URI of its first song.
                      for (Playlist playlist : list) {
                        // The favourite is matched by its localized title. If several playlists
                        // share that name, the last one found is the one moved.
                        if (favTitle.equals(playlist.name)) {
                          favPlaylist = playlist;
                        }
                        final List<Song> songs = playlist.loadSongs().blockingFirst(Collections.emptyList());
                        playlist.songCount = songs.size();
                        if (songs.isEmpty()) {
                          playlist.icon = "Unknown";
                        } else {
                          playlist.icon = MusicUtils.getAlbumArtUri(songs.get(0).albumId).toString();
                        }
                      }
                      // The favourite is moved to index 0 before the diff is taken, so the adapter
                      // receives it first.
                      if (favPlaylist != null) {
                        list.remove(favPlaylist);
                        list.add(0, favPlaylist);
                      }
                      return list;
                    })
                    .subscribeOn(Schedulers.io())
                    // The diff is taken and applied in one main-thread step against the items the
                    // adapter shows at that moment, so two refreshes in a row cannot dispatch a
                    // stale diff.
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(playlists -> Pair.create(playlists, DiffUtil.calculateDiff(new PlaylistDiffCallback(playlists, playlistAdapter.getItems()))))
                    .subscribe(playlistsAndResult -> {
                      // The new items are set before the diff is dispatched, and the diff then
                      // reports changes against the previous list. The header count shows the
                      // number of playlists, favourite included, and the progress bar is hidden
                      // once the first result arrives.
                      playlistAdapter.setItems(playlistsAndResult.first);
                      playlistsAndResult.second.dispatchUpdatesTo(playlistAdapter);
                      TextView count = (TextView) headerView.findViewById(R.id.tv_count);
                      count.setText(String.valueOf(playlistsAndResult.first.size()));
                      progressBar.setVisibility(View.GONE);
                    }, e -> e.printStackTrace()));
  }
}
