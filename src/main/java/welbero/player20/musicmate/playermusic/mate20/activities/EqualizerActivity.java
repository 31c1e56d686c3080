package welbero.player20.musicmate.playermusic.mate20.activities;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.MusicService;
import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.PlaybackController;

/**
 * The equalizer on the playback service's audio session: one slider per band of
 * android.media.audiofx.Equalizer, and its presets. The Equalizer outlives the screen, so the
 * levels stay in force while the music plays; without a running service or an equalizer the
 * screen says that none is available.
 */
public class EqualizerActivity extends BaseActivity {

    private static Equalizer equalizer;
    private static int equalizerSession;

    private final List<SeekBar> bandBars = new ArrayList<>();
    private short minLevel;
    private int shownPreset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        ActionBar actionBar = setupToolbar();
        actionBar.setTitle(R.string.equalizer);
        setupEqualizer();
    }

    /** The service may connect after onCreate: the bands are shown then. */
    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        if (bandBars.isEmpty()) {
            setupEqualizer();
        }
    }

    private void setupEqualizer() {
        MusicService service = PlaybackController.service;
        if (service == null) {
            return;
        }
        int session = service.getAudioSessionId();
        try {
            if (equalizer == null || equalizerSession != session) {
                if (equalizer != null) {
                    equalizer.release();
                }
                equalizer = null;
                equalizer = new Equalizer(0, session);
                equalizerSession = session;
                equalizer.setEnabled(true);
            }
            showBands();
            showPresets();
            findViewById(R.id.equalizer_message).setVisibility(View.GONE);
        } catch (RuntimeException e) {
            Log.e("EqualizerActivity", "no equalizer", e);
        }
    }

    private void showBands() {
        LinearLayout bands = (LinearLayout) findViewById(R.id.equalizer_bands);
        short[] range = equalizer.getBandLevelRange();
        minLevel = range[0];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            final short b = band;
            int hz = equalizer.getCenterFreq(band) / 1000;
            TextView label = new TextView(this);
            label.setText(hz < 1000 ? hz + " Hz" : hz / 100 / 10f + " kHz");
            SeekBar bar = new SeekBar(this);
            bar.setMax(range[1] - range[0]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        equalizer.setBandLevel(b, (short) (progress + minLevel));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(label);
            bands.addView(bar);
            bandBars.add(bar);
        }
        showLevels();
    }

    private void showLevels() {
        for (short band = 0; band < bandBars.size(); band++) {
            bandBars.get(band).setProgress(equalizer.getBandLevel(band) - minLevel);
        }
    }

    /** Entry 0 leaves the bands as set; entry i + 1 is the equalizer's preset i. */
    private void showPresets() {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.equalizer_preset_custom));
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            names.add(equalizer.getPresetName(i));
        }
        Spinner presets = (Spinner) findViewById(R.id.equalizer_presets);
        presets.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        short current = equalizer.getCurrentPreset();
        shownPreset = current >= 0 && current < names.size() - 1 ? current + 1 : 0;
        presets.setSelection(shownPreset);
        presets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == shownPreset) {
                    return;
                }
                shownPreset = position;
                if (position > 0) {
                    equalizer.usePreset((short) (position - 1));
                    showLevels();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
