package com.telnenor.smartalarm.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives contexts whose resources use a chosen language. The default locale of the process is left
 * as it is.
 */
public class LocaleUtils {

    /**
     * Returns a context whose resources use the given language code, such as "en".
     */
    public static Context updateContextLocale(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
