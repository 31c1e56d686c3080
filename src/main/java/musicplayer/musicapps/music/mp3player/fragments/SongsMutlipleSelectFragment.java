/*
 * Shows a song list in which the user ticks several songs, then adds them to a playlist or deletes
 * them. The optional source passed to newInstance narrows the list: an artist, album or folder
 * filters it, null loads all songs, and any other type keeps every song. onCreateView binds the
 * views, styles the toolbar and bottom bar, builds the adapter and starts loadSongs. The adapter's
 * callback retitles the action bar and, when the count moves to or from zero, re-styles the two
 * bottom actions. All RxJava work shares one CompositeDisposable, which onDestroyView clears after
 * unbinding the views.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.appthemeengine.e;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.adapters.SongSelectionListAdapter;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.AlbumItem;
import musicplayer.musicapps.music.mp3player.models.ArtistItem;
import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.SongItem;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.BackupManager;
import musicplayer.musicapps.music.mp3player.utils.PathMatcher;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexScrollerHelper;

public class SongsMutlipleSelectFragment extends Fragment {

  public interface SelectionListener {
    /**
     * Receives the number of songs currently selected.
     */
    void onSelectionChanged(int count);
  }

  /**
   * Bundle key under which newInstance stores the source and onCreate reads it back.
   */
  private static final String ARG_SOURCE = "Arg_source";

  @BindView(R.id.list) RecyclerView recyclerView;
  @BindView(R.id.bottom_layout) View bottomLayout;
  @BindView(R.id.add_to_playlist_icon) ImageView addToPlaylistImageView;
  @BindView(R.id.delete_icon) ImageView deleteImageView;
  @BindView(R.id.add_to_playlist_title) TextView addToPlaylistTitleTextView;
  @BindView(R.id.delete_title) TextView deleteTitleTextView;
  @BindView(R.id.add_to_playlist_layout) View addToPlaylistView;
  @BindView(R.id.delete_layout) View deleteView;
  @BindView(R.id.seporator_line) View separateLine;

  private Unbinder unbinder;
  private SongSelectionListAdapter adapter;
  private CompositeDisposable subscriptions = new CompositeDisposable();

  /**
   * The map step in loadSongs clears and refills this same list on each emission, and it is then
   * passed to the adapter.
   */
  private List<SongItem> songs = new ArrayList<>();

  /**
   * Null means no filter; onCreate restores it from the arguments, so it survives fragment
   * re-creation.
   */
  private Serializable source;
  private SelectionListener listener;

  public static SongsMutlipleSelectFragment newInstance(Serializable source) {
    SongsMutlipleSelectFragment fragment = new SongsMutlipleSelectFragment();
    Bundle args = new Bundle();
    // A null source is simply left out, so getSerializable later returns null and loadSongs takes
    // the unfiltered path.
    if (source != null) {
      args.putSerializable(ARG_SOURCE, source);
    }
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      source = getArguments().getSerializable(ARG_SOURCE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View mainView = inflater.inflate(R.layout.fragment_item_list, container, false);
    unbinder = ButterKnife.bind(this, mainView);
    // Runs after binding because initViews uses the bound separateLine and bottomLayout.
    initViews(mainView);

    Context context = mainView.getContext();
    recyclerView.setLayoutManager(new LinearLayoutManager(context));

    View selectAllHeader = LayoutInflater.from(context)
        .inflate(R.layout.header_select_all, null, false);

    // Starts empty; loadSongs later supplies the items through setSongs.
    adapter = new SongSelectionListAdapter(getActivity(), Collections.emptyList(),
        selectAllHeader, (oldCount, newCount) -> {
      // The callback can fire after the fragment is detached, when getActivity would return null.
      if (!isAdded()) return;
      // Buttons change only when the selection crosses zero: 0 to 1 enables them and 2 to 0
      // disables them, while 2 to 3 only updates the title.
      if (newCount == 0 || oldCount == 0) {
        updateActionButtons();
      }
      showSelectedCount(newCount);
    });
    adapter.setShowHeaders(true);

    recyclerView.setAdapter(adapter);

    loadSongs();

    return mainView;

  }

  private void showSelectedCount(int selectedCount) {
    // Title comes from the NNNtracks_selected plural, so the wording follows the count's plural
    // form.
    String title = MusicUtils
        .getQuantityString(getActivity(), R.plurals.NNNtracks_selected, selectedCount);
    ((AppCompatActivity) getActivity()).getSupportActionBar()
        .setTitle(title);
  }

  private void initViews(View v) {
    Context context = v.getContext();

    Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(
        MusicUtils.getQuantityString(context, R.plurals.NNNtracks_selected, 0));

    updateBottomBackground();

    // The separator line is shown only when the theme is not light.
    if (ThemeHelper.isLightTheme(context)) {
      separateLine.setVisibility(View.GONE);
    } else {
      separateLine.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Greys and disables both actions when nothing is selected; otherwise it enables them and tints
   * them from colours looked up by the activity's theme key.
   */
  private void updateActionButtons() {
    if (!isAdded()) {
      return;
    }
    FragmentActivity activity = getActivity();
    String theme = ThemeUtils.getThemeKey(activity);
    int primaryColor = e.i(activity, theme);
    int accentColor = e.c(activity, theme);

    // This reads the adapter's selection directly instead of the count passed to the callback.
    if (adapter.getSelectedIds().isEmpty()) {
      deleteImageView.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN));
      addToPlaylistImageView
          .setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN));
      addToPlaylistTitleTextView.setTextColor(Color.GRAY);
      deleteTitleTextView.setTextColor(Color.GRAY);
      addToPlaylistView.setEnabled(false);
      deleteView.setEnabled(false);
    } else {
      boolean isLight = ThemeHelper.isLightTheme(activity);
      if (isLight) {
        addToPlaylistImageView
            .setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
        deleteImageView
            .setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
      } else {
        // On a dark theme, a value equal to Color.WHITE leaves the icons with whatever colour
        // filter they already carry, although the titles are still recoloured below.
        if (accentColor != Color.WHITE) {
          addToPlaylistImageView
              .setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
          deleteImageView
              .setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
        }
      }

      addToPlaylistTitleTextView.setTextColor(primaryColor);
      deleteTitleTextView.setTextColor(primaryColor);
      addToPlaylistView.setEnabled(true);
      deleteView.setEnabled(true);
    }
  }

  /**
   * Switches on the int returned by e.c: values 1 to 5 pick bottom_player_theme_bg1 to bg5, and 0
   * or any other value gives white.
   */
  private void updateBottomBackground() {
    FragmentActivity activity = getActivity();
    String theme = ThemeUtils.getThemeKey(activity);
    int accentColor = e.c(getActivity(), theme);
    int bgColor = 0;
    switch (accentColor) {
      case 0:
      default:
        bgColor = Color.WHITE;
        break;
      case 1:
        bgColor = ContextCompat.getColor(activity, R.color.bottom_player_theme_bg1);
        break;
      case 2:
        bgColor = ContextCompat.getColor(activity, R.color.bottom_player_theme_bg2);
        break;
      case 3:
        bgColor = ContextCompat.getColor(activity, R.color.bottom_player_theme_bg3);
        break;
      case 4:
        bgColor = ContextCompat.getColor(activity, R.color.bottom_player_theme_bg4);
        break;
      case 5:
        bgColor = ContextCompat.getColor(activity, R.color.bottom_player_theme_bg5);
        break;
    }

    bottomLayout.setBackgroundColor(bgColor);

  }

  /**
   * The source picks either the full song stream or a filtered one. Loading runs on a computation
   * thread, while the list is rebuilt and handed to the adapter on the main thread. Every emission
   * replaces the adapter's content.
   */
  private void loadSongs() {
    Observable<List<Song>> observable;
    if (source == null) {
      observable = DataManager.getInstance().getSongs();
    } else {
      Predicate<Song> filter;
      if (source instanceof ArtistItem) {
        filter = song -> song.artistId == ((ArtistItem) source).id;
      } else if (source instanceof AlbumItem) {
        filter = song -> song.albumId == ((AlbumItem) source).id;
      } else if (source instanceof FolderItem) {
        // Folder membership is decided by PathMatcher on the song's file path, not by an id.
        filter = song -> PathMatcher.matches(song.path, ((FolderItem) source).path);
      } else {
        filter = song -> true;
      }
      observable = DataManager.getInstance().getSongsFiltered(filter);
    }
    // The mapping step runs on the main thread, after the load, so the shared list and the
    // adapter's selection ids change only where the list and the taps read them.
    subscriptions.add(observable
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .map(songs -> {
          this.songs.clear();
          List<Long> selectedSongIds = adapter.getSelectedIds();

          // keep only the selected ids whose songs are still in the loaded list
          List<Long> oldSelectedSongIds =
              Stream.of(selectedSongIds).filter(selectedSongId -> {
                return Stream.of(songs).anyMatch(song -> {
                  return selectedSongId.equals(song.id);
                });
              }).toList();
          // Example: with ids 3 and 7 selected and a new load holding songs 3 and 5, only 3
          // remains selected, and song 3 comes back ticked below.
          selectedSongIds.clear();
          selectedSongIds.addAll(oldSelectedSongIds);

          for (Song song : songs) {
            SongItem songItem = new SongItem(song);
            // Each check scans the whole selection, so n songs and m selected ids cost n×m
            // comparisons.
            songItem.selected = Stream.of(selectedSongIds).anyMatch(selectedSongId -> {
              return selectedSongId.equals(song.id);
            });
            this.songs.add(songItem);
          }

          // The index is built on the finished list, so it matches the order the adapter shows.
          IndexScrollerHelper.buildIndex(this.songs);
          return this.songs;
        })
        .subscribe(songItems -> {
          adapter.setSongs(songItems);
          // A full refresh, since both the items and their selected flags may have changed.
          adapter.notifyDataSetChanged();
        }, throwable -> {
          // Errors are only printed; the adapter keeps its previous items.
          throwable.printStackTrace();
        }));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the listener so the fragment holds no reference to it after detaching.
    listener = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbind nulls the bound views. clear then disposes pending work whose callbacks would touch
    // them, while keeping the CompositeDisposable usable if the view is created again.
    unbinder.unbind();
    subscriptions.clear();
  }

  @OnClick(R.id.add_to_playlist_layout)
  public void onAddToPlaylistClicked() {
    if (!isAdded()) {
      return;
    }
    // Turns the selected ids into file paths. On a computation thread, blockingFirst waits for the
    // first song list, or an empty list if none is emitted. Songs whose id is selected are kept
    // and their paths collected.
    subscriptions.add(Single
        .fromCallable(() -> {
          return Stream
              .of(DataManager.getInstance().getSongs().blockingFirst(Collections.<Song>emptyList()))
              .filter(song ->
                  Stream.of(adapter.getSelectedIds())
                      .anyMatch(selectedSongId -> selectedSongId.equals(song.id)))
              .map(song -> song.path)
              .toList();
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(paths -> {
          // The fragment may have been detached while the paths were being gathered.
          if (!isAdded()) {
            return;
          }
          BackupManager.addToPlaylist(getActivity(), paths);
        }, throwable -> {
          throwable.printStackTrace();
        }));

  }

  @OnClick(R.id.delete_layout)
  public void onDeleteClicked() {
    if (!isAdded()) {
      return;
    }
    subscriptions.add(Single
        .fromCallable(() -> {
          // Copies the selected ids into a long[] on a computation thread. The confirmation then
          // uses the Nsongs plural for the array length, for example 3 ids give the string for 3
          // songs.
          return Stream.of(adapter.getSelectedIds())
              .mapToLong(songId -> songId)
              .toArray();
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(songIds -> {
          // The fragment may have been detached while the ids were being copied.
          if (!isAdded()) {
            return;
          }
          MusicUtils
              .confirmDeleteSongs(getActivity(),
                  MusicUtils.getQuantityString(getActivity(), R.plurals.Nsongs, songIds.length),
                  songIds);
        }, throwable -> {
          throwable.printStackTrace();
        }));

  }

}
