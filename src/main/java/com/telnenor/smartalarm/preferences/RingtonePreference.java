/*
 * A list preference for choosing an alarm sound, kept as a URI string in the default
 * SharedPreferences under the preference's key. init builds the rows from RingtoneManager: "none",
 * the system default alarm, then each ringtone or alarm sound. It then loads the stored value,
 * writing the default URI when the key is absent, and setKey repeats that load. Each tap in the
 * dialog plays a preview through MediaPlayerManager and records mPath. OK passes mPath to
 * setValue, which commits and notifies the change listener; cancel writes mPreviousPath back.
 * getValue, getEntry and findIndexOfValue read this class's own fields instead of
 * ListPreference's.
 */
package com.telnenor.smartalarm.preferences;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.managers.MediaPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class RingtonePreference extends ListPreference {

    public static final int RINGTONE_DEFAULT_TYPE = RingtoneManager.TYPE_ALARM;
    /**
     * A bit mask, so the cursor lists both ringtone and alarm sounds.
     */
    private static final int RINGTONE_TYPES =
            RingtoneManager.TYPE_RINGTONE |
                    RingtoneManager.TYPE_ALARM;
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private Resources mResources;
    private String mKey;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    /**
     * Starts at 0, the "none" row, until setValue, a dialog tap or a cancel changes it.
     */
    private int mActivePositionInList;
    /**
     * Holds only what setValue stored in this instance; loadData sets mPath, not this field.
     */
    private String mValue;
    /**
     * The last confirmed value, which a cancel writes back to preferences.
     */
    private String mPreviousPath;
    /**
     * The value picked in the open dialog, which OK saves.
     */
    private String mPath;

    private MediaPlayerManager mMediaPlayerManager;


    public RingtonePreference(Context context) {
        super(context);
        init(context);
    }

    public RingtonePreference(Context context, AttributeSet attrs) {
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
        loadData(RingtoneManager.getDefaultUri(RINGTONE_DEFAULT_TYPE).toString());
    }


    private void init(Context context) {

        mContext = context;
        mResources = context.getResources();
        mKey = getKey();

        RingtoneManager ringtoneManager = new RingtoneManager(mContext);
        ringtoneManager.setType(RINGTONE_TYPES);
        // Makes each ringtone this manager hands out stop the one it handed out before.
        ringtoneManager.setStopPreviousRingtone(true);
        Cursor cursor = ringtoneManager.getCursor();

        List<String> entries = new ArrayList<>();
        List<String> values = new ArrayList<>();

        // "none" is always row 0 and the system default row 1; the cursor rows follow from index
        // 2.
        entries.add(mResources.getString(R.string.ringtonePrefNoneEntry));
        values.add(mResources.getString(R.string.ringtonePrefNoneValue));

        Uri defaultUri = RingtoneManager.getDefaultUri(RINGTONE_DEFAULT_TYPE);
        Ringtone defaultRingtone = RingtoneManager.getRingtone(mContext, defaultUri);

        entries.add(defaultRingtone.getTitle(mContext));
        values.add(defaultUri.toString());


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);

            // Rows are deduplicated by title. A sound whose title matches an earlier row,
            // including the none label or the default's title, is skipped, even if it is a
            // different sound.
            if (!entries.contains(title)) {

                String ringtoneUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                int rowId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                entries.add(title);
                values.add(ringtoneUri + "/" + rowId);

            }

            cursor.moveToNext();

        }
        // The cursor is closed once every row has been read; the lists already hold copies of the
        // strings.
        cursor.close();

        // The two arrays stay parallel: index i of mEntries labels index i of mEntryValues.
        mEntries = entries.toArray(new CharSequence[0]);
        mEntryValues = values.toArray(new CharSequence[0]);
        setEntries(mEntries);
        setEntryValues(mEntryValues);
        // The key may still be null here for a preference built in code; setKey reloads once the
        // key is known.
        loadData(defaultUri.toString());

    }

    @SuppressLint("ApplySharedPref")
    private void loadData(String defaultValue) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // When the key is missing, the default is written and taken as the current value.
        if (sharedPrefs.contains(mKey)) {// check if string exists
            mPath = sharedPrefs.getString(mKey, defaultValue);
            mPreviousPath = mPath;
        } else {
            mPath = defaultValue;
            mPreviousPath = mPath;
            // After this write, the stored value and both paths are the same default URI.
            editor.putString(mKey, defaultValue); // add ringtone default
            // commit now, rather than wait for auto-save by Android
            editor.commit();
        }

    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void setValue(String value) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // add to sharedPrefs
        editor.putString(mKey, value);
        // commit now, rather than wait for auto-save by Android
        editor.commit();

        // A value not among the rows, such as a stored URI whose sound is no longer listed, gives
        // -1. Then no row is checked and getEntry returns null.
        mActivePositionInList = findIndexOfValue(value);
        mValue = value;
        // A later cancel restores this value.
        mPreviousPath = value;

        // The listener runs after the commit and its return value is ignored, so a false does not
        // undo the write.
        OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
        if (listener != null) {
            listener.onPreferenceChange(this, value);
        }

    }

    // when dialog is canceled, sets sharedPreferences back to previous values
    @SuppressLint("ApplySharedPref")
    private void setPreviousValues() {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // add to sharedPrefs
        editor.putString(mKey, mPreviousPath);
        // commit now, rather than wait for auto-save by Android
        editor.commit();

    }

    @Override
    public void setValueIndex(int index) {

        // The index must lie within the rows; an index outside them throws
        // ArrayIndexOutOfBoundsException.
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
        // A null value or missing arrays give -1. The elements are Strings, so equals compares by
        // content.
        if (value != null && mEntryValues != null) {
            for (int i = 0; i < mEntryValues.length; i++) {
                if (mEntryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }


    private void startRingtone(String uriString) {

        // Stopping first means at most one preview plays at a time, even when "none" is tapped
        // next.
        stopRingtone();

        // check if play button calls on "none" entry
        if (uriString.equals(mResources.getString(R.string.ringtonePrefNoneValue))) {
            return;
        }

        // Alarm usage and the alarm stream make the preview play like the alarm itself.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build();

        mMediaPlayerManager = new MediaPlayerManager(mContext);
        mMediaPlayerManager.setMediaPath(uriString);
        mMediaPlayerManager.setAudioAttributes(audioAttributes);
        mMediaPlayerManager.setFocusGainType(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        mMediaPlayerManager.setAcceptsDelayedFocusGain(false);
        mMediaPlayerManager.setWillPauseWhenDucked(false);
        mMediaPlayerManager.setLoopAmount(1);
        // When playback stops, audio focus is given up, guarded in case stopRingtone has already
        // cleared the manager.
        mMediaPlayerManager.setOnStopListener(new Runnable() {
            @Override
            public void run() {

                if (mMediaPlayerManager != null) {
                    mMediaPlayerManager.abandonAudioFocus();
                }

            }
        });
        // Focus is requested before playback starts.
        mMediaPlayerManager.requestAudioFocus();
        mMediaPlayerManager.play();

    }


    private void stopRingtone() {

        if (mMediaPlayerManager != null) {
            // Releasing and clearing the manager makes repeated calls do nothing.
            mMediaPlayerManager.release();
            mMediaPlayerManager = null;
        }

    }


    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // The checked row comes from the last setValue, dialog pick or cancel; -1 checks nothing.
        builder.setSingleChoiceItems(mEntries,
                mActivePositionInList,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The row is recorded even if the preview fails.
                        mActivePositionInList = which;
                        String value = mEntryValues[which].toString();

                        try {
                            startRingtone(value);
                            // mPath changes only when the preview did not throw. A sound that
                            // fails to play still becomes the checked row, but OK saves the
                            // previous pick.
                            mPath = value;
                        } catch (Exception ex) {
                            Log.e(TAG, "Play Error: " + ex);
                        }

                        // The click listener is called on every tap, not once per dialog.
                        OnPreferenceClickListener listener = getOnPreferenceClickListener();
                        if (listener != null) {
                            listener.onPreferenceClick(RingtonePreference.this);
                        }

                    }
                });

        // The preference itself is the button listener, which is how onDialogClosed learns whether
        // OK was pressed.
        builder.setPositiveButton(mResources.getString(R.string.ringtonePrefPositiveButtonText), this);
        builder.setNegativeButton(mResources.getString(R.string.ringtonePrefNegativeButtonText), this);

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // The preview stops whichever way the dialog closed.
        stopRingtone();

        // OK saves mPath, the last tap that previewed without error, or the loaded value if there
        // was none.
        if (positiveResult && mActivePositionInList >= 0 && getEntryValues() != null) {
            setValue(mPath);
        }

        // on cancel, set shared prefs and the checked row back to previous
        if (!positiveResult) {
            mPath = mPreviousPath;
            // Resets the checked row for the next time the dialog opens.
            mActivePositionInList = findIndexOfValue(mPath);
            setPreviousValues();
        }

    }


}
