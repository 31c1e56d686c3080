/*
 * Shows SongsMutlipleSelectFragment, built from the starting intent's serializable "Arg_source"
 * extra, in a plain fragment container.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import android.os.Bundle;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.fragments.SongsMutlipleSelectFragment;

/**
 * Hosts SongsMutlipleSelectFragment for the source that Navigator.openMultiSelect put under
 * "Arg_source"; the fragment sets up its own toolbar.
 */
public class SongsMultipleSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // After recreation the fragment manager restores the fragment, so it is added only on the
        // first create.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            SongsMutlipleSelectFragment.newInstance(getIntent().getSerializableExtra("Arg_source")))
                    .commit();
        }
    }
}
