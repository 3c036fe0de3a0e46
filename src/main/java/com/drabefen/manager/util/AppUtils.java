package com.drabefen.manager.util;

import java.util.Locale;

public class AppUtils {

    /**
     * "zh_cn", "en_us", "zh_tw", or the locale's own language_country code in lower case.
     */
    public static String getAcceptLanguageForUpdate() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.US);
        String country = locale.getCountry().toLowerCase(Locale.US);
        if (language.equals("zh")) {
            return country.equals("tw") || country.equals("hk") ? "zh_tw" : "zh_cn";
        }
        if (language.equals("en")) {
            return "en_us";
        }
        return country.isEmpty() ? language : language + "_" + country;
    }
}
