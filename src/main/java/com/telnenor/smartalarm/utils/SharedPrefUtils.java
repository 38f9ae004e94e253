/*
 * Typed getters and setters over the default SharedPreferences for settings, counters and flags.
 * These cover language, theme, terms acceptance, the system alarm icon and the weather download
 * policy, plus per-alarm snooze counts and ringer start times, share-tooltip throttling, purchased
 * SKUs and the alarm adjustment count. Every key comes from a string resource; per-alarm keys are
 * resource format patterns filled with the alarm id. Reads and writes go through two lazily
 * created preference handles, each with one cached Editor. Every write calls commit(), so it is
 * saved synchronously before the setter returns.
 */
package com.telnenor.smartalarm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.util.Base64;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.models.Alarm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Wrapper to assist in retrieving, setting, and incrementing values in the app's
 * {@link SharedPreferences}.
 */
@SuppressLint("ApplySharedPref")
public class SharedPrefUtils {
    /**
     * Returned by getTermsAcceptedTime when no time is stored; hasAcceptedTerms compares against
     * it.
     */
    public static final long TERMS_NEVER_ACCEPTED = -1;
    /**
     * Widened to long when used as getLong's default for the tooltip time.
     */
    public static final int SHARE_TOOLTIP_NEVER_SHOWN = -1;

    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";
    public static final String SYSTEM_DEFAULT = "systemDefault";

    public static final String WEATHER_DOWNLOAD_PREFERENCE_ALWAYS = "always";
    public static final String WEATHER_DOWNLOAD_PREFERENCE_WIFI_ONLY = "wifiOnly";
    public static final String WEATHER_DOWNLOAD_PREFERENCE_NEVER = "never";

    private final Context mContext;

    /**
     * Both handle pairs come from getDefaultSharedPreferences on mContext and are fetched only on
     * first use.
     */
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mSharedPrefEditor;
    private SharedPreferences mAppSharedPref;
    private SharedPreferences.Editor mAppSharedPrefEditor;

    public SharedPrefUtils(Context context) {
        mContext = context;
    }

    /**
     * Returns the caller's default when no language has been saved.
     */
    public String getLocale(String defaultLocale) {
        SharedPreferences sharedPref = getSharedPref();

        return sharedPref.getString(mContext.getResources().
                getString(R.string.prefKeySettingsPreferencesLanguage),
                defaultLocale);
    }

    public void setLocale(String locale) {
        SharedPreferences.Editor sharedPrefEditor = getSharedPrefEditor();

        sharedPrefEditor.putString(mContext.getResources().
                getString(R.string.prefKeySettingsPreferencesLanguage), locale).commit();
    }

    public long getTermsAcceptedTime() {
        SharedPreferences sharedPref = getSharedPref();

        return sharedPref.getLong(mContext.getResources().
                getString(R.string.prefKeyTermsAcceptedTime), TERMS_NEVER_ACCEPTED);
    }

    public void setTermsAcceptedTime(long time) {
        SharedPreferences.Editor sharedPrefEditor = getSharedPrefEditor();

        sharedPrefEditor.putLong(mContext.getResources().
                getString(R.string.prefKeyTermsAcceptedTime), time).commit();
    }

    public boolean hasAcceptedTerms() {
        return getTermsAcceptedTime() != TERMS_NEVER_ACCEPTED;
    }

    @Theme
    public String getTheme(@Theme String defaultTheme) {
        SharedPreferences sharedPref = getSharedPref();

        return sharedPref.getString(mContext.getResources().
                getString(R.string.prefKeySettingsPreferencesTheme),
                defaultTheme);
    }

    public void setTheme(@Theme String theme) {
        SharedPreferences.Editor sharedPrefEditor = getSharedPrefEditor();

        sharedPrefEditor.putString(mContext.getResources().
                getString(R.string.prefKeySettingsPreferencesTheme), theme).commit();
    }

    /**
     * Defaults to true when never set.
     */
    public boolean showSystemAlarmIcon() {
        SharedPreferences sharedPref = getSharedPref();

        return sharedPref.getBoolean(mContext.getResources().
                getString(R.string.prefKeySettingsPreferencesShowSystemAlarmIcon),
                true);
    }

    public void setShowSystemAlarmIcon(boolean showSystemAlarmIcon) {
        SharedPreferences.Editor sharedPrefEditor = getSharedPrefEditor();

        sharedPrefEditor.putBoolean(mContext.getResources().
                getString(R.string.prefKeySettingsPreferencesShowSystemAlarmIcon),
                showSystemAlarmIcon).commit();
    }

    @WeatherDownloadPreference
    public String getDownloadWeatherPreference() {
        SharedPreferences sharedPref = getSharedPref();
        String prefKey = mContext.getResources().
                getString(R.string.prefKeySettingsConnectionPreferencesDownloadWeather);

        // Falls back to "always" when unset. The annotation is checked only by lint, so any stored
        // string can come back.
        return sharedPref.getString(prefKey, WEATHER_DOWNLOAD_PREFERENCE_ALWAYS);
    }

    public void setDownloadWeatherPreference(@WeatherDownloadPreference String weatherDownloadPreference) {
        SharedPreferences.Editor sharedPrefEditor = getSharedPrefEditor();
        String prefKey = mContext.getResources().
                getString(R.string.prefKeySettingsConnectionPreferencesDownloadWeather);

        sharedPrefEditor.putString(prefKey, weatherDownloadPreference).commit();
    }

    /**
     * wifiOnly depends on the current Wi-Fi connection state, false when the device has no Wi-Fi
     * network info. "never", and any stored string outside the three constants, return false.
     */
    public boolean canDownloadWeather(@NonNull ConnectivityManager connectivityManager) {
        @WeatherDownloadPreference String downloadPreference = getDownloadWeatherPreference();

        if (downloadPreference.equals(WEATHER_DOWNLOAD_PREFERENCE_WIFI_ONLY)) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiInfo != null && wifiInfo.isConnected();
        } else if (downloadPreference.equals(WEATHER_DOWNLOAD_PREFERENCE_ALWAYS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read through getSharedPref while setRingerIsActive writes through getAppSharedPrefEditor;
     * both resolve to the default preferences for mContext. Defaults to false.
     */
    public boolean getRingerIsActive() {
        SharedPreferences sharedPref = getSharedPref();

        return sharedPref.getBoolean(mContext.getResources().
                getString(R.string.prefKeyRingerIsActive), false);
    }

    public void setRingerIsActive(boolean isActive) {
        SharedPreferences.Editor sharedPrefEditor = getAppSharedPrefEditor();

        sharedPrefEditor.putBoolean(
                mContext.getResources().getString(R.string.prefKeyRingerIsActive), isActive)
                .commit();
    }

    /**
     * 0 when the alarm has never snoozed or after resetSnoozeCount removed its key.
     */
    public int getSnoozeCount(Alarm alarm) {
        SharedPreferences sharedPref = getAppSharedPref();

        return sharedPref.getInt(getSnoozeCountPrefKey(alarm), 0);
    }

    public void incrementSnoozeCount(Alarm alarm) {
        SharedPreferences.Editor sharedPrefEditor = getAppSharedPrefEditor();

        // Stores the current count plus one; for example, a count of 2 becomes 3.
        sharedPrefEditor.putInt(getSnoozeCountPrefKey(alarm), getSnoozeCount(alarm) + 1).commit();
    }

    public void resetSnoozeCount(Alarm alarm) {
        SharedPreferences.Editor sharedPrefEditor = getAppSharedPrefEditor();

        // Removing the key, rather than writing 0, lets getSnoozeCount fall back to its default of
        // 0.
        sharedPrefEditor.remove(getSnoozeCountPrefKey(alarm)).commit();
    }

    public long getRingerStartTime(Alarm alarm) {
        SharedPreferences sharedPref = getAppSharedPref();

        // 0 when no start time is stored for this alarm.
        return sharedPref.getLong(getRingerStartTimePrefKey(alarm), 0);
    }

    public void setRingerStartTime(Alarm alarm, long startTime) {
        SharedPreferences.Editor sharedPrefEditor = getAppSharedPrefEditor();

        sharedPrefEditor.putLong(getRingerStartTimePrefKey(alarm), startTime).commit();
    }

    public void resetRingerStartTime(Alarm alarm) {
        SharedPreferences.Editor sharedPrefEditor = getAppSharedPrefEditor();

        sharedPrefEditor.remove(getRingerStartTimePrefKey(alarm)).commit();
    }

    public void setShareTooltipShownTime(long timeInMillis) {
        SharedPreferences.Editor editor = getAppSharedPrefEditor();

        editor.putLong(mContext.getResources().getString(R.string.prefKeyTooltipLastShownTime), timeInMillis)
                .commit();
    }

    public long getShareTooltipShownTime() {
        SharedPreferences preferences = getAppSharedPref();

        return preferences.getLong(mContext.getResources().getString(R.string.prefKeyTooltipLastShownTime),
                SHARE_TOOLTIP_NEVER_SHOWN);
    }

    public void incrementShareTooltipShownAmount() {
        // The new value is the stored amount, 0 if unset, plus one.
        int timesShown = getShareTooltipShownAmount();
        SharedPreferences.Editor editor = getAppSharedPrefEditor();

        editor.putInt(mContext.getResources().getString(R.string.prefKeyTooltipLastShownAmount), timesShown + 1)
                .commit();
    }

    public int getShareTooltipShownAmount() {
        SharedPreferences preferences = getAppSharedPref();

        return preferences.getInt(mContext.getResources().getString(R.string.prefKeyTooltipLastShownAmount), 0);
    }

    /**
     * Returns false once the app has been shared and true if the tooltip was never shown.
     * Otherwise it returns true only if the last showing is older than two calendar days.
     */
    public boolean canShowShareTooltip() {
        if (isAppShared()) {
            return false;
        }

        long lastShown = getShareTooltipShownTime();

        if (lastShown == SHARE_TOOLTIP_NEVER_SHOWN) {
            return true;
        } else {
            Calendar shownTime = Calendar.getInstance();
            shownTime.setTimeInMillis(lastShown);

            Calendar twoDaysRecentTime = Calendar.getInstance();
            // Moves now back two calendar days. If the tooltip was shown at 10:00 and this check
            // runs two days later at 09:59, the cutoff is 09:59 two days back, so before() is
            // false; at 10:01 it is true.
            twoDaysRecentTime.add(Calendar.DAY_OF_MONTH, -2);

            return shownTime.before(twoDaysRecentTime);
        }
    }

    public void setAppShared() {
        SharedPreferences.Editor editor = getAppSharedPrefEditor();

        editor.putBoolean(mContext.getResources().getString(R.string.prefKeyAppShared), true).commit();
    }

    public boolean isAppShared() {
        SharedPreferences preferences = getAppSharedPref();

        return preferences.getBoolean(mContext.getResources().getString(R.string.prefKeyAppShared), false);
    }

    public void setAppSharedThanksShown() {
        SharedPreferences.Editor editor = getAppSharedPrefEditor();

        editor.putBoolean(
                mContext.getResources().getString(R.string.prefKeyAppSharedThanksShown), true)
                .commit();
    }

    public boolean isAppSharedThanksShown() {
        SharedPreferences preferences = getAppSharedPref();

        return preferences.getBoolean(mContext.getResources().
                getString(R.string.prefKeyAppSharedThanksShown), false);
    }

    public void setPurchasedSkus(ArrayList<String> purchasedSkus) {
        // Java-serializes the list with commons-lang3, then Base64-encodes it without line breaks
        // so it fits in one string preference.
        byte[] skuBytes = SerializationUtils.serialize(purchasedSkus);
        String encodedSkuBytes = Base64.encodeToString(skuBytes, Base64.NO_WRAP);

        SharedPreferences.Editor editor = getAppSharedPrefEditor();
        editor.putString(
                mContext.getResources().getString(R.string.prefKeyLatestPurchases), encodedSkuBytes)
                .commit();
    }

    public ArrayList<String> getPurchasedSkus() {
        SharedPreferences preferences = getAppSharedPref();
        String encodedSkuBytes = preferences.getString(mContext.getResources().
                getString(R.string.prefKeyLatestPurchases), "");

        // No stored value means no purchases, returned as a new empty list.
        if (encodedSkuBytes.isEmpty()) {
            return new ArrayList<>();
        } else {
            byte[] skuBytes = Base64.decode(encodedSkuBytes, Base64.NO_WRAP);

            // Reverses setPurchasedSkus: Base64-decodes, then deserializes back to the list.
            return (ArrayList<String>) SerializationUtils.deserialize(skuBytes);
        }
    }

    public boolean hasPurchasedSku(String sku) {
        // Deserializes the whole stored list on every call.
        return getPurchasedSkus().contains(sku);
    }

    public void clearPurchasedSkus() {
        SharedPreferences.Editor editor = getAppSharedPrefEditor();

        editor.remove(mContext.getResources().getString(R.string.prefKeyLatestPurchases)).commit();
    }

    public int getAlarmAdjustmentCount() {
        SharedPreferences preferences = getAppSharedPref();

        return preferences.getInt(mContext.getResources().getString(R.string.prefKeyAlarmAdjustedCount),0);
    }

    public void incrementAlarmAdjustmentCount() {
        SharedPreferences.Editor editor = getAppSharedPrefEditor();

        // Current stored count, 0 if unset, plus one.
        editor.putInt(mContext.getResources().getString(R.string.prefKeyAlarmAdjustedCount),
                getAlarmAdjustmentCount() + 1)
                .commit();
    }

    /**
     * Uses the device language code. Falls back to "en" when that code is not in languageValues.
     */
    public String getDefaultValidLocale() {
        String[] languages = mContext.getResources().getStringArray(R.array.languageValues);
        String locale = Locale.getDefault().getLanguage();

        // Exact match of the device language code against the entries in languageValues.
        if (getIndex(languages, locale) != -1) {
            return locale;
        } else {
            return "en";
        }
    }

    /*
     * Initializers
     */

    private SharedPreferences getSharedPref() {
        if (mSharedPref == null) {
            // Cached so later calls reuse the same handle.
            mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        return mSharedPref;
    }

    private SharedPreferences getAppSharedPref() {
        if (mAppSharedPref == null) {
            mAppSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        return mAppSharedPref;
    }

    private SharedPreferences.Editor getSharedPrefEditor() {
        if (mSharedPrefEditor == null) {
            // Created once and reused by every later setter, each of which commits through it.
            mSharedPrefEditor = getSharedPref().edit();
        }

        return mSharedPrefEditor;
    }

    private SharedPreferences.Editor getAppSharedPrefEditor() {
        if (mAppSharedPrefEditor == null) {
            mAppSharedPrefEditor = getAppSharedPref().edit();
        }

        return mAppSharedPrefEditor;
    }

    /*
     * Methods for formatting preference keys
     */

    private String getSnoozeCountPrefKey(Alarm alarm) {
        String key = mContext.getResources().getString(R.string.prefKeyAlarmSnoozeCount);

        // The resource string is used as a format pattern with the alarm id as its argument,
        // giving each alarm its own key.
        return String.format(key, alarm.getId());
    }

    private String getRingerStartTimePrefKey(Alarm alarm) {
        String key = mContext.getResources().getString(R.string.prefKeyRingerStartTime);

        // Same per-alarm key scheme, for the ringer start time.
        return String.format(key, alarm.getId());
    }

    /*
     * Annotations
     */

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({THEME_DARK, THEME_LIGHT, SYSTEM_DEFAULT})
    public @interface Theme {}

    /**
     * Source-retention annotation: lint limits arguments to the three weather constants, and
     * nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({WEATHER_DOWNLOAD_PREFERENCE_ALWAYS,
            WEATHER_DOWNLOAD_PREFERENCE_WIFI_ONLY,
            WEATHER_DOWNLOAD_PREFERENCE_NEVER})
    public @interface WeatherDownloadPreference {}

    /**
     * Linear search that calls equals on each element, so elements must be non-null. Returns the
     * first match or -1.
     */
    public int getIndex(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
