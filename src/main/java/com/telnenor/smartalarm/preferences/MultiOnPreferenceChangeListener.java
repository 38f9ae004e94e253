/*
 * Passes one preference change to a list of listeners in the order they were added. The change is
 * accepted only if every listener returns true. The first false stops the loop, so later listeners
 * never see that change.
 */
package com.telnenor.smartalarm.preferences;

import android.preference.Preference;

import java.util.ArrayList;

public class MultiOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    private final ArrayList<Preference.OnPreferenceChangeListener> listeners = new ArrayList<>();

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        for (Preference.OnPreferenceChangeListener l : listeners) {
            if (!l.onPreferenceChange(preference, newValue)) {
                return false;
            }
        }

        // With no listeners registered, every change is accepted.
        return true;
    }


    public void addOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    public void clearOnPreferenceChangeListeners() {
        listeners.clear();
    }

}
