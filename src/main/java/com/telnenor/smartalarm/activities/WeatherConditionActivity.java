/*
 * Lets the user create or edit one weather condition of an alarm on a preference screen whose
 * values live in the default SharedPreferences. On a fresh start, init copies either the passed
 * condition or a preset into those shared preferences. The nested PrefFragment shows and edits
 * them, keeps a preset selector in step, and checks linked fields through the activity's validate
 * methods. The commit button reads the preferences back with createWeatherCondition, validates the
 * result and returns it as the activity result. Preset values are defined once in
 * applyPresetToWeatherCondition and reused to fill objects, to fill preference widgets and to
 * recognize a matching preset.
 */
package com.telnenor.smartalarm.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.WeatherCondition;
import com.telnenor.smartalarm.preferences.MultiOnPreferenceChangeListener;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.MathUtils;
import com.telnenor.smartalarm.utils.PreferenceUtils;
import com.telnenor.smartalarm.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Works in MODE_ADD or MODE_EDIT, chosen in init from which extras are present and kept across
 * recreation in the saved state. Callers build the intent with one of the getStartIntent
 * overloads. On RESULT_OK the result holds EXTRA_KEY_WEATHER_CONDITION, plus
 * EXTRA_KEY_LIST_POSITION in edit mode.
 */
public class WeatherConditionActivity extends BaseActivity {

    public static final String EXTRA_KEY_ALARM = "alarm";
    public static final String EXTRA_KEY_WEATHER_CONDITION = "weatherCondition";
    public static final String EXTRA_KEY_LIST_POSITION = "listPosition";
    /**
     * Bundle keys for onSaveInstanceState. They are separate from the intent extra keys above,
     * which are read only on a fresh start.
     */
    private static final String STATE_KEY_ALARM = "mAlarm";
    private static final String STATE_KEY_WEATHER_CONDITION = "mWeatherCondition";
    private static final String STATE_KEY_LIST_POSITION = "mListPosition";
    private static final String STATE_KEY_MODE = "mMode";
    /**
     * A value of 0, set by the constructor, means neither mode. init leaves it at 0 when it
     * finishes early, and onCreate then wires no commit handler.
     */
    private static final int MODE_ADD = 1;
    private static final int MODE_EDIT = 2;
    /**
     * Preset ids are stored as the value of the preset preference and compared with equals.
     * PRESET_CUSTOM has no case in applyPresetToWeatherCondition, so applying it leaves an object
     * unchanged.
     */
    private static final String PRESET_CUSTOM = "custom";
    private static final String PRESET_WAKE_UP_EARLY_BEAUTIFUL_MORNING = "wakeUpEarlyBeautifulMorning";
    private static final String PRESET_WAKE_UP_LATE_GLOOMY_DAY_AHEAD = "wakeUpLateGloomyDayAhead";
    private static final String PRESET_WAKE_UP_EARLY_RAINY_ROADS = "wakeUpEarlyRainyRoads";
    private static final String PRESET_WAKE_UP_EARLY_SNOWY_NIGHT = "wakeUpEarlySnowyNight";
    private static final String PRESET_WAKE_UP_VERY_EARLY_ICY_NIGHT = "wakeUpVeryEarlyIcyNight";
    private static final String PRESET_CANCEL_ALARM_TOO_MANY_CLOUDS = "cancelAlarmTooManyClouds";
    private static final String PRESET_CANCEL_ALARM_TOO_MUCH_RAIN = "cancelAlarmTooMuchRain";
    /**
     * The condition being worked on. In edit mode it is the instance read from the intent;
     * createWeatherCondition overwrites its fields and returns this same object.
     */
    private WeatherCondition mWeatherCondition;
    /**
     * The alarm the condition belongs to. Its other conditions are what validateTimeAdjustment
     * compares a new time adjustment against.
     */
    private Alarm mAlarm;
    /**
     * Index of the edited condition in the alarm's list, or -1 in add mode. validateTimeAdjustment
     * skips this index, and no list index ever equals -1.
     */
    private int mListPosition;
    private int mMode;
    /**
     * Assigned at the top of onCreate, before init runs, because init reaches loadPreferences,
     * which looks up every preference key through it.
     */
    private Resources mResources;

    public WeatherConditionActivity() {
        mMode = 0;
        mListPosition = -1;
    }

    /**
     * Intent for add mode. With no condition extra, init creates a new condition from the
     * rainy-roads preset. The cast selects the Parcelable overload of putExtra, which matches
     * getParcelableExtra in init.
     */
    public static Intent getStartIntent(Context c, Alarm alarm) {
        Intent intent = new Intent(c, WeatherConditionActivity.class);
        intent.putExtra(EXTRA_KEY_ALARM, (Parcelable) alarm);
        return intent;
    }

    /**
     * Intent for edit mode. listPosition must not be -1, since init finishes the activity when it
     * is. It comes back unchanged in the result extras.
     */
    public static Intent getStartIntent(Context c, Alarm alarm, WeatherCondition wc, int listPosition) {
        Intent intent = new Intent(c, WeatherConditionActivity.class);
        intent.putExtra(EXTRA_KEY_ALARM, (Parcelable) alarm);
        intent.putExtra(EXTRA_KEY_WEATHER_CONDITION, (Parcelable) wc);
        intent.putExtra(EXTRA_KEY_LIST_POSITION, listPosition);
        return intent;
    }

    /**
     * Reads the start intent on a fresh start only and seeds the shared preferences that the
     * fragment will show. In edit mode, getPresetFromWeatherCondition finds which preset, if any,
     * equals the condition. For PRESET_CUSTOM, loadPreferences applies nothing, so the condition's
     * own values are what get written. A missing alarm, or a condition without a list position,
     * finishes the activity with mMode still 0.
     */
    private void init() {
        Intent intent = getIntent();
        mAlarm = intent.getParcelableExtra(EXTRA_KEY_ALARM);

        if (mAlarm != null) {
            mWeatherCondition = intent.getParcelableExtra(EXTRA_KEY_WEATHER_CONDITION);
            if (mWeatherCondition != null) { // Edit existing
                mListPosition = intent.getIntExtra(EXTRA_KEY_LIST_POSITION, -1);
                if (mListPosition != -1) {
                    // Example: a condition equal to the snowy-night preset writes that preset id
                    // and its values. One that differs in any field writes PRESET_CUSTOM and its
                    // own values.
                    loadPreferences(getPresetFromWeatherCondition(mWeatherCondition));
                    mMode = MODE_EDIT;
                } else {
                    // something went wrong. we need a valid list position
                    finish();
                }
            } else { // Add new
                mWeatherCondition = new WeatherCondition();
                // The new, empty condition is not changed here. Only the rainy-roads values and
                // that preset id are written to the shared preferences, and createWeatherCondition
                // later fills the object from them.
                loadPreferences(PRESET_WAKE_UP_EARLY_RAINY_ROADS);
                mMode = MODE_ADD;
            }
        } else {
            // something went wrong. we need a valid alarm
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mResources = getResources();

        // State is restored before super.onCreate, which can recreate fragments. The fragment's
        // listeners call validateTimeAdjustment and validateObservationPeriod, which read mAlarm
        // and mListPosition. On restore init is skipped, so the shared preferences keep the user's
        // edits instead of being seeded again.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt(STATE_KEY_MODE);
            // Both models travel as Serializable in the saved state, while the intent extras carry
            // them as Parcelable.
            mAlarm = (Alarm) savedInstanceState.getSerializable(STATE_KEY_ALARM);
            mWeatherCondition = (WeatherCondition) savedInstanceState.getSerializable(STATE_KEY_WEATHER_CONDITION);
            mListPosition = savedInstanceState.getInt(STATE_KEY_LIST_POSITION);
        } else {
            // Runs before setContentView, so the shared preferences already hold this condition's
            // values when the layout is inflated.
            init();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_condition);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            // One button serves both modes; only its label, the title and the result extras
            // differ.
            Button actionCommitWeatherCondition = findViewById(R.id.actionCommitWeatherCondition);
            if (mMode == MODE_ADD) {
                actionBar.setTitle(R.string.activityTitleAddWeatherCondition);
                actionCommitWeatherCondition.setText(mResources.getString(R.string.toolbarActionMenuTextAddWeatherCondition));
                actionCommitWeatherCondition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // createWeatherCondition returns mWeatherCondition itself, so the object
                        // keeps the values just read even when the checks below reject them.
                        WeatherCondition wc = createWeatherCondition();
                        // An empty weather-type selection is rejected first, with its own message,
                        // before the time and period checks run.
                        if (wc.getWeatherTypes().size() == 0) {
                            Toast.makeText(WeatherConditionActivity.this, mResources.getString(R.string.textErrorMustSelectWeatherCondition), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // On failure, validateAll has already shown the reason in a toast, so the
                        // screen just stays open.
                        if (!validateAll(wc)) {
                            return;
                        }

                        Intent resultData = new Intent();
                        // Add mode puts only the condition in the result, with no list position.
                        resultData.putExtra(WeatherConditionActivity.EXTRA_KEY_WEATHER_CONDITION, (Parcelable) wc);
                        setResult(RESULT_OK, resultData);
                        finish();
                    }
                });
            } else if (mMode == MODE_EDIT) {
                // The title shows a 1-based number: mListPosition 0 is displayed as 1.
                actionBar.setTitle(String.format(mResources.getString(R.string.activityTitleEditWeatherCondition), mListPosition + 1));
                actionCommitWeatherCondition.setText(mResources.getString(R.string.toolbarActionMenuTextEditWeatherCondition));
                actionCommitWeatherCondition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeatherCondition wc = createWeatherCondition();

                        if (wc.getWeatherTypes().size() == 0) {
                            Toast.makeText(WeatherConditionActivity.this, mResources.getString(R.string.textErrorMustSelectWeatherCondition), Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (!validateAll(wc)) {
                            return;
                        }

                        Intent resultData = new Intent();
                        resultData.putExtra(WeatherConditionActivity.EXTRA_KEY_WEATHER_CONDITION, (Parcelable) wc);
                        // The position given at start is returned unchanged next to the edited
                        // condition.
                        resultData.putExtra(WeatherConditionActivity.EXTRA_KEY_LIST_POSITION, mListPosition);
                        setResult(RESULT_OK, resultData);
                        finish();
                    }
                });
            }
        } else {
            // Without an action bar the commit button is never wired, so the screen closes without
            // setting a result here.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only what is needed to skip init on recreation; the edited values themselves
        // already live in the shared preferences.
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_KEY_MODE, mMode);
        outState.putSerializable(STATE_KEY_ALARM, mAlarm);
        outState.putSerializable(STATE_KEY_WEATHER_CONDITION, mWeatherCondition);
        outState.putInt(STATE_KEY_LIST_POSITION, mListPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also returns RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the explicit cancel result with an empty intent,
        // followed by finish, replaces it. Edits stay in the shared preferences but are not
        // returned.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * This fills and returns mWeatherCondition itself rather than a new object, so its id is kept.
     * A non-numeric amount or hours string becomes 0, which validation then rejects. A cleared or
     * non-numeric precipitation amount becomes 0, its default, which means any amount.
     */
    public WeatherCondition createWeatherCondition() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Only the three numeric text fields fall back to resource defaults. The list fields below
        // fall back to an empty string and the switch to false.
        String timeAdjustmentAmountString = sharedPreferences.getString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAmount), mResources.getString(R.string.prefWeatherConditionsTimeAdjustmentAmountDefaultValue));
        String observationPeriodHoursString = sharedPreferences.getString(mResources.getString(R.string.prefKeyWeatherConditionsObservationPeriodHours), mResources.getString(R.string.prefWeatherConditionsObservationPeriodHoursDefaultValue));
        String precipitationConditionsAmountString = sharedPreferences.getString(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsAmount), mResources.getString(R.string.prefWeatherConditionsPrecipitationConditionsAmountDefaultValue));

        int timeAdjustmentAmount = 0;
        int observationPeriodHours = 0;
        double precipitationConditionsAmount = 0;
        if (Helper.Str.isNumeric(timeAdjustmentAmountString)) {
            timeAdjustmentAmount = Integer.parseInt(timeAdjustmentAmountString);
        }
        if (Helper.Str.isNumeric(observationPeriodHoursString)) {
            observationPeriodHours = Integer.parseInt(observationPeriodHoursString);
        }
        // The amount is parsed as a double so that fractional preset values such as 2.5 or 0.25
        // survive. The two integer fields above go through isNumeric and parseInt instead.
        try {
            precipitationConditionsAmount = Double.parseDouble(precipitationConditionsAmountString);
        } catch (NumberFormatException ignored) {
        }

        // Every condition built here is enabled, whatever state it had before.
        mWeatherCondition.setIsEnabled(true);
        mWeatherCondition.setAlarmBehaviorCancel(sharedPreferences.getBoolean(mResources.getString(R.string.prefKeyWeatherConditionsAlarmBehaviorCancel), false));
        mWeatherCondition.setTimeAdjustmentAmount(timeAdjustmentAmount);
        mWeatherCondition.setTimeAdjustmentLength(sharedPreferences.getString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentLength), ""));
        mWeatherCondition.setTimeAdjustmentAdjustment(sharedPreferences.getString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAdjustment), ""));
        mWeatherCondition.setWeatherMatching(sharedPreferences.getString(mResources.getString(R.string.prefKeyWeatherConditionsWeatherMatching), ""));
        mWeatherCondition.setPrecipitationConditionsAmount(precipitationConditionsAmount);
        mWeatherCondition.setPrecipitationConditionsMeasurementUnit(sharedPreferences.getString(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsMeasurementUnit), ""));
        mWeatherCondition.setPrecipitationConditionsOperator(sharedPreferences.getString(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsOperator), ""));
        mWeatherCondition.setObservationPeriodHours(observationPeriodHours);
        mWeatherCondition.setObservationPeriodPeriod(sharedPreferences.getString(mResources.getString(R.string.prefKeyWeatherConditionsObservationPeriodPeriod), ""));

        // A missing weather-type key yields an empty list, which both commit handlers reject. The
        // list follows the set's iteration order, not the order in which the types were picked.
        ArrayList<String> weatherTypes = new ArrayList<>();
        for (String weatherTypeId : sharedPreferences.getStringSet(mResources.getString(R.string.prefKeyWeatherConditionsWeatherType), new HashSet<String>())) {
            weatherTypes.add(weatherTypeId);
        }
        mWeatherCondition.setWeatherTypes(weatherTypes);

        return mWeatherCondition;
    }

    /**
     * Writes a complete condition to the shared preference keys that the fragment's preferences
     * read: the preset id plus every field. The values come from the object returned by
     * cloneParcelable after the preset is applied to it, not from mWeatherCondition directly.
     * commit writes synchronously, so the values are stored before init returns and onCreate
     * inflates the layout.
     */
    @SuppressLint("ApplySharedPref")
    public void loadPreferences(@Preset String preset) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Clone the object before we apply the preset because we want to preserve the original instance.
        WeatherCondition weatherConditionClone = Helper.Obj.cloneParcelable(mWeatherCondition, WeatherCondition.CREATOR);
        applyPresetToWeatherCondition(preset, weatherConditionClone);

        // The preset id is stored exactly as given, so PRESET_CUSTOM is written when no preset
        // matched.
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsPresetPreset), preset);
        editor.putBoolean(mResources.getString(R.string.prefKeyWeatherConditionsAlarmBehaviorCancel), weatherConditionClone.isAlarmBehaviorCancel());
        // Numbers are stored as strings because the matching preferences edit text, and
        // createWeatherCondition parses them back. Example: amount 20 is stored as "20", and
        // Double.toString stores the snowy-night precipitation 2.5 as "2.5" and 0 as "0.0".
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAmount), Integer.toString(weatherConditionClone.getTimeAdjustmentAmount()));
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentLength), weatherConditionClone.getTimeAdjustmentLength());
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAdjustment), weatherConditionClone.getTimeAdjustmentAdjustment());
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsWeatherMatching), weatherConditionClone.getWeatherMatching());
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsAmount), Double.toString(weatherConditionClone.getPrecipitationConditionsAmount()));
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsMeasurementUnit), weatherConditionClone.getPrecipitationConditionsMeasurementUnit());
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsOperator), weatherConditionClone.getPrecipitationConditionsOperator());
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsObservationPeriodHours), Integer.toString(weatherConditionClone.getObservationPeriodHours()));
        editor.putString(mResources.getString(R.string.prefKeyWeatherConditionsObservationPeriodPeriod), weatherConditionClone.getObservationPeriodPeriod());

        // The weather-type preference holds a string set, so the list is turned into one;
        // duplicates and list order are dropped.
        HashSet<String> weatherTypesSet = new HashSet<>(weatherConditionClone.getWeatherTypes());
        editor.putStringSet(mResources.getString(R.string.prefKeyWeatherConditionsWeatherType), weatherTypesSet);

        editor.commit();
    }

    /**
     * Each listed preset sets the same eleven fields of the given object; the enabled flag is not
     * touched. A preset id with no case here, such as PRESET_CUSTOM, leaves the object unchanged.
     * loadPreferences, getPresetFromWeatherCondition and the fragment all take their preset values
     * from this one method.
     */
    public void applyPresetToWeatherCondition(@Preset String preset, WeatherCondition wcToApplyPresetOn) {
        switch (preset) {
            case PRESET_WAKE_UP_EARLY_BEAUTIFUL_MORNING:
                wcToApplyPresetOn.setAlarmBehaviorCancel(false);
                wcToApplyPresetOn.setTimeAdjustmentAmount(1);
                wcToApplyPresetOn.setTimeAdjustmentLength("hour");
                wcToApplyPresetOn.setTimeAdjustmentAdjustment("earlier");
                wcToApplyPresetOn.setWeatherTypes(new ArrayList<>(Arrays.asList("clear", "mostlyClear", "partlyClear", "intermittentClouds")));
                wcToApplyPresetOn.setWeatherMatching("always");
                wcToApplyPresetOn.setPrecipitationConditionsAmount(0D);
                wcToApplyPresetOn.setPrecipitationConditionsMeasurementUnit("in");
                wcToApplyPresetOn.setPrecipitationConditionsOperator("gte");
                wcToApplyPresetOn.setObservationPeriodHours(4);
                wcToApplyPresetOn.setObservationPeriodPeriod("forecast");
                break;

            case PRESET_WAKE_UP_LATE_GLOOMY_DAY_AHEAD:
                wcToApplyPresetOn.setAlarmBehaviorCancel(false);
                wcToApplyPresetOn.setTimeAdjustmentAmount(45);
                wcToApplyPresetOn.setTimeAdjustmentLength("minute");
                wcToApplyPresetOn.setTimeAdjustmentAdjustment("later");
                wcToApplyPresetOn.setWeatherTypes(new ArrayList<>(Arrays.asList("clear", "mostlyClear", "partlyClear", "intermittentClouds")));
                wcToApplyPresetOn.setWeatherMatching("never");
                wcToApplyPresetOn.setPrecipitationConditionsAmount(0D);
                wcToApplyPresetOn.setPrecipitationConditionsMeasurementUnit("in");
                wcToApplyPresetOn.setPrecipitationConditionsOperator("gte");
                wcToApplyPresetOn.setObservationPeriodHours(4);
                wcToApplyPresetOn.setObservationPeriodPeriod("forecast");
                break;

            // The preset used for every new condition in init: 20 minutes earlier when at least
            // one of six rain-type weather types matches, over a 2-hour historical period.
            case PRESET_WAKE_UP_EARLY_RAINY_ROADS:
                wcToApplyPresetOn.setAlarmBehaviorCancel(false);
                wcToApplyPresetOn.setTimeAdjustmentAmount(20);
                wcToApplyPresetOn.setTimeAdjustmentLength("minute");
                wcToApplyPresetOn.setTimeAdjustmentAdjustment("earlier");
                wcToApplyPresetOn.setWeatherTypes(new ArrayList<>(Arrays.asList("showers", "rain", "thunderstorms", "freezingRain", "sleet", "rainAndSnow")));
                wcToApplyPresetOn.setWeatherMatching("atLeastOneMatch");
                wcToApplyPresetOn.setPrecipitationConditionsAmount(0D);
                wcToApplyPresetOn.setPrecipitationConditionsMeasurementUnit("in");
                wcToApplyPresetOn.setPrecipitationConditionsOperator("gte");
                wcToApplyPresetOn.setObservationPeriodHours(2);
                wcToApplyPresetOn.setObservationPeriodPeriod("historical");
                break;

            case PRESET_WAKE_UP_EARLY_SNOWY_NIGHT:
                wcToApplyPresetOn.setAlarmBehaviorCancel(false);
                wcToApplyPresetOn.setTimeAdjustmentAmount(15);
                wcToApplyPresetOn.setTimeAdjustmentLength("minute");
                wcToApplyPresetOn.setTimeAdjustmentAdjustment("earlier");
                wcToApplyPresetOn.setWeatherTypes(new ArrayList<>(Arrays.asList("snow", "rainAndSnow", "flurries")));
                wcToApplyPresetOn.setWeatherMatching("atLeastOneMatch");
                wcToApplyPresetOn.setPrecipitationConditionsAmount(2.5);
                wcToApplyPresetOn.setPrecipitationConditionsMeasurementUnit("in");
                wcToApplyPresetOn.setPrecipitationConditionsOperator("gte");
                wcToApplyPresetOn.setObservationPeriodHours(8);
                wcToApplyPresetOn.setObservationPeriodPeriod("historical");
                break;

            case PRESET_WAKE_UP_VERY_EARLY_ICY_NIGHT:
                wcToApplyPresetOn.setAlarmBehaviorCancel(false);
                wcToApplyPresetOn.setTimeAdjustmentAmount(30);
                wcToApplyPresetOn.setTimeAdjustmentLength("minute");
                wcToApplyPresetOn.setTimeAdjustmentAdjustment("earlier");
                wcToApplyPresetOn.setWeatherTypes(new ArrayList<>(Arrays.asList("freezingRain", "rainAndSnow", "rain")));
                wcToApplyPresetOn.setWeatherMatching("atLeastOneMatch");
                wcToApplyPresetOn.setPrecipitationConditionsAmount(4D);
                wcToApplyPresetOn.setPrecipitationConditionsMeasurementUnit("mm");
                wcToApplyPresetOn.setPrecipitationConditionsOperator("gte");
                wcToApplyPresetOn.setObservationPeriodHours(8);
                wcToApplyPresetOn.setObservationPeriodPeriod("historical");
                break;

            // Both alarm-cancelling presets still set a time adjustment. validateTimeAdjustment
            // does not check it while alarm behavior is cancel, and the fragment hides that
            // category.
            case PRESET_CANCEL_ALARM_TOO_MANY_CLOUDS:
                wcToApplyPresetOn.setAlarmBehaviorCancel(true);
                wcToApplyPresetOn.setTimeAdjustmentAmount(15);
                wcToApplyPresetOn.setTimeAdjustmentLength("minute");
                wcToApplyPresetOn.setTimeAdjustmentAdjustment("earlier");
                wcToApplyPresetOn.setWeatherTypes(new ArrayList<>(Arrays.asList("clear", "mostlyClear", "partlyClear", "intermittentClouds")));
                wcToApplyPresetOn.setWeatherMatching("never");
                wcToApplyPresetOn.setPrecipitationConditionsAmount(0D);
                wcToApplyPresetOn.setPrecipitationConditionsMeasurementUnit("in");
                wcToApplyPresetOn.setPrecipitationConditionsOperator("gte");
                wcToApplyPresetOn.setObservationPeriodHours(5);
                wcToApplyPresetOn.setObservationPeriodPeriod("forecast");
                break;

            case PRESET_CANCEL_ALARM_TOO_MUCH_RAIN:
                wcToApplyPresetOn.setAlarmBehaviorCancel(true);
                wcToApplyPresetOn.setTimeAdjustmentAmount(15);
                wcToApplyPresetOn.setTimeAdjustmentLength("minute");
                wcToApplyPresetOn.setTimeAdjustmentAdjustment("earlier");
                wcToApplyPresetOn.setWeatherTypes(new ArrayList<>(Arrays.asList("showers", "rain", "freezingRain", "sleet", "rainAndSnow")));
                wcToApplyPresetOn.setWeatherMatching("atLeastOneMatch");
                wcToApplyPresetOn.setPrecipitationConditionsAmount(0.25);
                wcToApplyPresetOn.setPrecipitationConditionsMeasurementUnit("cm");
                wcToApplyPresetOn.setPrecipitationConditionsOperator("gte");
                wcToApplyPresetOn.setObservationPeriodHours(5);
                wcToApplyPresetOn.setObservationPeriodPeriod("forecast");
                break;
        }
    }

    /**
     * Builds each preset in turn on a fresh WeatherCondition and returns the first whose eleven
     * fields all equal the given condition's, or PRESET_CUSTOM if none does. Weather types are
     * compared with List.equals, which also compares element order. Amounts are compared with ==,
     * which holds for equal values such as 0.25 parsed from "0.25".
     */
    public String getPresetFromWeatherCondition(WeatherCondition weatherCondition) {
        List<String> presetList = new ArrayList<>((Arrays.asList(PRESET_WAKE_UP_EARLY_BEAUTIFUL_MORNING,
                PRESET_WAKE_UP_LATE_GLOOMY_DAY_AHEAD,
                PRESET_WAKE_UP_EARLY_RAINY_ROADS,
                PRESET_WAKE_UP_EARLY_SNOWY_NIGHT,
                PRESET_WAKE_UP_VERY_EARLY_ICY_NIGHT,
                PRESET_CANCEL_ALARM_TOO_MANY_CLOUDS,
                PRESET_CANCEL_ALARM_TOO_MUCH_RAIN)));

        for (String preset : presetList) {
            WeatherCondition presetWc = new WeatherCondition();
            applyPresetToWeatherCondition(preset, presetWc);

            if (
                    weatherCondition.isAlarmBehaviorCancel() == presetWc.isAlarmBehaviorCancel() &&
                            weatherCondition.getTimeAdjustmentAmount() == presetWc.getTimeAdjustmentAmount() &&
                            weatherCondition.getTimeAdjustmentLength().equals(presetWc.getTimeAdjustmentLength()) &&
                            weatherCondition.getTimeAdjustmentAdjustment().equals(presetWc.getTimeAdjustmentAdjustment()) &&
                            weatherCondition.getWeatherTypes().equals(presetWc.getWeatherTypes()) &&
                            weatherCondition.getWeatherMatching().equals(presetWc.getWeatherMatching()) &&
                            weatherCondition.getPrecipitationConditionsAmount() == presetWc.getPrecipitationConditionsAmount() &&
                            weatherCondition.getPrecipitationConditionsMeasurementUnit().equals(presetWc.getPrecipitationConditionsMeasurementUnit()) &&
                            weatherCondition.getPrecipitationConditionsOperator().equals(presetWc.getPrecipitationConditionsOperator()) &&
                            weatherCondition.getObservationPeriodHours() == presetWc.getObservationPeriodHours() &&
                            weatherCondition.getObservationPeriodPeriod().equals(presetWc.getObservationPeriodPeriod())
                    ) {
                return preset;
            }
        }

        return PRESET_CUSTOM;
    }

    /**
     * Both validators run before their results are combined, so each can show its own toast.
     * Example: a zero time adjustment and zero hours together show two messages. The result is
     * true only when both pass.
     */
    private boolean validateAll(WeatherCondition wc) {
        boolean timeAdjustmentValid = validateTimeAdjustment(wc.isAlarmBehaviorCancel(), wc.getTimeAdjustmentAmount(), wc.getTimeAdjustmentLength(), wc.getTimeAdjustmentAdjustment());
        boolean observationPeriodValid = validateObservationPeriod(wc.getObservationPeriodHours(), wc.getObservationPeriodPeriod());

        return timeAdjustmentValid && observationPeriodValid;
    }

    /**
     * A cancelling condition needs no time adjustment and passes at once. Otherwise an amount of 0
     * is rejected, and so is a match with any other non-cancelling condition of the alarm on
     * amount, length and adjustment together. This is called both at commit and from the
     * fragment's change listeners.
     */
    private boolean validateTimeAdjustment(boolean isAlarmBehaviorCancel, int amount, String length, String adjustment) {
        if (isAlarmBehaviorCancel) { // time-adjustment not needed
            return true;
        } else if (amount == 0) { // reject 0 amount
            Toast.makeText(WeatherConditionActivity.this, mResources.getString(R.string.textErrorTimeAdjustmentAmountCannotBeZero), Toast.LENGTH_LONG).show();
            return false;
        }

        // Example: the alarm holds [20 minute earlier, 15 minute earlier]. Editing index 1 to 20
        // minute earlier fails on index 0, while keeping it at 15 minute earlier passes because
        // index 1 itself is skipped. In add mode mListPosition is -1, so every entry is checked.
        for (int i = 0; i < mAlarm.getWeatherConditions().size(); i++) {
            WeatherCondition wc = mAlarm.getWeatherConditions().get(i);
            if (i == mListPosition ||  // ignore the edited one by position - we'll obviously match ourselves; unsaved ones all have id 0
                    wc.isAlarmBehaviorCancel()) // ignore alarm-cancelling weather conditions
            {
                continue;
            }

            // All three parts must match to reject, so 20 minute earlier and 20 minute later can
            // coexist.
            boolean amountMatch = wc.getTimeAdjustmentAmount() == amount;
            boolean lengthMatch = wc.getTimeAdjustmentLength().equals(length);
            boolean adjustmentMatch = wc.getTimeAdjustmentAdjustment().equals(adjustment);

            if (amountMatch && lengthMatch && adjustmentMatch) {
                Toast.makeText(WeatherConditionActivity.this, mResources.getString(R.string.textErrorSameAmountAdjustment), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Zero hours is always rejected. A forecast period is capped at 12 hours and a historical one
     * at 24; any other period value only has to be non-zero. Example: 13 hours passes for
     * historical but fails for forecast.
     */
    private boolean validateObservationPeriod(int hours, String period) {
        if (hours == 0) {
            Toast.makeText(WeatherConditionActivity.this, mResources.getString(R.string.textErrorObservationPeriodHoursCannotBeZero), Toast.LENGTH_LONG).show();
            return false;
        }

        if (period.equals("forecast") && hours > 12) {
            Toast.makeText(WeatherConditionActivity.this, mResources.getString(R.string.textErrorForecastCannotBeMoreThan12Hours), Toast.LENGTH_LONG).show();
            return false;
        }

        if (period.equals("historical") && hours > 24) {
            Toast.makeText(WeatherConditionActivity.this, mResources.getString(R.string.textErrorHistoricalCannotBeMoreThan24Hours), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Lint constraint on the preset parameters of loadPreferences and
     * applyPresetToWeatherCondition. It lists PRESET_CUSTOM as well, which both methods accept.
     */
    @StringDef(value = {
            PRESET_CUSTOM,
            PRESET_WAKE_UP_EARLY_BEAUTIFUL_MORNING,
            PRESET_WAKE_UP_LATE_GLOOMY_DAY_AHEAD,
            PRESET_WAKE_UP_EARLY_RAINY_ROADS,
            PRESET_WAKE_UP_EARLY_SNOWY_NIGHT,
            PRESET_WAKE_UP_VERY_EARLY_ICY_NIGHT,
            PRESET_CANCEL_ALARM_TOO_MANY_CLOUDS,
            PRESET_CANCEL_ALARM_TOO_MUCH_RAIN,
    })
    private @interface Preset {
    }

    /**
     * Preference screen for the condition's fields. Its preferences are looked up by the same keys
     * that loadPreferences writes and createWeatherCondition reads. The fragment never touches
     * mWeatherCondition; it only borrows the activity's preset definitions and validators.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class PrefFragment extends PreferenceFragment {
        // Set in onCreate. The validators reached through it need the activity's mAlarm and
        // mListPosition.
        private WeatherConditionActivity mActivity;
        // Found in onActivityCreated, once the activity's view hierarchy exists.
        private View mFragmentView;
        private ListView mListView;

        // The preset selector. A manual change to any of the other preferences resets it to
        // PRESET_CUSTOM.
        private ListPreference mPresetPreset;

        private MultiSelectListPreference mWeatherConditionsTypes;
        private ListPreference mWeatherConditionsMatching;

        private SwitchPreference mAlarmBehaviorCancel;
        private EditTextPreference mTimeAdjustmentAmount;
        private ListPreference mTimeAdjustmentLength;
        private ListPreference mTimeAdjustmentAdjustment;
        // The time-adjustment category, removed from the screen while alarm behavior is cancel. It
        // may be null if its key is not found, and both handlers allow for that.
        private Preference mTimeAdjustment;

        private ListPreference mPrecipitationConditionsOperator;
        private EditTextPreference mPrecipitationConditionsAmount;
        private ListPreference mPrecipitationConditionsMeasurementUnit;
        // The precipitation category, shown only while at least one precipitation weather type is
        // selected. It may be null, as with the time-adjustment category.
        private Preference mPrecipitationConditions;

        private EditTextPreference mObservationPeriodHours;
        private ListPreference mObservationPeriodPeriod;

        // True only while applyPresetToPreferenceObjects pushes values into the preferences. It
        // makes the validation listeners accept without checking and stops the change listener
        // from resetting the preset to custom.
        private boolean mApplyingPreset = false;
        private Resources mResources;

        // Shared by the twelve preferences wired in addPresetListeners. Choosing a real preset
        // fills the other preferences and refreshes which categories show; choosing custom changes
        // nothing else. Any other change marks the preset custom unless it comes from applying a
        // preset. The switch and the weather-type set also refresh their categories.
        private final Preference.OnPreferenceChangeListener mOnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Preset
                if (preference.equals(mPresetPreset)) {
                    String presetString = (String) value;
                    if (!presetString.equals(PRESET_CUSTOM)) {
                        applyPresetToPreferenceObjects(presetString);
                        handleTimeAdjustmentPreferenceCategory(mAlarmBehaviorCancel.isChecked());
                        handlePrecipitationPreferenceCategory(mWeatherConditionsTypes.getValues());
                    }
                } else {
                    // a manual change to any other preference turns the preset into "custom"
                    if (!mApplyingPreset) {
                        // setValue alone does not notify listeners, so the preset preference's
                        // listener is called by hand with PRESET_CUSTOM. In this listener that
                        // value takes the preset branch and stops, so there is no loop.
                        mPresetPreset.setValue(PRESET_CUSTOM);
                        mPresetPreset.getOnPreferenceChangeListener().onPreferenceChange(mPresetPreset, PRESET_CUSTOM);
                    }

                    if (preference.equals(mAlarmBehaviorCancel)) {
                        // The new value is used rather than isChecked or getValues, because a
                        // change listener runs before the preference stores its new value.
                        handleTimeAdjustmentPreferenceCategory((Boolean) value);
                    } else if (preference.equals(mWeatherConditionsTypes)) {
                        handlePrecipitationPreferenceCategory((Set<String>) value);
                    }
                }

                // This listener never vetoes a change itself.
                return true;
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_weather_conditions);
            mActivity = (WeatherConditionActivity) getActivity();
            mResources = getResources();

            // The two categories are found before setupScreen and the listener wiring, and they
            // are toggled with the null checks in the two handlers.
            mTimeAdjustment = findPreference(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentCategory));
            mPrecipitationConditions = findPreference(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsCategory));

            PreferenceScreen preferenceScreen = getPreferenceScreen();
            // Any change listeners present after this call are the ones that the validation
            // listeners capture and forward to once a value is valid.
            PreferenceUtils.setupScreen(preferenceScreen, preferenceScreen.getRootAdapter());

            mPresetPreset = (ListPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsPresetPreset));
            mWeatherConditionsTypes = (MultiSelectListPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsWeatherType));
            mWeatherConditionsMatching = (ListPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsWeatherMatching));
            mAlarmBehaviorCancel = (SwitchPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsAlarmBehaviorCancel));
            mTimeAdjustmentAmount = (EditTextPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAmount));
            mTimeAdjustmentLength = (ListPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentLength));
            mTimeAdjustmentAdjustment = (ListPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAdjustment));
            mPrecipitationConditionsOperator = (ListPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsOperator));
            mPrecipitationConditionsAmount = (EditTextPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsAmount));
            mPrecipitationConditionsMeasurementUnit = (ListPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsPrecipitationConditionsMeasurementUnit));
            mObservationPeriodHours = (EditTextPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsObservationPeriodHours));
            mObservationPeriodPeriod = (ListPreference) findPreference(mResources.getString(R.string.prefKeyWeatherConditionsObservationPeriodPeriod));

            // Order matters. Validation listeners must be installed before addPresetListeners
            // wraps each preference's current listener. If the order were swapped, the validation
            // listeners would replace the combined listeners on five preferences, and changes
            // there would no longer reset the preset to custom.
            addTimeAdjustmentValidationListeners();
            addPresetListeners();

            // Initial visibility comes from the stored values, which init or the user's earlier
            // edits put there.
            handleTimeAdjustmentPreferenceCategory(mAlarmBehaviorCancel.isChecked());
            handlePrecipitationPreferenceCategory(mWeatherConditionsTypes.getValues());
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            mFragmentView = mActivity.findViewById(R.id.preferenceFragmentWeatherConditions);
            mListView = mFragmentView.findViewById(android.R.id.list);
            // Bottom padding with clipToPadding off leaves extra space after the last row, so rows
            // scroll through the padded strip instead of being cut off above it.
            mListView.setPadding(0, 0, 0, mResources.getDimensionPixelSize(R.dimen.activityBottomPadding));
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setClipToPadding(false);
            Drawable lineDivider = ContextCompat.getDrawable(mActivity, R.drawable.line_divider);
            if (lineDivider != null)
                mListView.setDivider(lineDivider);
        }

        /**
         * Add OnPreferenceChangeListener to all Preferences dealt with presets
         */
        private void addPresetListeners() {
            List<Preference> preferenceList = new ArrayList<>(Arrays.asList(mPresetPreset,
                    mWeatherConditionsTypes,
                    mWeatherConditionsMatching,
                    mAlarmBehaviorCancel,
                    mTimeAdjustmentAmount,
                    mTimeAdjustmentLength,
                    mTimeAdjustmentAdjustment,
                    mPrecipitationConditionsOperator,
                    mPrecipitationConditionsAmount,
                    mPrecipitationConditionsMeasurementUnit,
                    mObservationPeriodHours,
                    mObservationPeriodPeriod
            ));

            // Each preference gets its own MultiOnPreferenceChangeListener holding the shared
            // preset listener and the listener it had before, so earlier behavior such as
            // validation is kept.
            for (Preference p : preferenceList) {
                MultiOnPreferenceChangeListener multiListener = new MultiOnPreferenceChangeListener();
                multiListener.addOnPreferenceChangeListener(mOnPreferenceChangeListener);
                multiListener.addOnPreferenceChangeListener(p.getOnPreferenceChangeListener());
                p.setOnPreferenceChangeListener(multiListener);
            }
        }

        /**
         * The "Time adjustment" properties have to be validated in unison:
         * - mTimeAdjustmentAmount
         * - mTimeAdjustmentLength
         * - mTimeAdjustmentAdjustment
         * <p>
         * The same is the case with:
         * - mObservationPeriodHours
         * - mObservationPeriodPeriod
         * <p>
         * So each listener validates the new value together with the stored values of the others,
         * and only then passes the change on to the listener it replaces.
         */
        private void addTimeAdjustmentValidationListeners() {
            // Read once and captured by all five listeners. Since a listener runs before its own
            // new value is saved, the values read for the other fields are the ones already
            // stored.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);

            // Keep the existing listeners so they still run after a successful validation
            final Preference.OnPreferenceChangeListener checkAdjustAmountBindSummaryToValueListener = mTimeAdjustmentAmount.getOnPreferenceChangeListener();
            final Preference.OnPreferenceChangeListener checkLengthBindSummaryToValueListener = mTimeAdjustmentLength.getOnPreferenceChangeListener();
            final Preference.OnPreferenceChangeListener checkAdjustBindSummaryToValueListener = mTimeAdjustmentAdjustment.getOnPreferenceChangeListener();
            final Preference.OnPreferenceChangeListener checkPeriodHoursBindSummaryToValueListener = mObservationPeriodHours.getOnPreferenceChangeListener();
            final Preference.OnPreferenceChangeListener checkPeriodPeriodBindSummaryToValueListener = mObservationPeriodPeriod.getOnPreferenceChangeListener();

            mTimeAdjustmentAmount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        // With mApplyingPreset true the || skips the validator, so no parsing
                        // happens at all. Otherwise an entry that is not an integer throws and is
                        // refused. Example: typing 20 with minute and earlier stored fails if
                        // another non-cancelling condition of the alarm is 20 minute earlier.
                        // Returning false leaves the old value stored.
                        boolean isValid = mApplyingPreset || mActivity.validateTimeAdjustment(
                                sp.getBoolean(mResources.getString(R.string.prefKeyWeatherConditionsAlarmBehaviorCancel), false),
                                Integer.parseInt((String) newValue),
                                sp.getString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentLength), "minute"),
                                sp.getString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAdjustment), "earlier")
                        );
                        if (isValid) {
                            // The forwarded listener's return value is ignored; once the value is
                            // valid, the change is always accepted.
                            checkAdjustAmountBindSummaryToValueListener.onPreferenceChange(preference, newValue);
                            return true;
                        }
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                    return false;
                }
            });
            mTimeAdjustmentLength.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        // Here the stored amount is parsed. If it is not an integer, the catch
                        // below refuses the change. The string defaults apply only when a key is
                        // missing.
                        boolean isValid = mApplyingPreset || mActivity.validateTimeAdjustment(
                                sp.getBoolean(mResources.getString(R.string.prefKeyWeatherConditionsAlarmBehaviorCancel), false),
                                Integer.parseInt(sp.getString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAmount), "15")),
                                (String) newValue,
                                sp.getString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAdjustment), "earlier")
                        );
                        if (isValid) {
                            checkLengthBindSummaryToValueListener.onPreferenceChange(preference, newValue);
                            return true;
                        }
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                    return false;
                }
            });
            mTimeAdjustmentAdjustment.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        boolean isValid = mApplyingPreset || mActivity.validateTimeAdjustment(
                                sp.getBoolean(mResources.getString(R.string.prefKeyWeatherConditionsAlarmBehaviorCancel), false),
                                Integer.parseInt(sp.getString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentAmount), "15")),
                                sp.getString(mResources.getString(R.string.prefKeyWeatherConditionsTimeAdjustmentLength), "minute"),
                                (String) newValue
                        );
                        if (isValid) {
                            checkAdjustBindSummaryToValueListener.onPreferenceChange(preference, newValue);
                            return true;
                        }
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                    return false;
                }
            });
            mObservationPeriodHours.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        // Example: with forecast stored, 13 hours is refused, while with
                        // historical stored it is accepted.
                        boolean isValid = mApplyingPreset || mActivity.validateObservationPeriod(
                                Integer.parseInt((String) newValue),
                                sp.getString(mResources.getString(R.string.prefKeyWeatherConditionsObservationPeriodPeriod), "historical")
                        );
                        if (isValid) {
                            checkPeriodHoursBindSummaryToValueListener.onPreferenceChange(preference, newValue);
                            return true;
                        }
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                    return false;
                }
            });
            mObservationPeriodPeriod.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        // Example: switching the period to forecast while 20 hours is stored is
                        // refused; switching to historical with 20 stored is accepted.
                        boolean isValid = mApplyingPreset || mActivity.validateObservationPeriod(
                                Integer.parseInt(sp.getString(mResources.getString(R.string.prefKeyWeatherConditionsObservationPeriodHours), "8")),
                                (String) newValue
                        );
                        if (isValid) {
                            checkPeriodPeriodBindSummaryToValueListener.onPreferenceChange(preference, newValue);
                            return true;
                        }
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                    return false;
                }
            });
        }

        /**
         * Handle "Time adjustment" category appearing or not based on Alarm behavior setting
         */
        private void handleTimeAdjustmentPreferenceCategory(boolean alarmBehaviorCancel) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            // The category is removed from or added back to the screen root. The call can repeat
            // for a state already in effect, as it does at startup and after presets.
            if (alarmBehaviorCancel) {
                if (mTimeAdjustment != null) {
                    preferenceScreen.removePreference(mTimeAdjustment);
                }
            } else {
                if (mTimeAdjustment != null) {
                    preferenceScreen.addPreference(mTimeAdjustment);
                }
            }
        }

        /**
         * Handle "Precipitation conditions" category appearing or not based on Weather conditions types settings
         */
        private void handlePrecipitationPreferenceCategory(Set<String> types) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();

            boolean precipitationFound = false;
            // One selected precipitation type is enough, and the loop stops at the first found. An
            // empty selection hides the category.
            for (String precipitationType : WeatherUtils.getPrecipitationTypes()) {
                if (types.contains(precipitationType)) {
                    precipitationFound = true;
                    break;
                }
            }

            if (!precipitationFound) {
                if (mPrecipitationConditions != null) {
                    preferenceScreen.removePreference(mPrecipitationConditions);
                }
            } else {
                if (mPrecipitationConditions != null) {
                    preferenceScreen.addPreference(mPrecipitationConditions);
                }
            }
        }

        /**
         * Applies a given preset to the Preference objects
         */
        private void applyPresetToPreferenceObjects(String preset) {
            // Set first and cleared at the end so that every listener triggered below runs in
            // preset mode. The preset preference itself is not set here; storing it is left to the
            // change that led here.
            mApplyingPreset = true;
            WeatherCondition wc = new WeatherCondition();
            mActivity.applyPresetToWeatherCondition(preset, wc);

            HashSet<String> weatherTypesSet = new HashSet<>(wc.getWeatherTypes());
            String weatherConditionsMatching = wc.getWeatherMatching();
            boolean alarmBehaviorCancel = wc.isAlarmBehaviorCancel();
            String adjustAmount = Integer.toString(wc.getTimeAdjustmentAmount());
            String adjustLength = wc.getTimeAdjustmentLength();
            String adjustAdjustment = wc.getTimeAdjustmentAdjustment();
            String precipitationOperator = wc.getPrecipitationConditionsOperator();
            // The amount text comes from MathUtils.doubleToLeastDecimalString here, while
            // loadPreferences stores Double.toString output under the same key.
            String precipitationAmount = MathUtils.doubleToLeastDecimalString(wc.getPrecipitationConditionsAmount());
            String precipitationMeasurementUnit = wc.getPrecipitationConditionsMeasurementUnit();
            String periodHours = Integer.toString(wc.getObservationPeriodHours());
            String periodPeriod = wc.getObservationPeriodPeriod();

            // These setters store the values but do not call change listeners, so the same values
            // are passed to the listeners by hand below.
            mWeatherConditionsTypes.setValues(weatherTypesSet);
            mWeatherConditionsMatching.setValue(weatherConditionsMatching);
            mAlarmBehaviorCancel.setChecked(alarmBehaviorCancel);
            mTimeAdjustmentAmount.setText(adjustAmount);
            mTimeAdjustmentLength.setValue(adjustLength);
            mTimeAdjustmentAdjustment.setValue(adjustAdjustment);
            mPrecipitationConditionsOperator.setValue(precipitationOperator);
            mPrecipitationConditionsAmount.setText(precipitationAmount);
            mPrecipitationConditionsMeasurementUnit.setValue(precipitationMeasurementUnit);
            mObservationPeriodHours.setText(periodHours);
            mObservationPeriodPeriod.setValue(periodPeriod);

            // updates the summaries
            mWeatherConditionsTypes.getOnPreferenceChangeListener().onPreferenceChange(mWeatherConditionsTypes, weatherTypesSet);
            mWeatherConditionsMatching.getOnPreferenceChangeListener().onPreferenceChange(mWeatherConditionsMatching, weatherConditionsMatching);
            // Through the combined listeners, these calls also run the preset listener, which here
            // only refreshes the two categories. They also run the validation listeners, which
            // pass at once because mApplyingPreset is true.
            mAlarmBehaviorCancel.getOnPreferenceChangeListener().onPreferenceChange(mAlarmBehaviorCancel, alarmBehaviorCancel);
            mTimeAdjustmentAmount.getOnPreferenceChangeListener().onPreferenceChange(mTimeAdjustmentAmount, adjustAmount);
            mTimeAdjustmentLength.getOnPreferenceChangeListener().onPreferenceChange(mTimeAdjustmentLength, adjustLength);
            mTimeAdjustmentAdjustment.getOnPreferenceChangeListener().onPreferenceChange(mTimeAdjustmentAdjustment, adjustAdjustment);
            mPrecipitationConditionsOperator.getOnPreferenceChangeListener().onPreferenceChange(mPrecipitationConditionsOperator, precipitationOperator);
            mPrecipitationConditionsAmount.getOnPreferenceChangeListener().onPreferenceChange(mPrecipitationConditionsAmount, precipitationAmount);
            mPrecipitationConditionsMeasurementUnit.getOnPreferenceChangeListener().onPreferenceChange(mPrecipitationConditionsMeasurementUnit, precipitationMeasurementUnit);
            mObservationPeriodHours.getOnPreferenceChangeListener().onPreferenceChange(mObservationPeriodHours, periodHours);
            mObservationPeriodPeriod.getOnPreferenceChangeListener().onPreferenceChange(mObservationPeriodPeriod, periodPeriod);

            mApplyingPreset = false;
        }

        // Recognizes a preset from the current preference objects rather than from a
        // WeatherCondition, using the same field-by-field test as getPresetFromWeatherCondition.
        // Amount and hours texts that are not numeric count as 0, so they match no preset. The
        // precipitation text is parsed with Double.parseDouble only after every earlier field has
        // matched.
        public String getPresetFromPreferenceObjects() {
            List<String> presetList = new ArrayList<>((Arrays.asList(PRESET_WAKE_UP_EARLY_BEAUTIFUL_MORNING,
                    PRESET_WAKE_UP_LATE_GLOOMY_DAY_AHEAD,
                    PRESET_WAKE_UP_EARLY_RAINY_ROADS,
                    PRESET_WAKE_UP_EARLY_SNOWY_NIGHT,
                    PRESET_WAKE_UP_VERY_EARLY_ICY_NIGHT,
                    PRESET_CANCEL_ALARM_TOO_MANY_CLOUDS,
                    PRESET_CANCEL_ALARM_TOO_MUCH_RAIN)));

            for (String preset : presetList) {
                WeatherCondition presetWc = new WeatherCondition();
                mActivity.applyPresetToWeatherCondition(preset, presetWc);

                // The selected set is turned into a list by
                // WeatherCondition.weatherTypesSetToArrayList before being compared with the
                // preset's list.
                ArrayList<String> selectedWeatherTypes = WeatherCondition.weatherTypesSetToArrayList(mWeatherConditionsTypes.getValues());
                int timeAdjustAmount = Helper.Str.isNumeric(mTimeAdjustmentAmount.getText()) ? Integer.parseInt(mTimeAdjustmentAmount.getText()) : 0;
                int observationPeriodHours = Helper.Str.isNumeric(mObservationPeriodHours.getText()) ? Integer.parseInt(mObservationPeriodHours.getText()) : 0;

                if (
                        mAlarmBehaviorCancel.isChecked() == presetWc.isAlarmBehaviorCancel() &&
                                timeAdjustAmount == presetWc.getTimeAdjustmentAmount() &&
                                mTimeAdjustmentLength.getValue().equals(presetWc.getTimeAdjustmentLength()) &&
                                mTimeAdjustmentAdjustment.getValue().equals(presetWc.getTimeAdjustmentAdjustment()) &&
                                selectedWeatherTypes.equals(presetWc.getWeatherTypes()) &&
                                mWeatherConditionsMatching.getValue().equals(presetWc.getWeatherMatching()) &&
                                Double.parseDouble(mPrecipitationConditionsAmount.getText()) == presetWc.getPrecipitationConditionsAmount() &&
                                mPrecipitationConditionsMeasurementUnit.getValue().equals(presetWc.getPrecipitationConditionsMeasurementUnit()) &&
                                mPrecipitationConditionsOperator.getValue().equals(presetWc.getPrecipitationConditionsOperator()) &&
                                observationPeriodHours == presetWc.getObservationPeriodHours() &&
                                mObservationPeriodPeriod.getValue().equals(presetWc.getObservationPeriodPeriod())
                        ) {
                    return preset;
                }
            }

            return PRESET_CUSTOM;
        }
    }
}
