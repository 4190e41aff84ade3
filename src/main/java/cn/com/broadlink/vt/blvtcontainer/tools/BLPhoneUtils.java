/*
 * Reads the default Locale to report the country and a language tag. getLanguage maps certain tags
 * to ZH_CN and otherwise returns the tag lowercased.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.text.TextUtils;

import java.util.Locale;

public class BLPhoneUtils {

    public static final String ZH_HK = "";
    public static final String ZH_CN = "";
    public static final String ZH_TW = "";
    public static final String ZH_MO = "";


    public static String getCountry() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }


    /**
     * Joins language and country with a hyphen only when the country is non-empty, so en with US
     * gives en-US. The ZH_HK, ZH_TW and ZH_MO checks compare the lowercased tag, but
     * startsWith(ZH_CN) uses the original case.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        StringBuffer languageResult = new StringBuffer(locale.getLanguage());
        if (!TextUtils.isEmpty(country)) {
            languageResult.append("-").append(country);
        }

        if (languageResult.toString().toLowerCase().equals(ZH_HK)
                || languageResult.toString().toLowerCase().equals(ZH_TW)
                || languageResult.toString().toLowerCase().equals(ZH_MO)) {
            return ZH_CN;
        }

        if (languageResult.toString().startsWith(ZH_CN)) {
            return ZH_CN;
        } else {
            return languageResult.toString().toLowerCase();
        }
    }
}
