/*
 * Builds a feedback email from the user's text plus device details and hands it to a mail app
 * through an ACTION_SEND_MULTIPLE intent. showFeedbackDialog opens a multi-line input dialog whose
 * submit callback passes the typed text to sendFeedbackEmail. sendFeedbackEmail asks
 * MailAppChecker whether Gmail or the stock email app is installed and pins the intent to that
 * package. If the launch throws ActivityNotFoundException, it retries once without a package.
 * Every failure is logged through Analytics and swallowed, so callers get no signal that sending
 * failed.
 */
package musicplayer.musicapps.music.mp3player.mail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.utils.Analytics;

public class FeedbackMailer {

    public static void sendFeedbackEmail(final Context context, String feedbackContent) {
        // Nothing is ever added to this list, so EXTRA_STREAM attaches no files.
        final ArrayList<Uri> uris = new ArrayList<Uri>();

        // If the package lookup fails, this stays empty and the body reads "(App , Model ...".
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, a versionName of "2.1" becomes "v2.1".
            versionName = "v" + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Analytics.logException(context, "EmailUtils-1", e, false);
            e.printStackTrace();
        }

        // The body is laid out as the user's text, a blank line, a localized prefix, then a device
        // summary in parentheses, for example "(App v2.1, Model Pixel, OS v13, Screen 1080x2340,
        // en _ US, CET):".
        StringBuffer content = new StringBuffer();
        content.append(feedbackContent);
        content.append("\n\n");
        content.append(context.getString(R.string.feedback_mail_text));
        content.append("(App " + versionName);
        content.append(", Model " + android.os.Build.MODEL);
        content.append(", OS v" + android.os.Build.VERSION.RELEASE);
        content.append(", Screen ");
        content.append(context.getResources().getDisplayMetrics().widthPixels + "x"
                + context.getResources().getDisplayMetrics().heightPixels);
        content.append(", ");
        Locale locale = context.getResources().getConfiguration().locale;
        // The language and country codes are joined by " _ ", so an empty country leaves a
        // trailing "en _ ".
        content.append(locale.getLanguage() + " _ " + locale.getCountry());
        content.append(", ");
        // Passing false asks for the standard-time short name, so the daylight-saving name is not
        // used even while daylight saving is in effect.
        content.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        content.append("):");
        System.out.println(content.toString());
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_title));

            intent.putExtra(Intent.EXTRA_TEXT, content.toString());
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            // Gmail is preferred over the stock email app. If neither is found, no package is set
            // and the system picks the handler.
            if (MailAppChecker.getInstance().isGmailInstalled(context)) {
                intent.setPackage("com.google.android.gm");
            } else if (MailAppChecker.getInstance().isEmailAppInstalled(context)) {
                intent.setPackage("com.android.email");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces all existing flags with the read-URI grant alone.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, content.toString());
            }

            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Analytics.logException(context, "EmailUtils-2", anf, false);
            try {
                anf.printStackTrace();
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_title));
                intent.putExtra(Intent.EXTRA_TEXT, content.toString());

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf1) {
                Analytics.logException(context, "EmailUtils-3", anf1, false);
                anf1.printStackTrace();
            } catch (Exception e1) {
                Analytics.logException(context, "EmailUtils-4", e1, false);
            }
        } catch (Exception ex) {
            Analytics.logException(context, "EmailUtils-5", ex, false);
        }
    }

    public static void showFeedbackDialog(Activity activity) {
        // The hint comes from resources and the prefill is empty. Passing false disallows empty
        // input, so submit stays disabled until the user types something.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .input(activity.getString(R.string.feedback_and_suggestion_hint), "", false,
                        (dialog, input) -> {
                            String content = input.toString();
                            if (content != null) {
                                FeedbackMailer.sendFeedbackEmail(activity, content);
                            }
                        }).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        builder.positiveText(R.string.feedback_submit);
        builder.negativeText(R.string.not_now);
        try {
            // The window flags are changed on the shown dialog so that the input can take focus
            // and the keyboard can appear.
            MaterialDialog dialog = builder.show();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // let the input field take focus and bring up the soft keyboard
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
