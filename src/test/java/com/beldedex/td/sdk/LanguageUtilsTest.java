/*
 * Sets the default locale list for each case and checks the language code that getSystemLanguage
 * returns for it.
 */
package com.beldedex.td.sdk;

import static org.junit.Assert.assertEquals;

import android.os.LocaleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {

    @Test
    public void chineseFollowsTheScriptBeforeTheCountry() {
        // For Chinese the script decides, so zh-Hans-TW gives zh-cn and zh-Hant-CN gives zh-tw;
        // fr-FR falls back to en-us.
        String[][] cases = {{"zh-Hans-TW", "zh-cn"}, {"zh-Hant-CN", "zh-tw"}, {"zh-CN", "zh-cn"}, {"zh-SG", "zh-tw"},
                {"ar-SA", "ar-eg"}, {"es-MX", "es-es"}, {"fr-FR", "en-us"}};
        for (String[] c : cases) {
            LocaleList.setDefault(LocaleList.forLanguageTags(c[0]));
            assertEquals(c[0], c[1], LanguageUtils.getSystemLanguage());
        }
    }
}
