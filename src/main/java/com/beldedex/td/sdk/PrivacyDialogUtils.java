/*
 * Shows a non-cancelable privacy consent dialog whose message links two titled documents, and
 * reports agree or decline to a listener. Show stores the context and listener in static fields
 * that the click handlers read later, so a second Show replaces what an earlier dialog's buttons
 * and links use. Tapping a linked title goes through ShowWebview, which starts WebViewActivity
 * with the URL and title as extras.
 */
package com.beldedex.td.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldedex.td.R;

import java.util.Timer;
import java.util.TimerTask;

public class PrivacyDialogUtils {
    private static Context gContext;

    /**
     * PrivacyUrl and ServiceUrl are read when a link is tapped, so changes made before the tap
     * take effect. The link texts in the dialog come from string resources rather than from these
     * title fields.
     */
    public static String ChildPrivacyTitle = "儿童隐私保护指引";
    public static String PrivacyTitle = "隐私条款";
    public static String ServiceTitle = "星河游戏用户服务协议";
    public static String ChildPrivacyUrl = "https://legal.example/child-privacy.html";
    public static String PrivacyUrl = "https://legal.example/privacy.html";
    public static String ServiceUrl = "https://legal.example/service.html";
    private static OnPrivacyDialogCloseListener gListener;
    public static void Show(Context context,OnPrivacyDialogCloseListener listener){
        gContext=context;
        gListener=listener;
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // shown, which would replace content set earlier.
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy_show);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces every existing window flag with DIM_BEHIND alone, and
            // dimAmount 0.5 darkens the content behind the dialog by half.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            // These ids must be TextViews in dialog_privacy_show, or the setup below fails.
            TextView tv1 = window.findViewById(R.id.tv_1);
            TextView btn_cancel = window.findViewById(R.id.tv_cancel);
            TextView btn_agree = window.findViewById(R.id.tv_agree);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button calls the listener before dismissing, so the listener must be
                    // non-null; back presses cannot close the dialog because it is not cancelable.
                    gListener.OnPrivacyDialogClose(false);
                    dialog.dismiss();
                }
            });
            btn_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gListener.OnPrivacyDialogClose(true);
                    dialog.dismiss();
                }
            });
            // The opening mark is the Chinese title bracket for zh-cn and zh-tw, otherwise a
            // straight double quote.
            String sLeft;
            if (LanguageUtils.getSystemLanguage().startsWith("zh")) {
                sLeft="《";
            } else {
                sLeft="\"";
            }
            // privacy_dialog_content must contain the opening mark directly before the privacy
            // title and again before the service title, in that order, for the spans to land on
            // the titles.
            String sContent = context.getString(R.string.privacy_dialog_content);
            tv1.setText(sContent);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(sContent);

            // 标题紧跟在左括号/引号之后，为其设置可点击区域
            String privacy_title=context.getString(R.string.privacy_title);
            int iNumFir = privacy_title.length();
            // Example: for "read 《Privacy》 and 《Terms》", the first mark is at 5, so the privacy
            // span covers 6 up to 13. The second search starts at 5+7+2=14, just past the closing
            // mark at 13, and finds the mark at 19, so the service span covers 20 up to 25.
            int iIndexstartFir = spannableStringBuilder.toString().indexOf(sLeft);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ShowWebview(gContext,privacy_title,PrivacyUrl);
                }
            };
            spannableStringBuilder.setSpan(clickableSpan,iIndexstartFir+1,iIndexstartFir+1+iNumFir,0);

            String service_title=context.getString(R.string.service_title);
            int iNumSec = service_title.length();
            int iIndexstartSec = spannableStringBuilder.toString().indexOf(sLeft,iIndexstartFir+iNumFir+2);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ShowWebview(gContext,service_title,ServiceUrl);
                }
            };
            spannableStringBuilder.setSpan(clickableSpan2,iIndexstartSec+1,iIndexstartSec+1+iNumSec,0);
            // LinkMovementMethod makes the clickable spans respond to taps; this spannable text
            // replaces the plain text set earlier.
            tv1.setMovementMethod(LinkMovementMethod.getInstance());
            tv1.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        }
    }
    /**
     * Appends a v parameter holding the current milliseconds, e.g. url?v=1700000000000, so each
     * open requests a distinct address.
     */
    public static void ShowWebview(Context context,String title,String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url+"?v="+System.currentTimeMillis());
        bundle.putString("title", title);
        intent.putExtras(bundle);
        // The activity is started from a Timer thread 1 ms later; this method returns before that
        // happens. The timer's thread ends after that one task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                context.startActivity(intent);
                timer.cancel();
            }
        }, 1);
    }
    /**
     * Called with true when the user agrees and false when the user declines.
     */
    public interface OnPrivacyDialogCloseListener{
        public void OnPrivacyDialogClose(boolean bAgree);
    }
}
