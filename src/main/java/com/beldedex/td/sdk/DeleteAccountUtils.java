/*
 * Records when an account deletion was requested, and reports whether fifteen days have passed
 * since then. Requesting a deletion opens a deletion web page in a browser, with the user's uid,
 * nickname and token in its query string. Both methods share a timestamp in seconds, stored under
 * KeyDeleteAccountStamp in the "userAgreementResult" preferences: DeleteAccount writes it and
 * CheckOutOfDeleteStamp later reads it.
 */
package com.beldedex.td.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountUtils {
    public static String KeyDeleteAccountStamp = "DeleteAccountStamp";

    /**
     * Returns true only when a stamp exists (a missing one reads as 0) and at least 15 days,
     * 1,296,000 seconds, have passed. The stamp is in seconds, so the millisecond clock is divided
     * by 1000 first. E.g. a stamp of 1,000,000 and a current time of 2,296,000 differ by exactly
     * 1,296,000, which already counts as expired.
     */
    public static boolean CheckOutOfDeleteStamp(Context context) {
        SharedPreferences fUserAgreementObject = context.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        long lDeleteAccountStamp = fUserAgreementObject.getLong(KeyDeleteAccountStamp, 0);
        if (lDeleteAccountStamp > 0) {
            if((System.currentTimeMillis() / 1000) - lDeleteAccountStamp >= 15 * 24 * 60 * 60) {
                return true;
            }
        }
        return false;
    }

    /**
     * loginInfo must be JSON with string fields uid, nickname and token. If it fails to parse or
     * lacks one of them, the exception is printed, no browser is opened and no stamp is written.
     */
    public static void DeleteAccount(Context context,String url,String loginInfo,String platform,String language) {
        String homeUrl = url;
        try {
            JSONObject object = new JSONObject(loginInfo);
            String fUid = URLEncoder.encode(object.getString("uid"), StandardCharsets.UTF_8);
            String fNickname = URLEncoder.encode(object.getString("nickname"), StandardCharsets.UTF_8);
            String fToken = URLEncoder.encode(object.getString("token"), StandardCharsets.UTF_8);
            // The language text is joined directly before "delete-account.php", so any separator
            // must be part of that argument; platform and language are appended without encoding.
            homeUrl += "/delete-account/" + language + "delete-account.php?uid=" + fUid + "&nickname=" + fNickname + "&token=" + fToken + "&platform=" + platform;
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeUrl));
            // The browser is opened from a Timer thread 1 ms later, so the stamp below is written
            // without waiting for it. The timer's thread ends after that one task.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    context.startActivity(intent);
                    timer.cancel();
                }
            }, 1);
            SharedPreferences fUserAgreementObject = context.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = fUserAgreementObject.edit();
            editor.putLong(KeyDeleteAccountStamp, System.currentTimeMillis() / 1000);
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
