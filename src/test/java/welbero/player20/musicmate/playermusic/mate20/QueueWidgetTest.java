/*
 * Starts Alpha playing from the all-songs list, then creates the standard home-screen widget
 * through the shadow AppWidgetManager. It checks that the widget shows the current song, that its
 * next button moves playback on, and that its favourite button adds the song to the favourites
 * playlist and takes it out again. The widget's queue button opens the queue screen, where tapping
 * a row plays it. With shuffle on, a tap in the now-playing screen's horizontal strip plays that
 * entry and leaves the shuffled queue as it was. SystemServer.run is called between steps before
 * the widget or playback state is read.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.adapters.QueueAdapter;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import standin.host.Host;
import standin.host.SystemServer;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.NowPlayingActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.QueueActivity;
import welbero.player20.musicmate.playermusic.mate20.widgets.desktop.StandardWidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget shows and controls what plays, toggles the favourite, and opens the queue screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemServer.Jobs.class, SystemServer.Widgets.class})
public class QueueWidgetTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void widgetAndQueueControlPlayback() throws Exception {
        File music = temp.newFolder("music");
        TaggedAudio.write(music, "a", 70, 1000, "Alpha", "Ann", "First", 1);
        // Beta's file is kept because favourites are checked by the song's path.
        File beta = TaggedAudio.write(music, "b", 70, 1000, "Beta", "Bob", "First", 2);
        TaggedAudio.write(music, "c", 70, 1000, "Gamma", "Cy", "First", 3);
        TaggedAudio.write(music, "d", 70, 1000, "Omega", "Oz", "First", 4);
        Host.library(music);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(1500);
        main.findViewById(R.id.all_songs_item).performClick();
        Host.settle(1500);
        ((RecyclerView) main.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 0 of the all-songs list is Alpha, as the check after settling shows.
        Host.settle(500);
        SystemServer.run();
        assertEquals("Alpha", PlaybackState.currentSong.title);

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The widget is created with its layout, and pending work is run before its views are
        // read.
        int id = shadowOf(widgets).createWidget(StandardWidget.class, R.layout.widget_standard);
        SystemServer.run();
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals("Alpha", text(widget, R.id.textView_title));
        // The subtitle joins the artist and the album with " - ".
        assertEquals("Ann - First", text(widget, R.id.textView_subtitle));

        widget.findViewById(R.id.image_next).performClick();
        SystemServer.run();
        assertEquals("Beta", PlaybackState.currentSong.title);
        // The widget's view is fetched again after the change rather than read from the earlier
        // view.
        widget = shadowOf(widgets).getViewFor(id);
        assertEquals("Beta", text(widget, R.id.textView_title));

        // A toggle adds the song to the favourites playlist; the next takes it out.
        assertFalse(PlaylistProvider.isFavourite(app, beta.getPath()));
        // Before the first toggle, Beta is not a favourite. The toggle must create the favourites
        // playlist, which is found by its string resource name, and put Beta in it.
        widget.findViewById(R.id.image_favourite).performClick();
        Host.settle(1000);
        assertTrue(PlaylistProvider.findIdByName(app.getString(R.string.my_favourite_title)) != -1L);
        assertTrue(PlaylistProvider.isFavourite(app, beta.getPath()));
        SystemServer.run();
        shadowOf(widgets).getViewFor(id).findViewById(R.id.image_favourite).performClick();
        Host.settle(1000);
        // The second toggle goes through a freshly fetched widget view and takes Beta out again.
        assertFalse(PlaylistProvider.isFavourite(app, beta.getPath()));

        shadowOf(widgets).getViewFor(id).findViewById(R.id.image_playqueue).performClick();
        // The widget starts the queue screen from the application, so the intent is read from the
        // application's shadow.
        QueueActivity queue = Robolectric.buildActivity(QueueActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Host.settle(1000);
        RecyclerView rows = queue.findViewById(R.id.recyclerview);
        List<String> shown = new ArrayList<>();
        // The adapter's items hold the whole queue, while the texts below only come from rows that
        // have been laid out.
        for (Song song : ((QueueAdapter) rows.getAdapter()).getItems()) shown.add(song.title);
        assertEquals("[Alpha, Beta, Gamma, Omega]", shown.toString());
        // The first row's title and artist come first, then the second row's.
        assertEquals("[Alpha, Ann, Beta, Bob]", texts(rows).subList(0, 4).toString());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // Both of the first row's texts must be fully visible, not clipped by the list.
        assertTrue(readable(first.findViewById(R.id.song_title)) && readable(first.findViewById(R.id.song_artist)));
        // The list scrolls to row 2 first, so that row has a view holder to tap.
        rows.scrollToPosition(2);
        Host.settle(300);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.settle(500);
        assertEquals("Gamma", PlaybackState.currentSong.title);
        assertTrue(PlaybackController.isPlaying());

        // With shuffle on, a tap on the fourth entry of the now-playing strip plays it and keeps the queue.
        PlaybackController.toggleShuffle();
        Host.settle(300);
        // The shuffled queue is saved before the now-playing screen opens, so the tap can be
        // checked against it.
        long[] shuffled = PlaybackController.getQueue();
        // The theme is committed synchronously before the screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("now_playing_theme", "timber6").commit();
        NowPlayingActivity playing = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        Host.settle(1000);
        RecyclerView strip = playing.findViewById(R.id.queue_recyclerview_horizontal);
        strip.scrollToPosition(3);
        Host.settle(300);
        View entry = strip.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(readable(entry.findViewById(R.id.song_title)) && readable(entry.findViewById(R.id.song_artist)));
        // On the dark screen the entry is written in its light text colour, and a song without art shows the placeholder.
        assertEquals(ContextCompat.getColor(app, R.color.nowplaying_text), ((TextView) entry.findViewById(R.id.song_title)).getCurrentTextColor());
        // A song without its own art still shows a drawable in the art view.
        assertNotNull(((ImageView) entry.findViewById(R.id.albumArt)).getDrawable());
        entry.performClick();
        Host.settle(500);
        // The tapped entry is the fourth in the shuffled queue, and it becomes the current song.
        assertEquals(text(entry, R.id.song_title), PlaybackState.currentSong.title);
        assertEquals(shuffled[3], PlaybackState.currentSong.id);
        assertTrue(PlaybackController.isShuffle());
        // Shuffle stays on, and the queue is the same array as before the tap, so the tap did not
        // reshuffle.
        assertArrayEquals(shuffled, PlaybackController.getQueue());
    }

    /** Whether the whole view is on screen, not cut off by the list that holds it. */
    private static boolean readable(View view) {
        // getGlobalVisibleRect is false when nothing of the view is visible. When part is visible,
        // equal heights mean that no rows of pixels are cut off vertically.
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    private static String text(View root, int id) {
        // The view with the given id under the root must be a TextView, and its current text is
        // returned.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Unlike the dialog helper in PlaylistsTest, this one does not check isShown. It collects the
    // texts of every laid-out child in depth-first order.
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
