/*
 * Writes two songs, one by "Ann" and one by "Nobody Known", and serves artist images from a
 * LastfmServer reading a properties file that maps Ann to ann.png, a 64 by 64 PNG written beside
 * it. The lastfm.base_url property is set before the main screen is built and cleared in finally,
 * and the server is closed by the try block. After opening the artists tab, row 0 must show a
 * GlideDrawable and row 1 must not, even after row 1 is bound to Ann and straight back.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import musicplayer.musicapps.music.mp3player.adapters.ArtistAdapter;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import standin.host.Host;
import standin.lastfm.LastfmServer;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The artists list asks Last.fm for each artist's picture: a known artist gets it, an unknown one keeps the placeholder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LastfmArtistsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void knownArtistGetsItsImage() throws Exception {
        File music = temp.newFolder("music");
        TaggedAudio.write(music, "one", 70, 1000, "Alpha", "Ann", "First", 1);
        TaggedAudio.write(music, "two", 70, 1000, "Beta", "Nobody Known", "Second", 1);
        File data = temp.newFile("artists.properties");
        // One entry, Ann to ann.png; the image file sits in the same folder as this file.
        Files.write(data.toPath(), "Ann=ann.png\n".getBytes("UTF-8"));
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", new File(data.getParentFile(), "ann.png"));
        Host.library(music);
        PlaylistProvider.createPlaylist("Mix");

        try (LastfmServer server = new LastfmServer(data)) {
            // Set before the activity is built, so its lookups reach the server.
            System.setProperty("lastfm.base_url", server.baseUrl());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.settle(1000);
            activity.findViewById(R.id.all_songs_item).performClick();
            Host.settle(1000);
            ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
            Host.settle(4000);
            android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);
            RecyclerView artists = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.recyclerview);
            // Row 0 is Ann and row 1 is Nobody Known in the list's order.
            ImageView ann = artists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.artistImage);
            ImageView unknown = artists.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.artistImage);
            assertTrue(String.valueOf(ann.getDrawable()), ann.getDrawable() instanceof GlideDrawable);
            assertFalse(unknown.getDrawable() instanceof GlideDrawable);
            // A row rebound to another artist before the first lookup answers keeps its placeholder.
            ArtistAdapter adapter = (ArtistAdapter) artists.getAdapter();
            // Binding Ann first starts her lookup on this holder; binding row 1 right after must
            // keep that answer from landing here.
            adapter.bindViewHolder((ArtistAdapter.ArtistViewHolder) artists.findViewHolderForAdapterPosition(1), 0);
            adapter.bindViewHolder((ArtistAdapter.ArtistViewHolder) artists.findViewHolderForAdapterPosition(1), 1);
            Host.settle(2000);
            assertFalse(unknown.getDrawable() instanceof GlideDrawable);
        } finally {
            System.clearProperty("lastfm.base_url");
        }
    }
}
