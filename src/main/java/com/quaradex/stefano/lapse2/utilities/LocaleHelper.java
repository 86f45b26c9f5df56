package com.quaradex.stefano.lapse2.utilities;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen on the options screen, saved under LANGUAGE in "SharedPref", to a
 * context before its resources are read. Without a saved choice the given language is used.
 */
public class LocaleHelper {

    /**
     * A saved LANGUAGE always wins; the given language is only the fallback.
     */
    public static Context setLocale(Context context, String language) {
        String savedLanguage = context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE)
                .getString("LANGUAGE", language);
        // Works on a copy, so the incoming context's configuration is left as it is.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(savedLanguage));
        // Only the returned context carries the language; the caller must use it, as
        // attachBaseContext does.
        return context.createConfigurationContext(configuration);
    }

    public static Context wrap(Context context, String language) {
        return setLocale(context, language);
    }

    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).edit()
                .putString("LANGUAGE", language).commit();
    }
}
