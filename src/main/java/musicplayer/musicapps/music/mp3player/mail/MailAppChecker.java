/*
 * Lazily creates one shared instance that reports whether a particular mail package is installed.
 * Each check lists the installed packages and scans them for an exact package-name match. Any
 * Exception or Error during a check returns false instead of being thrown. FeedbackMailer uses the
 * two checks to decide which app receives its intent.
 */
package musicplayer.musicapps.music.mp3player.mail;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class MailAppChecker {
    private static MailAppChecker instance;

    private MailAppChecker() {
    }

    /**
     * This is synchronized so that concurrent first calls cannot build two instances.
     */
    public synchronized static MailAppChecker getInstance() {
        if (instance == null) {
            instance = new MailAppChecker();
        }

        return instance;
    }

    public boolean isGmailInstalled(Context context) {
        try {
            List<PackageInfo> packages;
            PackageManager pm;
            pm = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also lists packages that were removed with their data kept,
            // so such a package still counts as installed.
            packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packages != null && packages.size() > 0) {
                for (PackageInfo packageInfo : packages) {
                    // Empty names are skipped, and the linear scan stops at the first match.
                    if (!TextUtils.isEmpty(packageInfo.packageName)
                            && packageInfo.packageName.equals("com.google.android.gm")) {
                        return true;
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isEmailAppInstalled(Context context) {
        try {
            List<PackageInfo> packages;
            PackageManager pm;
            pm = context.getPackageManager();
            packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packages != null && packages.size() > 0) {
                for (PackageInfo packageInfo : packages) {
                    if (!TextUtils.isEmpty(packageInfo.packageName)
                            && packageInfo.packageName.equals("com.android.email")) {
                        return true;
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
