/*
 * Lets the user pick an app theme from a two-row, sideways-scrolling grid and previews the
 * selection with header and content images and a status bar color. onCreate loads the theme and
 * prompt color arrays from ThemeHelper. It then finds the entry equal to the value returned by
 * e.c(this, a()), builds the grid and shows the first preview; onColorSelected then handles each
 * new pick. currentIndex and previousIndex track the selection. The last pick whose value is not 4
 * is stored in BackupSettings, so that leaving by back or home can fall back from the premium
 * theme when there is no subscription. The entry whose value is 4 shows a premium icon and a
 * subscribe button that opens SubscriptionActivity.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.appthemeengine.e;
import com.zallelin.NB;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.ads.AdManager;
import musicplayer.musicapps.music.mp3player.adapters.ThemeColorListAdapter;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.DebugFlags;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

public class ThemeColorChooserActivity extends BaseThemedActivity
        implements com.afollestad.appthemeengine.a.a_2,
        ThemeColorListAdapter.OnThemeColorClickListener {
    // ui
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_color_list)
    RecyclerView recyclerView;
    @BindView(R.id.iv_preview_header)
    ImageView mPreviewHeader;
    @BindView(R.id.iv_preview_content)
    ImageView mPreviewContent;
    @BindView(R.id.ll_combine_img)
    LinearLayout mCombineImageArea;
    @BindView(R.id.rl_bottom_area)
    LinearLayout mBottomLayout;
    @BindView(R.id.premium_icon)
    ImageView premiumIcon;

    /**
     * Visible only while the entry with value 4 is selected and no subscription is active;
     * onResume checks this again each time the activity comes back.
     */
    @BindView(R.id.button_subscribe)
    View subscribeButton;

    // vars
    ActionBar actionBar;
    long lastTapTime = 0;
    int tapCount = 0;
    ThemeColorListAdapter adapter;

    private Unbinder unbinder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        MusicUtils.cleanUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_color_chooser);
        NB.loadAndShowLoading("las_theme_color_chooser_activity", this);
        // Views must be bound before setupRecyclerView and applyPreview below, because both use
        // the bound fields.
        unbinder = ButterKnife.bind(this);

        themeColors = ThemeHelper.getThemeColors(this);
        secondaryColors = ThemeHelper.getPromptColors(this);

        // If several entries equal this value, the last one wins; if none does, both indexes stay
        // at 0 and the first entry is previewed.
        int currentColor = e.c(this, a());
        for (int i = 0; i < themeColors.length; i++) {
            int themeColor = themeColors[i];
            if (currentColor == themeColor) {
                currentIndex = i;
                previousIndex = currentIndex;
            }
        }

        setupRecyclerView();
        applyPreview(currentIndex);
        applyStatusBarColor();
    }

    @OnClick(R.id.button_subscribe)
    public void onClickSubscribe() {
        Analytics.logEvent(this, "付费订阅","入口/皮肤主题");
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("extra_from", 1);
        startActivity(intent);
    }

    // MD theme dark or light
    @Override
    public int b() {

        // Reads the "dark_theme" preference with a default of false, so the light style is used
        // until that preference is set to true.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false) ?
                R.style.AppThemeDark : R.style.AppThemeLight;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.logScreen(this, "皮肤主题选择页面");
    }

    private void setupRecyclerView() {
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.theme);
        }

        // With no item animator, items that change on selection are redrawn without a change
        // animation.
        recyclerView.setItemAnimator(null);
        // In HORIZONTAL orientation the span count 2 is the number of rows, and the grid scrolls
        // sideways.
        recyclerView.setLayoutManager(
                new GridLayoutManager(
                        this,
                        2, GridLayoutManager.HORIZONTAL, false));
        adapter = new ThemeColorListAdapter(
                this,
                themeColors,
                secondaryColors,
                this,
                currentIndex);
        recyclerView.setAdapter(adapter);

        if ("online".equals("adTest")) {
            mPreviewHeader.setOnClickListener(v -> showDebugAd());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so the button disappears once a subscription becomes
        // active, for example after returning from SubscriptionActivity.
        if (themeColors[currentIndex] == 4) {
            if (BackupSettings.getInstance(this).isSubscribed()) {
                subscribeButton.setVisibility(View.GONE);
            } else {
                subscribeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // ********* 广告测试功能
    // 连续快速点击10次进入广告测试界面
    private void showDebugAd() {
        if (DebugFlags.enabled || registerDebugTap()) {
            if (!DebugFlags.enabled) {
                DebugFlags.enabled = true;
                Toast.makeText(this, "DEBUG ON", Toast.LENGTH_SHORT).show();
            }
            try {
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), getPackageName() + ".adtest.DebugAdActivity");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean registerDebugTap() {
        long now = SystemClock.elapsedRealtime();
        if (lastTapTime == 0) {
            lastTapTime = now;
        } else if (now - lastTapTime < 700) {
            tapCount++;
            lastTapTime = now;
            int total = 10;
            if (tapCount >= total) {
                tapCount = 0;
                return true;
            }
        } else {
            lastTapTime = 0;
        }
        return false;
    }
    // ********* 广告测试功能

    private int[] themeColors = null;
    /**
     * Filled in onCreate from ThemeHelper.getPromptColors and handed to the adapter beside
     * themeColors; this class reads it nowhere else.
     */
    private int[] secondaryColors = null;

    /**
     * Both are indexes into themeColors; previousIndex holds the selection that was current before
     * the latest onColorSelected.
     */
    private int currentIndex = 0, previousIndex = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        int firstColorMargin = com.zjsoft.funnyad.effects.ScreenUtils.dpToPx(this, 74);
        // View positions are only valid after layout, which has happened by the time the window
        // gets focus. Example: with the toolbar bottom at 200 px, the bottom area top at 1400 px
        // and 74 dp = 222 px at density 3, the height is 1400 - 200 - 222 = 978 px.
        int combineImageAreaHeight = mBottomLayout.getTop() - mToolbar.getBottom() - firstColorMargin;
        int screenWidth = com.zjsoft.funnyad.effects.ScreenUtils.getScreenWidth(this);

        int imageHeight = 960;
        int imageWidth = 540;

        // The preview images are 540 x 960; this passes that size, the screen width and the free
        // height to MusicUtils.resizeToFit. It runs on every focus change, including losing focus.
        MusicUtils.resizeToFit(mCombineImageArea, screenWidth, combineImageAreaHeight,
                imageWidth, imageHeight);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through the same path as back, so the fallback and the analytics event
            // happen on either exit.
            logThemeSelection();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        logThemeSelection();
        super.onBackPressed();
    }

    private void logThemeSelection() {
        // Both ways out come here: leaving with the premium theme chosen but not subscribed falls
        // back to the last free theme.
        if (ThemeHelper.isSpecialTheme(this) && !BackupSettings.getInstance(this).isSubscribed()) {
            ThemeHelper.applyTheme(this, BackupSettings.getInstance(this).getLastThemeIndex());
            a_5 = com.afollestad.appthemeengine.a_2.b((Context) this, a());
        }
        // The event label is the value in uppercase hex; for example -16777216 becomes "FF000000".
        int current = e.c(this, a());
        Analytics.logEvent(this, "皮肤主题", "类型/#" + Integer.toHexString(current).toUpperCase());
    }

    private void applyHeaderBackground(int resId) {
        // The filters are cleared because applyPreview's default branch tints both images; without
        // this, the tint from an earlier plain color would stay on a background-image preview.
        mPreviewHeader.setColorFilter(null);
        mPreviewContent.setColorFilter(null);
        mCombineImageArea.setBackgroundResource(resId);
    }

    private void applyPreview(int index) {
        int themeColor = themeColors[index];
        int textColor = MusicUtils.getContrastColor(themeColor);
        mPreviewHeader.setVisibility(View.VISIBLE);
        mPreviewContent.setVisibility(View.VISIBLE);

        // header img
        if (themeColor == textColor || (themeColor >= 1 && themeColor <= 5)) {
            mPreviewHeader.setImageResource(R.drawable.preview_header_others);
        } else {
            mPreviewHeader.setImageResource(R.drawable.preview_header_for_white);
        }

        // Values 1 to 5 get a background resource from ThemeHelper and untinted images. Any other
        // value is used as a color that tints the header, with its contrast color tinting the
        // content.
        switch (themeColor) {
            case 5:
                mPreviewContent.setImageResource(R.drawable.preview_content_bmp);
                applyHeaderBackground(ThemeHelper.getThemeBackground(themeColor));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                mPreviewContent.setImageResource(R.drawable.preview_content_bmp_2);
                applyHeaderBackground(ThemeHelper.getThemeBackground(themeColor));
                break;
            default:
                // reset
                mCombineImageArea.setBackground(null);
                mPreviewContent.setImageResource(R.drawable.preview_content);
                mPreviewHeader.setColorFilter(themeColor, PorterDuff.Mode.DST_ATOP);
                mPreviewContent.setColorFilter(textColor, PorterDuff.Mode.DST_ATOP);
                break;
        }


        // When value 4 is selected with a subscription, the button's visibility is left unchanged
        // here; onResume is what hides it in that case.
        if (themeColor == 4) {
            if (!BackupSettings.getInstance(this).isSubscribed()) {
                animateSubscribeButton();
            }
            premiumIcon.setVisibility(View.VISIBLE);
        } else {
            subscribeButton.setVisibility(View.GONE);
            premiumIcon.setVisibility(View.GONE);
        }
    }

    private void animateSubscribeButton() {
        AnimatorSet as = new AnimatorSet();
        float offset = com.zjsoft.funnyad.effects.ScreenUtils.dpToPx(this, 40);
        // The button grows horizontally from zero while sliding up from 40 dp below into place,
        // all over 250 ms.
        as.play(ObjectAnimator.ofFloat(subscribeButton, "scaleX", 0f, 1f))
                .with(ObjectAnimator.ofFloat(subscribeButton, "translationY", offset, 0f));
        as.setInterpolator(new LinearOutSlowInInterpolator());
        as.setDuration(250);
        as.start();
        subscribeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onColorSelected(int index) {
        // The preview updates before the indexes move, so it reflects the new index while
        // currentIndex still holds the old one.
        applyPreview(index);
        // ATE
        a_5 = com.afollestad.appthemeengine.a_2.b((Context) this, a());
        com.afollestad.appthemeengine.a_2.b(this, a());
        // applyStatusBarColor reads e.c(this, a()) rather than currentIndex, so it runs after the
        // engine calls above.
        applyStatusBarColor();
        previousIndex = currentIndex;
        currentIndex = index;

        // Only entries whose value is not 4 are saved as the last theme. Example: moving from
        // index 2 to the value-4 entry saves 2, which logThemeSelection applies again on exit when
        // there is no subscription.
        if (themeColors[previousIndex] != 4) {
            BackupSettings.getInstance(this).setLastThemeIndex(previousIndex);
        }
        // No ad is shown when an unsubscribed user lands on the value-4 entry.
        if (themeColors[currentIndex] == 4
                && !BackupSettings.getInstance(this).isSubscribed()) {
            return;
        }
        AdManager.getInstance().showAd(this);
    }

    private void applyStatusBarColor() {
        // setStatusBarColor exists only from Lollipop on; values other than 1 to 5 leave the
        // status bar color unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int themeColor = e.c(this, a());
            switch (themeColor) {
                case 1:
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_theme_bg1));
                    break;
                case 2:
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_theme_bg2));
                    break;
                case 3:
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_theme_bg3));
                    break;
                case 4:
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_theme_bg4));
                    break;
                case 5:
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_theme_bg5));
                    break;
            }
        }
    }
}
