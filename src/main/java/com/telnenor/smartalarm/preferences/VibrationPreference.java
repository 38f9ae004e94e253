/*
 * A list preference for choosing a vibration pattern name, kept in the default SharedPreferences
 * under the preference's key. Rows come from two resource arrays of equal length. Each name maps
 * to a static array in the Vibrator pattern format: a start delay, then alternating on and off
 * durations in milliseconds. Previews use the instance map, and other code uses the static
 * getVibrationPattern. init builds the rows and loads the stored name, writing "none" when it is
 * absent, and setKey repeats that load. Dialog taps play a preview once. OK asks
 * callChangeListener and then calls setValue; cancel restores mPreviousValue.
 */
package com.telnenor.smartalarm.preferences;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.telnenor.smartalarm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VibrationPreference extends ListPreference {

    /**
     * Previews and getVibrationPattern look patterns up by these names, so a resource value that
     * differs from them never vibrates.
     */
    public static final String PATTERN_VALUE_NONE = "none";
    public static final String PATTERN_VALUE_JACKHAMMER = "jackhammer";
    public static final String PATTERN_VALUE_HEARTBEAT = "heartbeat";
    public static final String PATTERN_VALUE_SOS = "sos";

    /**
     * Durations in milliseconds.
     */
    private final static int mDot = 150;
    private final static int mShortGap = 150;
    private final static int mDash = 375;
    private final static int mMediumGap = 375;
    private final static int mLongGap = 750;
    private final static int mBeat = 250;
    private final static int mInterbeat = 100;
    private final static int mBetweenBeatPairs = 700;
    private final static int mRepeatGap = 1000;
    /**
     * Three dots, three dashes, three dots, then a 1000 ms pause. The array has 19 values and ends
     * on an off period, so one pass lasts 900+900+750+1125+1000 = 4675 ms.
     */
    private final static long[] mSosPattern = new long[]{0, mDot, mShortGap, mDot, mShortGap, mDot, mMediumGap, mDash,
            mShortGap, mDash, mShortGap, mDash, mMediumGap, mDot, mShortGap, mDot, mShortGap, mDot, mRepeatGap};
    /**
     * Two pairs of 250 ms beats, then a 1000 ms pause: 4×250 + 2×100 + 700 + 1000 = 2900 ms per
     * pass.
     */
    private final static long[] mHeartbeatPattern = new long[]{0, mBeat, mInterbeat, mBeat, mBetweenBeatPairs, mBeat,
            mInterbeat, mBeat, mRepeatGap};
    /**
     * After the zero delay come 25 values of 100 ms, giving 13 pulses and 12 gaps, then a 1000 ms
     * pause: 3500 ms per pass.
     */
    private final static long[] mJackhammerPattern = new long[]{0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
            100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, mRepeatGap};

    /**
     * Maps each pattern name to its array; "none" maps to null, so a lookup of "none" and of an
     * unknown name both return null.
     */
    private final HashMap<String, long[]> mVibrationPatterns = new HashMap<>();

    private Context mContext;
    private Resources mResources;
    private String mKey;
    /**
     * The last confirmed name, which a cancel writes back to preferences.
     */
    private String mPreviousValue;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    /**
     * Starts at 0 but is recomputed from getValue each time the dialog opens.
     */
    private int mActivePositionInList;
    private String mValue;

    private Vibrator mVibrator;


    public VibrationPreference(Context context) {
        super(context);
        init(context);
    }

    public VibrationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A preference built in code gets its key after construction, so the stored value is read
     * again under the new key.
     */
    @Override
    public void setKey(String key) {
        super.setKey(key);
        mKey = key;
        loadData();
    }


    private void init(Context context) {

        mContext = context;
        mResources = context.getResources();
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mKey = getKey();

        mVibrationPatterns.put(PATTERN_VALUE_NONE, null);
        mVibrationPatterns.put(PATTERN_VALUE_SOS, mSosPattern);
        mVibrationPatterns.put(PATTERN_VALUE_HEARTBEAT, mHeartbeatPattern);
        mVibrationPatterns.put(PATTERN_VALUE_JACKHAMMER, mJackhammerPattern);


        List<String> entries = new ArrayList<>();
        List<String> values = new ArrayList<>();

        String[] entriesArray = mResources.getStringArray(R.array.vibrationPrefEntries);
        String[] valuesArray = mResources.getStringArray(R.array.vibrationPrefValues);

        // Unequal arrays would break the pairing of labels with values, so construction fails
        // instead.
        if (entriesArray.length != valuesArray.length) {
            throw new IllegalStateException("Entries and values string-arrays are not the same length.");
        }

        for (int i = 0; i < entriesArray.length; i++) {

            entries.add(entriesArray[i]);
            values.add(valuesArray[i]);

        }

        mEntries = entries.toArray(new CharSequence[0]);
        mEntryValues = values.toArray(new CharSequence[0]);
        setEntries(mEntries);
        setEntryValues(mEntryValues);
        loadData();

    }

    @SuppressLint("ApplySharedPref")
    private void loadData() {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // A stored name is read as is, even if it is not in the rows; a missing key gets "none"
        // written at once.
        if (sharedPrefs.contains(mKey)) {// check if string exists
            mValue = sharedPrefs.getString(mKey, PATTERN_VALUE_NONE);
            mPreviousValue = mValue;
        } else {
            mValue = PATTERN_VALUE_NONE;
            mPreviousValue = mValue;
            editor.putString(mKey, mValue); // add vibration pattern default
            editor.commit();// commit now, rather than wait for auto-save by Android
        }

    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void setValue(String value) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(mKey, value);// add to sharedPrefs
        editor.commit();// commit now, rather than wait for auto-save by Android

        // The value must be one of the rows. An unknown one makes the index -1, and the array read
        // throws after the commit above has already stored it.
        mActivePositionInList = findIndexOfValue(value);
        mValue = mEntryValues[mActivePositionInList].toString();
        // A later cancel restores this value.
        mPreviousValue = mValue;

        OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
        if (listener != null) {
            // On a dialog OK, callChangeListener has already asked the listener, so it runs a
            // second time here and its result is ignored.
            listener.onPreferenceChange(this, mValue);
        }

    }

    // when dialog is canceled, sets sharedPreferences back to previous values
    @SuppressLint("ApplySharedPref")
    private void setPreviousValues() {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(mKey, mPreviousValue);// add to sharedPrefs
        editor.commit();// commit now, rather than wait for auto-save by Android

    }

    @Override
    public void setValueIndex(int index) {
        if (mEntryValues != null) {
            setValue(mEntryValues[index].toString());
        }
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public CharSequence getEntry() {
        int index = findIndexOfValue(mValue);
        return index >= 0 && mEntries != null ? mEntries[index] : null;
    }

    @Override
    public int findIndexOfValue(String value) {
        if (value != null && mEntryValues != null) {
            for (int i = 0; i < mEntryValues.length; i++) {
                if (mEntryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }


    public boolean isVibrationSupportedOnDevice() {
        return mVibrator.hasVibrator();
    }


    /**
     * Returns the shared static array for the name. "none" and unknown names give null, and a null
     * key throws NullPointerException from the string switch.
     */
    public static long[] getVibrationPattern(String key) {

        long[] currentVibrationPattern = null;
        switch (key) {
            case PATTERN_VALUE_SOS:
                currentVibrationPattern = mSosPattern;
                break;
            case PATTERN_VALUE_HEARTBEAT:
                currentVibrationPattern = mHeartbeatPattern;
                break;
            case PATTERN_VALUE_JACKHAMMER:
                currentVibrationPattern = mJackhammerPattern;
                break;
        }

        return currentVibrationPattern;

    }


    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Unlike the ringtone preference, the checked row is taken from the current value each
        // time the dialog opens.
        mActivePositionInList = findIndexOfValue(getValue());

        builder.setSingleChoiceItems(getEntries(), mActivePositionInList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mActivePositionInList = which;
                // Any running preview stops before the next one, including when "none" is tapped.
                mVibrator.cancel();

                // check that an entry is selected; the "none" pattern is null
                if (mActivePositionInList >= 0) {
                    long[] vibrationPattern = mVibrationPatterns.get(mEntryValues[mActivePositionInList].toString());
                    if (vibrationPattern != null) {
                        // A repeat index of -1 plays the pattern once.
                        mVibrator.vibrate(vibrationPattern, -1);
                    }
                }

            }
        });

        builder.setPositiveButton(mResources.getString(R.string.vibrationPrefPositiveButtonText), this);
        builder.setNegativeButton(mResources.getString(R.string.vibrationPrefNegativeButtonText), this);

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // The preview stops whichever way the dialog closed.
        mVibrator.cancel();

        // OK saves only if the change listener accepts the tapped row.
        if (positiveResult && mActivePositionInList >= 0 && getEntryValues() != null) {
            String value = getEntryValues()[mActivePositionInList].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }

        // on cancel, set shared prefs back to previous
        if (!positiveResult) {
            // mPreviousValue is the last value loaded or set, so cancel restores the confirmed
            // choice.
            mValue = mPreviousValue;
            // The checked row is not reset here, since the next dialog recomputes it from the
            // value.
            setPreviousValues();
        }

    }


}
