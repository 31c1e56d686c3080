/*
 * Starts an ad SDK and shows a "start_app" ad behind a loading dialog once the SDK's start request
 * finishes. startAds registers default ads and an ads listener, then calls App.start, whose
 * onFinish calls loadAndShowLoading. That method stores a new ProgressDialog in the static
 * progressDialog field, and the listener closes it when an ad loads, fails or is dismissed.
 */
package com.zallelin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import siro.lish.AdConfig;
import siro.lish.AdsListener;
import siro.lish.App;
import siro.lish.RequestListener;
import siro.pub.XReceiver;

public class NB {
    /**
     * Loading dialog shared between loadAndShowLoading, which replaces it on each call, and the
     * ads listener, which dismisses it.
     */
    public static ProgressDialog progressDialog;

    public static void startAds(final Activity activity) {
        XReceiver.start(activity);
        AdConfig.setDefaultAds(activity, "admob", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 1, 1, 0, 0, 0, 0);
        // All three callbacks do the same thing: close the loading dialog if it is showing, and
        // print any exception.
        AdConfig.setAdListener(new AdsListener() {

            @Override
            public void onLoaded(String ad) {
                Log.e("zallelin", "onLoaded");
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ad, String message) {
                Log.e("zallelin", "onError");
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDismissed(String ad) {
                Log.e("zallelin", "onDismissed");
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        App.start(activity, 111, new RequestListener() {


            @Override
            public void onFinish(int resultCode, String groupConfig) {
                Log.e("zallelin", "onFinish");
                loadAndShowLoading("start_app", activity);
            }
        });
    }

    public static void loadAndShowLoading(String adId, Activity activity) {
        try {
            // The dialog is created before the ad request and made cancelable, so the user can
            // close it with the back key if no callback arrives.
            progressDialog = ProgressDialog.show(activity, "", "");
            progressDialog.setCancelable(true);
            Log.e("zallelin", "loadAndShowLoading");
            AdConfig.loadAndShowAds(adId, activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
