package com.dalrarix.lib.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page: the Play Store app when present, otherwise the web page.
 */
public class ReviewLauncher {

    public static void openGooglePlay(Context context) {
        String packageName = context.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Pinned to the Play Store app, so another app handling market: links cannot take it.
        market.setPackage("com.android.vending");
        // NEW_TASK lets this start from a context that is not an activity.
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(market);
            return;
        } catch (ActivityNotFoundException e) {
            // no store app: fall through to the web page
        }
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(web);
        } catch (ActivityNotFoundException e) {
            // Neither store app nor browser: this is logged as non-fatal and nothing opens.
            AnalyticsTracker.getInstance().sendException(context, "ReviewLauncher/openGooglePlay", e, false);
        }
    }
}
