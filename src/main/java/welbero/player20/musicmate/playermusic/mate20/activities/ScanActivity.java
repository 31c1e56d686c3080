package welbero.player20.musicmate.playermusic.mate20.activities;

import android.content.ContentValues;
import android.os.Bundle;

import com.squareup.sqlbrite2.BriteDatabase;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.fragments.ScanFoldersFragment;
import musicplayer.musicapps.music.mp3player.provider.DatabaseHelper;

/**
 * Hosts ScanFoldersFragment, which picks the folders to scan, sets this activity's result and
 * finishes it. The folders left unticked become the excluded folders.
 */
public class ScanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setupToolbar();
        // Only on first creation. After a recreate the fragment manager restores the existing
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ScanFoldersFragment())
                    .commit();
        }
    }

    /**
     * Writes through the app's database observer, so DataManager.getExcludes emits again and the
     * library drops the excluded folders' songs.
     */
    public void saveExcludedFolders(List<String> included, List<String> excluded) {
        BriteDatabase db = DataManager.getInstance().getDb();
        // As a string because the selection arguments are strings.
        String type = String.valueOf(DatabaseHelper.TYPE_EXCLUDE);
        Completable.fromAction(() -> {
            // Ticked folders lose their exclude row. Deleting a path that has no row does nothing.
            for (String path : included) {
                db.delete(DatabaseHelper.TABLE_INCL_EXCL, "type = ? AND data = ?", type, path);
            }
            for (String path : excluded) {
                // Delete before insert, so saving the same folder again does not add a second
                // exclude row for it.
                db.delete(DatabaseHelper.TABLE_INCL_EXCL, "type = ? AND data = ?", type, path);
                ContentValues values = new ContentValues();
                values.put("data", path);
                values.put("type", DatabaseHelper.TYPE_EXCLUDE);
                db.insert(DatabaseHelper.TABLE_INCL_EXCL, values);
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, Throwable::printStackTrace);
    }
}
