package welbero.player20.musicmate.playermusic.mate20.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import welbero.player20.musicmate.playermusic.mate20.MusicService;
import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.listeners.MusicStateListener;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;

/**
 * Base of the screens that show playback: binds the playback service while the activity lives and
 * tells the registered MusicStateListeners when the service connects and when the playback state
 * changes.
 */
public class BaseActivity extends BaseThemedActivity implements ServiceConnection {

    private final ArrayList<MusicStateListener> musicStateListeners = new ArrayList<>();
    private boolean serviceBound;
    private Disposable stateSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceBound = bindService(new Intent(this, MusicService.class), this, Context.BIND_AUTO_CREATE);
    }

    /** Makes the layout's toolbar the action bar, with the up button that closes the screen. */
    protected ActionBar setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateSubscription = PlaybackState.playbackChanges
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlaybackEvent, Throwable::printStackTrace);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (stateSubscription != null) {
            stateSubscription.dispose();
            stateSubscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
        musicStateListeners.clear();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        onMetaChanged();
    }

    /**
     * The service answers the bind without a binder (its state is read through PlaybackController
     * and PlaybackState); the binding still keeps it running while this activity lives.
     */
    @Override
    public void onNullBinding(ComponentName name) {
        onMetaChanged();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public void addMusicStateListener(MusicStateListener listener) {
        if (listener != null && !musicStateListeners.contains(listener)) {
            musicStateListeners.add(listener);
        }
    }

    public void removeMusicStateListener(MusicStateListener listener) {
        musicStateListeners.remove(listener);
    }

    /**
     * One event of PlaybackState.playbackChanges: the MusicService action of the change.
     */
    private void onPlaybackEvent(String what) {
        if (MusicService.PLAYSTATE_CHANGED.equals(what)) {
            onPlayStateChanged();
        } else if (MusicService.QUEUE_CHANGED.equals(what)) {
            onQueueChanged();
        } else {
            onMetaChanged();
        }
    }

    public void onMetaChanged() {
        for (MusicStateListener listener : new ArrayList<>(musicStateListeners)) {
            listener.onMetaChanged();
        }
    }

    public void onPlayStateChanged() {
        for (MusicStateListener listener : new ArrayList<>(musicStateListeners)) {
            listener.onPlayStateChanged();
        }
    }

    public void onQueueChanged() {
        for (MusicStateListener listener : new ArrayList<>(musicStateListeners)) {
            listener.onQueueChanged();
        }
    }
}
