/*
 * Opens this app's page in the first installed store from a list of package names, and tells the
 * Unity side when the user comes back after staying away long enough. LunchStart records the
 * launch time in the shared static lLunchAppMarketStart. LunchReturn, called on return, reads that
 * time and clears it, sending a Unity message only if more than three seconds have passed. Results
 * go back to the caller as small JSON strings with a result field.
 */
package com.beldedex.td.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.beldedex.td.R;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class LunchAppMarketUtils {
    /**
     * Milliseconds of the last store launch; 0 means no launch is pending.
     */
    public static long lLunchAppMarketStart;
    /**
     * Returns false for a null or empty name and for any package the package manager cannot find.
     */
    public static boolean CheckAppInstalled(Context context, String packageName) {
        if (packageName != null && !packageName.isEmpty()) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }
            return packageInfo != null;
        } else {
            return false;
        }
    }

    /**
     * pkgArray is in priority order: the outer loop picks the earliest entry found among installed
     * packages, not the first package the manager lists. The result is one of uninstalled,
     * packagename null, failed or success, as a JSON string.
     */
    public static String LunchStart(String[] pkgArray,Activity gActivity, Context gContext) {
        boolean isAppInstalled = false;
        PackageManager packageManager = gActivity.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        String pkg = null;
        for (int i = 0; i < pkgArray.length; i++) {
            for (PackageInfo packageInfo : installedPackages) {
                if (pkgArray[i].equals(packageInfo.packageName)) {
                    pkg = pkgArray[i];
                    isAppInstalled = true;
                    break;
                }
            }
            if (isAppInstalled) {
                break;
            }
        }
        if (!isAppInstalled) {
            showToastOnUiThread(gActivity,gContext,gContext.getString(R.string.platform_five_stars_uninstall));
            return "{\"result\": \"uninstalled\"}";
        }
        String sAppPackageName = gContext.getPackageName();
        try {
            if (TextUtils.isEmpty(sAppPackageName)) {
                showToastOnUiThread(gActivity,gContext,gContext.getString(R.string.platform_five_stars_packagename));
                return "{\"result\": \"packagename null\"}";
            }
            // A package name containing this substring gets that store's own detail action, with
            // the app's package passed as an extra, instead of a market URI.
            if (pkg.contains("huawei")) {
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage(pkg);
                intent.putExtra("APP_PACKAGENAME", sAppPackageName);
                gActivity.startActivity(intent);
            }else {
                Uri appStoreUri = Uri.parse("market://details?id=" + sAppPackageName);
                Uri taptapUri = Uri.parse("taptap://taptap.com/app?app_id=YOUR_TAPTAP_APP_ID&source=outer|update");
                Uri targetUri;
                if ("com.taptap".equals(pkg)) {
                    targetUri = taptapUri;
                } else {
                    targetUri = appStoreUri;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
                // 限定由选中的应用商店打开
                if (!TextUtils.isEmpty(pkg)) {
                    // Setting the package makes only the chosen store handle the intent instead of
                    // offering a chooser.
                    intent.setPackage(pkg);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                gActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // Google Play 无法打开时改用网页
            if (pkg.equals("com.android.vending")) {
                // Only the Play Store package gets this fallback: the same listing opens as a web
                // URL with no package set, so any browser can take it. Failures with other stores
                // return failed without setting the start time.
                Uri googlePlayUri = Uri.parse("https://play.google.com/store/apps/details?id=" + sAppPackageName);
                gContext.startActivity(new Intent(Intent.ACTION_VIEW, googlePlayUri));
            } else {
                return "{\"result\": \"failed\"}";
            }
        }
        // Reached once the store, or Google Play's web page, has been opened.
        lLunchAppMarketStart = System.currentTimeMillis();
        return "{\"result\": \"success\"}";
    }

    /**
     * Only marks the launch time, for callers that open the store themselves.
     */
    public static void LunchStart() {
        lLunchAppMarketStart = System.currentTimeMillis();
    }
    /**
     * Sends success only when more than 3000 ms have passed since a recorded launch, e.g. launched
     * at 10,000 and returned at 13,500. It always clears the time afterwards, so one launch
     * reports at most once, and does nothing when no launch is pending.
     */
    public static void LunchReturn() {
        if (lLunchAppMarketStart > 0) {
            if(System.currentTimeMillis() - lLunchAppMarketStart > 3000) {
                UnityPlayer.UnitySendMessage("SDKManager","OnSDKLunchAppMarket","{\"result\": \"success\"}");
            }
            lLunchAppMarketStart = 0;
        }
    }
    /**
     * Toasts must be shown on the UI thread; posting through runOnUiThread lets LunchStart call
     * this from any thread.
     */
    protected static void showToastOnUiThread(Activity activity,Context context, String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
