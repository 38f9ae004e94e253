/*
 * Shows each preference's current value as its summary text. setupScreen walks a preference tree
 * and, for every leaf, installs a SummaryToValueListener and runs it once with the value
 * getAnyType reads from the default SharedPreferences. The listener asks getSummary to turn a
 * value into display text and sets it. When the changed preference is a nested screen, the
 * listener also rebuilds the parent group's summary and refreshes the list adapter.
 * getAdapterPosition is a separate lookup of a preference's row in a screen's root adapter.
 */
package com.telnenor.smartalarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.preferences.RingtonePreference;
import com.telnenor.smartalarm.preferences.VolumeRangePreference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class PreferenceUtils {

    /**
     * Recurses depth first into nested screens and categories, so every leaf below pg gets bound.
     * Each leaf is bound with its immediate containing group as parent, and la is passed down
     * unchanged to every level.
     */
    public static void setupScreen(PreferenceGroup pg, ListAdapter la) {
        int count = pg.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference p = pg.getPreference(i);
            if (p instanceof PreferenceScreen || p instanceof PreferenceCategory) {
                setupScreen((PreferenceGroup) p, la);
            } else {
                bindSummaryToValue(p, pg, la);
            }
        }
    }

    /**
     * Picks the typed getter from the runtime type of the entry in getAll(), so callers get a
     * String, Boolean, Integer, Float, Long or string set without knowing the preference kind. An
     * absent key, or a value of none of these types, returns the initial "". A string set is
     * recognized only when the map holds it as a HashSet.
     */
    public static Object getAnyType(Preference preference) {
        Context prefContext = preference.getContext();
        String prefKey = preference.getKey();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(prefContext);

        Map<String, ?> prefsMap = sharedPreferences.getAll();

        Object value = "";

        if (prefsMap.get(prefKey) instanceof String) {
            value = sharedPreferences.getString(prefKey, "");
        } else if (prefsMap.get(prefKey) instanceof Boolean) {
            value = sharedPreferences.getBoolean(prefKey, true);
        } else if (prefsMap.get(prefKey) instanceof Integer) {
            value = sharedPreferences.getInt(prefKey, 0);
        } else if (prefsMap.get(prefKey) instanceof Float) {
            value = sharedPreferences.getFloat(prefKey, 0F);
        } else if (prefsMap.get(prefKey) instanceof Long) {
            value = sharedPreferences.getLong(prefKey, 0);
        } else if (prefsMap.get(prefKey) instanceof HashSet) {
            value = sharedPreferences.getStringSet(prefKey, new HashSet<>());
        }

        return value;
    }

    /**
     * The first matching instanceof branch wins. The result can be null for an unknown ringtone or
     * list value, which callers turn into a null summary.
     */
    private static Object getSummary(Preference preference, Object valueObj) {
        Resources res = preference.getContext().getResources();
        Object summary = valueObj.toString();

        if (preference instanceof PreferenceScreen) {
            PreferenceScreen ps = (PreferenceScreen) preference;
            // valueObj is ignored here. The summary joins the direct children's texts with ", ".
            // Switch and checkbox children are read with default true and shown as the On or Off
            // text. Every other child is read as a string with default "" and passed back through
            // getSummary.
            int cnt = ps.getPreferenceCount();
            ArrayList<String> summaries = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                Preference p = ps.getPreference(i);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(p.getContext());
                String value = "";
                if (isBooleanType(p)) {
                    value = (sharedPreferences.getBoolean(p.getKey(), true))
                            ? res.getString(R.string.textOn) : res.getString(R.string.textOff);
                } else {
                    value = sharedPreferences.getString(p.getKey(), "");
                }
                summaries.add(getSummary(p, value).toString());
            }

            summary = Helper.Str.join(", ", summaries);
        } else if (preference instanceof RingtonePreference) {
            // For ringtone preferences, look up the correct display value
            // using RingtoneManager.
            String strSummary = summary.toString();

            // An empty value and the configured "none" value both show the "none" label. Anything
            // else is parsed as a ringtone URI.
            if (TextUtils.isEmpty(summary.toString()) ||
                    strSummary.equals(res.getString(R.string.ringtonePrefNoneValue))) {
                // Empty values correspond to 'silent' (no ringtone).
                summary = res.getString(R.string.ringtonePrefNoneEntry);
            } else {
                Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(),
                        Uri.parse(strSummary));

                if (ringtone != null) {
                    summary = ringtone.getTitle(preference.getContext());
                } else {
                    summary = null;
                }
            }
        } else if (preference instanceof ListPreference) {
            // For list preferences, figure out the label of the selected value
            ListPreference listPref = (ListPreference) preference;
            String strSummary = summary.toString();
            // Maps a value to its label by position: if the values array holds the value at index
            // 1, the summary becomes entries[1]. A value not in the list gives null.
            int prefIndex = listPref.findIndexOfValue(strSummary);
            if (prefIndex >= 0) {
                summary = listPref.getEntries()[prefIndex];
            } else {
                summary = null;
            }
        } else if (preference instanceof MultiSelectListPreference) {
            // For multi-select list preferences, join the labels of the selected values
            MultiSelectListPreference listPref = (MultiSelectListPreference) preference;
            ArrayList<String> summaries = new ArrayList<>();
            // Only a HashSet value is handled; any other type yields "". Labels follow the set's
            // iteration order, and a value missing from the list adds null to the joined list.
            if (valueObj instanceof HashSet) {
                HashSet<String> selectedValues = (HashSet<String>) valueObj;
                if (selectedValues.size() > 0) {
                    for (String entry : selectedValues) {
                        int prefIndex = listPref.findIndexOfValue(entry);
                        summaries.add((String) ((prefIndex >= 0) ? listPref.getEntries()[prefIndex] : null));
                    }
                    summary = Helper.Str.join(", ", summaries);
                } else {
                    summary = res.getString(R.string.textMultiSelectEmptySummary);
                }
            } else {
                summary = "";
            }
        } else if (preference instanceof VolumeRangePreference) {
            // For volume range prefs, show low to high, or a single value if both are the same
            VolumeRangePreference volumeRangePref = (VolumeRangePreference) preference;
            // Reads the range from the preference object, not from valueObj. Low 5 and high 5 use
            // the single-value format with 5; low 3 and high 8 use the range format with 3 and 8.
            int lowValue = volumeRangePref.getValueLow();
            int highValue = volumeRangePref.getValueHigh();
            if (lowValue == highValue) {
                summary = String.format(res.getString(R.string.formatTextVolume), lowValue);
            } else {
                summary = String.format(res.getString(R.string.formatTextVolumeRange), lowValue, highValue);
            }
        } else if (isBooleanType(preference)) {
            // For boolean preferences, display On or Off
            String strSummary = summary.toString();
            // Compares text, so both Boolean.TRUE and "true" show On; every other value shows Off.
            if (strSummary.equals("true")) {
                summary = res.getString(R.string.textOn);
            } else {
                summary = res.getString(R.string.textOff);
            }
        } else {
            // For other preference types set the value directly
            if (TextUtils.isEmpty(summary.toString())) {
                summary = res.getString(R.string.textEmptyStringSummary);
            }
        }

        return summary;
    }

    /**
     * Registers the listener for later edits, then calls it directly with the stored value so the
     * summary is right on first display. The direct call only sets summaries and stores nothing.
     */
    private static void bindSummaryToValue(Preference preference, PreferenceGroup prefScreen, ListAdapter la) {
        SummaryToValueListener listener = new SummaryToValueListener(prefScreen, la);
        preference.setOnPreferenceChangeListener(listener);
        listener.onPreferenceChange(preference, getAnyType(preference));
    }

    private static boolean isBooleanType(Preference preference) {
        return preference instanceof SwitchPreference || preference instanceof CheckBoxPreference;
    }

    /**
     * Linear scan of the root adapter using equals. Returns the first matching row, or -1.
     */
    public static int getAdapterPosition(PreferenceScreen preferenceScreen, Preference preference) {
        ListAdapter la = preferenceScreen.getRootAdapter();
        int cnt = la.getCount();
        for(int i = 0; i < cnt; i++) {
            if (la.getItem(i).equals(preference)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A preference value change listener that updates the preference's summary to reflect its new
     * value.
     */
    private static class SummaryToValueListener implements Preference.OnPreferenceChangeListener {

        final PreferenceGroup mPrefScreen;
        /**
         * Cast to BaseAdapter when a nested screen changes, so it must be one in that case.
         */
        final ListAdapter mParentListAdapter;

        private SummaryToValueListener(PreferenceGroup prefScreen, ListAdapter listAdapter) {
            mPrefScreen = prefScreen;
            mParentListAdapter = listAdapter;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue is the value about to be stored, so the summary shows it before
            // SharedPreferences holds it.
            Object summary = getSummary(preference, newValue);

            preference.setSummary(summary != null ? summary.toString() : null);

            // A screen's summary is built from its children, so the parent group's summary is
            // recomputed from stored values and the list is told to redraw.
            if (null != mPrefScreen && preference instanceof PreferenceScreen) {
                summary = getSummary(mPrefScreen, "");
                mPrefScreen.setSummary(( summary != null ) ? summary.toString() : null);
                ((BaseAdapter) mParentListAdapter).notifyDataSetChanged();
            }

            // Returning true lets the framework store the new value.
            return true;
        }
    }
}
