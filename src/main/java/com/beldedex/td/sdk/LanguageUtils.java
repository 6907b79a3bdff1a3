/*
 * Maps the first locale of the device's default locale list to one of the tags en-us, zh-cn,
 * zh-tw, ar-eg or es-es, falling back to en-us for every language not handled.
 */
package com.beldedex.td.sdk;

import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtils {
    public static String getSystemLanguage() {
        LocaleList localeList = LocaleList.getDefault();
        Locale locale = localeList.get(0);
        String systemLanguage = "en-us";
        switch (locale.getLanguage()) {
            // Chinese becomes zh-cn only for the Hans script, or for country CN when no script is
            // set; any other script or country gives zh-tw.
            case "zh":{
                String script = locale.getScript();
                if(!script.isEmpty()){
                    if(script.equals("Hans")){
                        systemLanguage = "zh-cn";
                    }else {
                        systemLanguage = "zh-tw";
                    }
                }else {
                    if(locale.getCountry().equals("CN")){
                        systemLanguage = "zh-cn";
                    }else {
                        systemLanguage = "zh-tw";
                    }
                }
                break;
            }
            case "ar":
                systemLanguage = "ar-eg";
                break;
            case "es":
                systemLanguage = "es-es";
                break;
        }
        return systemLanguage;
    }
}
