/*
 * The start command's launcher (not a test: surefire runs it only when named, -Dtest=StartApp).
 * Starts the manifest's launcher activity under Robolectric with the stand-in media library filled
 * from the folder given as -Dmusic=..., prints the text the screen shows and writes a screenshot
 * (-Dscreenshot=..., default target/screen.png).
 */
package standin.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        File folder = new File(System.getProperty("music", "music"));
        System.out.println("Audio files found in " + folder + ": " + Host.library(folder));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(3000);
        System.out.println("---- screen ----");
        for (String text : Host.screenText(activity)) System.out.println(text);
        File png = new File(System.getProperty("screenshot", "target/screen.png"));
        Host.screenshot(activity, png);
        System.out.println("---- screenshot: " + png.getAbsolutePath());
    }
}
