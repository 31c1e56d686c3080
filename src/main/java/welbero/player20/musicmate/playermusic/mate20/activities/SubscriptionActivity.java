package welbero.player20.musicmate.playermusic.mate20.activities;

import android.os.Bundle;
import android.widget.TextView;

import standin.billing.Billing;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.utils.BackupSettings;

/**
 * The subscription screen: offers the subscription behind the premium theme through the billing
 * service; only a paid answer records the subscription (BackupSettings.isSubscribed()). "extra_from"
 * tells which screen opened it.
 */
public class SubscriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        setupToolbar();
        TextView status = (TextView) findViewById(R.id.subscription_status);
        findViewById(R.id.button_subscribe).setOnClickListener(v -> Billing.subscribe(paid -> {
            // Only a paid answer records the subscription and closes the screen. Otherwise the
            // screen stays open with the unpaid message, and the button can be tapped again.
            if (paid) {
                BackupSettings.getInstance(this).setSubscribed(true);
                finish();
            } else {
                status.setText(R.string.subscription_unpaid);
            }
        }));
    }
}
