package welbero.player20.musicmate.playermusic.mate20.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider, through which a song file is shared as a content:// Uri (Android N and
 * later forbid file:// Uris in intents). Registered in the manifest under AUTHORITY_SUFFIX
 * appended to the package name, with the paths in res/xml/share_paths.xml.
 */
public class ShareProvider extends FileProvider {

    public static final String AUTHORITY_SUFFIX = ".shareprovider";

    public static Uri getShareUri(Context context, File file) {
        // The authority must match the manifest entry exactly, for example the package name plus
        // ".shareprovider". A file outside share_paths.xml makes getUriForFile throw
        // IllegalArgumentException.
        return getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
    }
}
