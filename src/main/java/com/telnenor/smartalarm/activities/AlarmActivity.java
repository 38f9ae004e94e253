/*
 * Runs the screen that adds or edits one alarm and returns it to the caller. The alarm comes in as
 * an intent extra and goes back the same way with RESULT_OK. Time, date and weekday repeats come
 * from the picker and checkboxes, while sound, volume, vibration, name and snooze live in default
 * SharedPreferences. The nested PrefFragmentAlarm edits those settings, so they are seeded before
 * the layout is inflated and read back by createAlarm on commit. Weather conditions are edited in
 * place on mAlarm through a list adapter, and billing state decides whether more can be added. A
 * flag turns Back and Up into a discard prompt once those conditions change.
 */
package com.telnenor.smartalarm.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.adapters.AlarmActivityRecyclerViewAdapter;
import com.telnenor.smartalarm.decorators.DividerDecoration;
import com.telnenor.smartalarm.fragments.DatePickerFragment;
import com.telnenor.smartalarm.managers.BillingManager;
import com.telnenor.smartalarm.managers.HelpTooltipManager;
import com.telnenor.smartalarm.managers.MediaPlayerManager;
import com.telnenor.smartalarm.managers.RestrictionManager;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.WeatherCondition;
import com.telnenor.smartalarm.models.WeatherConditionRepository;
import com.telnenor.smartalarm.preferences.MultiOnPreferenceChangeListener;
import com.telnenor.smartalarm.preferences.VibrationPreference;
import com.telnenor.smartalarm.preferences.VolumeRangePreference;
import com.telnenor.smartalarm.tooltip.Tooltip;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.PermissionUtils;
import com.telnenor.smartalarm.utils.PreferenceUtils;
import com.telnenor.smartalarm.views.AnimatedCheckBox;
import com.telnenor.smartalarm.views.RangeBar;
import com.telnenor.smartalarm.views.ScrollView;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmActivity extends BaseActivity {

    /**
     * Bundle keys under which onSaveInstanceState stores, and onCreate restores, the screen state
     * across recreation.
     */
    private static final String STATE_KEY_MODE = "mMode";
    private static final String STATE_KEY_ALARM = "mAlarm";
    private static final String STATE_KEY_TIMEPICKER_HOUR = "mTimePickerHour";
    private static final String STATE_KEY_TIMEPICKER_MINUTE = "mTimePickerMinute";
    private static final String STATE_KEY_LAST_SELECTED_DATE = "mLastSelectedDate";
    private static final String STATE_KEY_WEATHER_CONDITIONS_WERE_MODIFIED = "mWeatherConditionsWereModified";

    public static final String EXTRA_KEY_ALARM = "alarm";
    /**
     * Extra carrying the list index of an edited weather condition; onActivityResult treats a
     * missing value, read as -1, as an error.
     */
    public static final String EXTRA_KEY_LIST_POSITION = "listPosition";

    /**
     * Request codes passed to startActivityForResult for the weather condition screen and matched
     * again in onActivityResult.
     */
    public static final int REQUEST_ADD_WEATHER_CONDITION = 1;
    public static final int REQUEST_EDIT_WEATHER_CONDITION = 2;

    private Resources mResources;

    private TimePicker mTimePicker;
    /**
     * Mirror of the picker's hour and minute, kept in step by the time-changed listener so
     * getMinDate can compare them with the clock.
     */
    private int mTimePickerHour = 0;
    private int mTimePickerMinute = 0;
    /**
     * Chosen day for a one-shot alarm, always at midnight (hour, minute, second and millisecond
     * zeroed), so it can be compared with getMinDate directly.
     */
    private Calendar mLastSelectedDate;
    private TextView mDateSelected;
    /**
     * Formats dates as full weekday, short month, day and year in the device locale; built in
     * onCreate and used by formatDateSelected.
     */
    private SimpleDateFormat mFormatter;

    private AnimatedCheckBox mCheckboxRepeatSunday;
    private AnimatedCheckBox mCheckboxRepeatMonday;
    private AnimatedCheckBox mCheckboxRepeatTuesday;
    private AnimatedCheckBox mCheckboxRepeatWednesday;
    private AnimatedCheckBox mCheckboxRepeatThursday;
    private AnimatedCheckBox mCheckboxRepeatFriday;
    private AnimatedCheckBox mCheckboxRepeatSaturday;

    /**
     * Zero until init or the saved state picks MODE_ADD or MODE_EDIT; onCreate chooses the title,
     * button text and initial time from it.
     */
    private int mMode = 0;
    private static final int MODE_ADD = 1;
    private static final int MODE_EDIT = 2;

    private Alarm mAlarm;

    private Button mButtonAddWeatherCondition;
    private Button mButtonGetMoreWeatherConditions;

    private BillingManager mBillingManager;

    private AlarmActivityRecyclerViewAdapter mRecyclerViewAdapter;

    private HelpTooltipManager mHelpTooltipManagerSchedule;
    private HelpTooltipManager mHelpTooltipManagerWeatherAdjustments;

    /**
     * Set by any add, update or delete of a weather condition; saved across recreation and checked
     * by Back and Up.
     */
    private boolean mWeatherConditionsWereModified = false;

    public static final int REQUEST_PERMISSION_ACCESS_FINE_LOCATION = 1;

    /**
     * Intent with no alarm extra, which makes init start in add mode with a fresh Alarm.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, AlarmActivity.class);
    }

    public static Intent getStartIntent(Context context, Alarm alarm) {
        Intent intent = new Intent(context, AlarmActivity.class);
        // The cast picks the Parcelable overload of putExtra; Alarm is also stored as Serializable
        // in the saved state, so the cast keeps the call unambiguous.
        intent.putExtra(EXTRA_KEY_ALARM, (Parcelable) alarm);
        return intent;
    }

    /**
     * Picks the mode from the intent: an existing alarm copies its settings into
     * SharedPreferences, and a new one resets those keys to defaults. Both run before
     * setContentView, so the preference fragment loads the values meant for this alarm.
     */
    private void init() {
        mAlarm = getIntent().getParcelableExtra(EXTRA_KEY_ALARM);
        if (mAlarm != null) {
            createPreferences();
            mMode = MODE_EDIT;
        } else {
            mAlarm = new Alarm();
            resetPreferences();
            mMode = MODE_ADD;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resources are fetched first because init, which may run next, reads preference keys from
        // them.
        mResources = getResources();

        // On recreation the mode, alarm, chosen date and modified flag come back from the bundle,
        // and init is skipped so SharedPreferences keep the user's unsaved edits.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt(STATE_KEY_MODE);
            mAlarm = (Alarm) savedInstanceState.getSerializable(STATE_KEY_ALARM);
            mLastSelectedDate = (Calendar) savedInstanceState.getSerializable(STATE_KEY_LAST_SELECTED_DATE);
            mWeatherConditionsWereModified = savedInstanceState.getBoolean(STATE_KEY_WEATHER_CONDITIONS_WERE_MODIFIED);
        } else {
            init();
        }

        // super.onCreate runs only after the alarm settings are in SharedPreferences, so fragments
        // created from here on read the right values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the screen cannot set its title or Up button, so it closes, and
        // none of the later setup runs.
        if (actionBar == null) {
            finish();
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);

        final ScrollView scrollView = findViewById(R.id.scrollView);
        // Two tooltip managers, one per help icon, both anchored to the same scroll view.
        mHelpTooltipManagerSchedule = new HelpTooltipManager(this, scrollView);
        mHelpTooltipManagerWeatherAdjustments = new HelpTooltipManager(this, scrollView);

        final Button commitButton = findViewById(R.id.actionCommitAlarm);
        LinearLayout dateContainer = findViewById(R.id.dateContainer);
        mButtonAddWeatherCondition = findViewById(R.id.buttonAddWeatherCondition);
        mButtonGetMoreWeatherConditions = findViewById(R.id.buttonGetMoreWeatherConditions);

        mFormatter = new SimpleDateFormat("EEEE, MMM d, yyyy", Locale.getDefault());

        mTimePicker = findViewById(R.id.timePicker);
        mDateSelected = findViewById(R.id.dateSelected);

        mCheckboxRepeatSunday = findViewById(R.id.checkboxRepeatSunday);
        mCheckboxRepeatMonday = findViewById(R.id.checkboxRepeatMonday);
        mCheckboxRepeatTuesday = findViewById(R.id.checkboxRepeatTuesday);
        mCheckboxRepeatWednesday = findViewById(R.id.checkboxRepeatWednesday);
        mCheckboxRepeatThursday = findViewById(R.id.checkboxRepeatThursday);
        mCheckboxRepeatFriday = findViewById(R.id.checkboxRepeatFriday);
        mCheckboxRepeatSaturday = findViewById(R.id.checkboxRepeatSaturday);

        if (mMode == MODE_ADD) {
            actionBar.setTitle(R.string.activityTitleAddAlarm);
            commitButton.setText(mResources.getString(R.string.toolbarActionMenuTextAddAlarm));
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // createAlarm overwrites mAlarm in place with the picker, checkbox and
                    // preference values. A past time only shows a toast and keeps the screen open;
                    // otherwise the alarm goes back under EXTRA_KEY_ALARM.
                    mAlarm = createAlarm();
                    if (mAlarm.isPast()) {
                        Toast.makeText(AlarmActivity.this, mResources.getString(R.string.textErrorAlarmIsAlreadyPassed), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_KEY_ALARM, (Parcelable) mAlarm);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            // Only a fresh start sets the default time: the next multiple of five minutes,
            // strictly ahead. At 14:32, 32 % 5 = 2, so 3 minutes are added for 14:35; at 14:35 the
            // remainder is 0, so 5 are added for 14:40; at 23:58 it rolls to 00:00.
            if (savedInstanceState == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 5 - (calendar.get(Calendar.MINUTE) % 5));
                mTimePickerHour = calendar.get(Calendar.HOUR_OF_DAY);
                mTimePickerMinute = calendar.get(Calendar.MINUTE);
            }
            // Default one-shot day is today at midnight; handleDateSelected later moves it to
            // tomorrow if the picker time has already passed today.
            if (mLastSelectedDate == null) {
                mLastSelectedDate = Calendar.getInstance();
                mLastSelectedDate.set(Calendar.HOUR_OF_DAY, 0);
                mLastSelectedDate.set(Calendar.MINUTE, 0);
                mLastSelectedDate.set(Calendar.SECOND, 0);
                mLastSelectedDate.set(Calendar.MILLISECOND, 0);
            }
        } else if (mMode == MODE_EDIT) {
            actionBar.setTitle(R.string.activityTitleEditAlarm);
            commitButton.setText(mResources.getString(R.string.toolbarActionMenuTextEditAlarm));
            // Behaves like the add-mode commit button; only the title and label above differ.
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlarm = createAlarm();
                    if (mAlarm.isPast()) {
                        Toast.makeText(AlarmActivity.this, mResources.getString(R.string.textErrorAlarmIsAlreadyPassed), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_KEY_ALARM, (Parcelable) mAlarm);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            if (savedInstanceState == null) {
                mTimePickerHour = mAlarm.getHour();
                mTimePickerMinute = mAlarm.getMinute();
            }
            // For a future alarm, its stored day is used (Alarm months are 1-based, hence the -1
            // for Calendar), but never earlier than getMinDate. A past alarm starts from the
            // earliest valid day.
            if (mLastSelectedDate == null) {
                if (!mAlarm.isPast()) {
                    Calendar minDate = getMinDate();
                    mLastSelectedDate = Calendar.getInstance();
                    mLastSelectedDate.set(mAlarm.getYear(), mAlarm.getMonth() - 1, mAlarm.getDay(), 0, 0, 0);
                    mLastSelectedDate.set(Calendar.MILLISECOND, 0);
                    if (mLastSelectedDate.before(minDate)) {
                        mLastSelectedDate = minDate;
                    }
                } else {
                    mLastSelectedDate = getMinDate();
                }
            }
        }

        // Checkboxes are set from mAlarm before their listener is attached below, so this initial
        // state does not run the listener.
        mCheckboxRepeatSunday.setChecked(mAlarm.isRepeatSunday());
        mCheckboxRepeatMonday.setChecked(mAlarm.isRepeatMonday());
        mCheckboxRepeatTuesday.setChecked(mAlarm.isRepeatTuesday());
        mCheckboxRepeatWednesday.setChecked(mAlarm.isRepeatWednesday());
        mCheckboxRepeatThursday.setChecked(mAlarm.isRepeatThursday());
        mCheckboxRepeatFriday.setChecked(mAlarm.isRepeatFriday());
        mCheckboxRepeatSaturday.setChecked(mAlarm.isRepeatSaturday());

        // Restored picker time is applied after the mode branches, which skip their defaults when
        // a saved state exists.
        if (savedInstanceState != null) {
            mTimePickerHour = savedInstanceState.getInt(STATE_KEY_TIMEPICKER_HOUR);
            mTimePickerMinute = savedInstanceState.getInt(STATE_KEY_TIMEPICKER_MINUTE);
        }

        // The picker follows the device's 12 or 24 hour setting; the values set here are always in
        // 24 hour form.
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        mTimePicker.setCurrentHour(mTimePickerHour);
        mTimePicker.setCurrentMinute(mTimePickerMinute);

        handleWeatherConditionButtonVisibility();

        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mTimePickerHour = hourOfDay;
                mTimePickerMinute = minute;
                // The earliest valid day depends on the picker time, so the summary is recomputed;
                // moving the time earlier than now pushes a one-shot date to tomorrow.
                handleDateSelected();
            }
        });

        dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last chosen day and cannot go before getMinDate.
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setSelectedDate(mLastSelectedDate);
                newFragment.setMinDate(getMinDate());
                newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picked day is stored at midnight, the same form getMinDate returns,
                        // so before() comparisons only see the day.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        // Picking a specific date turns the alarm into a one-shot alarm, so every
                        // weekday repeat is cleared.
                        mCheckboxRepeatSunday.setChecked(false);
                        mCheckboxRepeatMonday.setChecked(false);
                        mCheckboxRepeatTuesday.setChecked(false);
                        mCheckboxRepeatWednesday.setChecked(false);
                        mCheckboxRepeatThursday.setChecked(false);
                        mCheckboxRepeatFriday.setChecked(false);
                        mCheckboxRepeatSaturday.setChecked(false);

                        mDateSelected.setText(formatDateSelected(calendar.getTime()));

                        // Stored after the text is set so later summary refreshes and createAlarm
                        // use the new day.
                        mLastSelectedDate = calendar;
                    }
                });
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

        mButtonAddWeatherCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this returns true, the weather condition screen opens at once; otherwise
                // onRequestPermissionsResult opens it after the location permission is granted.
                if (PermissionUtils.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, AlarmActivity.this, mResources.getString(R.string.permissionUtilsRationaleLocation),
                        REQUEST_PERMISSION_ACCESS_FINE_LOCATION)) {
                    startActivityForResult(WeatherConditionActivity.getStartIntent(AlarmActivity.this, mAlarm), REQUEST_ADD_WEATHER_CONDITION);
                }
            }
        });

        mButtonGetMoreWeatherConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an add-to-cart event before buying. The price is micros divided by
                // 1,000,000 in long arithmetic, so 2,990,000 micros logs as 2. A missing SKU is
                // reported to Crashlytics, and the purchase still starts.
                SkuDetails skuDetails = mBillingManager.getSkuDetails("unlimited_weather_conditions");
                if (skuDetails != null) {
                    CrashlyticsUtils.logAddToCart(skuDetails.getPriceCurrencyCode(), skuDetails.getSku(), skuDetails.getTitle(),
                            mBillingManager.getSkuType(skuDetails.getSku()), skuDetails.getPriceAmountMicros() / 1000000);
                } else {
                    Crashlytics.logException(new RuntimeException("SKU could not be found so purchase event could not be logged"));
                }
                // The purchase outcome arrives through the BillingUpdatesListener below, which
                // re-evaluates which weather condition button is shown.
                mBillingManager.purchase("unlimited_weather_conditions", null, BillingClient.SkuType.INAPP);
            }
        });

        // One listener serves all seven boxes: whichever box changed, it copies every box into
        // mAlarm and refreshes the summary text.
        AnimatedCheckBox.OnCheckedChangeListener onCheckedChangeListener = new AnimatedCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(AnimatedCheckBox buttonView, boolean isChecked) {
                mAlarm.setRepeatSunday(mCheckboxRepeatSunday.isChecked());
                mAlarm.setRepeatMonday(mCheckboxRepeatMonday.isChecked());
                mAlarm.setRepeatTuesday(mCheckboxRepeatTuesday.isChecked());
                mAlarm.setRepeatWednesday(mCheckboxRepeatWednesday.isChecked());
                mAlarm.setRepeatThursday(mCheckboxRepeatThursday.isChecked());
                mAlarm.setRepeatFriday(mCheckboxRepeatFriday.isChecked());
                mAlarm.setRepeatSaturday(mCheckboxRepeatSaturday.isChecked());
                handleDateSelected();
            }
        };

        mCheckboxRepeatSunday.setOnCheckedChangeListener(onCheckedChangeListener);
        mCheckboxRepeatMonday.setOnCheckedChangeListener(onCheckedChangeListener);
        mCheckboxRepeatTuesday.setOnCheckedChangeListener(onCheckedChangeListener);
        mCheckboxRepeatWednesday.setOnCheckedChangeListener(onCheckedChangeListener);
        mCheckboxRepeatThursday.setOnCheckedChangeListener(onCheckedChangeListener);
        mCheckboxRepeatFriday.setOnCheckedChangeListener(onCheckedChangeListener);
        mCheckboxRepeatSaturday.setOnCheckedChangeListener(onCheckedChangeListener);

        ImageView buttonHelpImageSchedule = findViewById(R.id.helpImageSchedule);
        buttonHelpImageSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelpTooltipManagerSchedule.open(v, Html.fromHtml(mResources.getString(R.string.textHelpAlarmScheduleMessage)), Tooltip.POSITION_LEFT);
                CrashlyticsUtils.logHelpClick("Alarm Schedule");
            }
        });

        ImageView buttonHelpImageWeatherAdjustments = findViewById(R.id.helpImageWeatherAdjustments);
        buttonHelpImageWeatherAdjustments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelpTooltipManagerWeatherAdjustments.open(v, Html.fromHtml(mResources.getString(R.string.textHelpAlarmWeatherAdjustmentsMessage)), Tooltip.POSITION_LEFT);
                CrashlyticsUtils.logHelpClick("Alarm Weather Adjustments");
            }
        });

        // First summary is built only after the picker time and checkboxes hold their final
        // values.
        handleDateSelected();

        // The adapter is built from mAlarm, so this must come after mAlarm is settled above.
        initRecyclerView();

        // The billing manager is created last; its setup callback queries existing purchases, and
        // purchase updates refresh the weather condition buttons.
        mBillingManager = new BillingManager(this, mFirebaseManager, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                mBillingManager.queryPurchases();
            }

            @Override
            public void onConsumeFinished(String token, int result) {

            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                handleWeatherConditionButtonVisibility();
            }

            @Override
            public void onPurchaseCompleted(List<Purchase> purchases) {
                handleWeatherConditionButtonVisibility();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putInt(STATE_KEY_TIMEPICKER_HOUR, mTimePickerHour);
        outstate.putInt(STATE_KEY_TIMEPICKER_MINUTE, mTimePickerMinute);
        outstate.putSerializable(STATE_KEY_LAST_SELECTED_DATE, mLastSelectedDate);
        outstate.putInt(STATE_KEY_MODE, mMode);
        outstate.putSerializable(STATE_KEY_ALARM, mAlarm);
        outstate.putBoolean(STATE_KEY_WEATHER_CONDITIONS_WERE_MODIFIED, mWeatherConditionsWereModified);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, is ignored without a message.
        if (data == null || resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_ADD_WEATHER_CONDITION) {
            if (resultCode == RESULT_OK) {
                // A new condition comes back under "weatherCondition"; after it is added, the
                // button check runs again because adding can reach the allowed limit.
                addWeatherCondition(data.<WeatherCondition>getParcelableExtra("weatherCondition"));
                handleWeatherConditionButtonVisibility();
            } else {
                Toast.makeText(AlarmActivity.this, mResources.getString(R.string.textErrorSomethingWentWrong), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(new RuntimeException("Bad resultCode received from WeatherConditionActivity for adding a weather condition"));
            }
        } else if (requestCode == REQUEST_EDIT_WEATHER_CONDITION) {
            if (resultCode == RESULT_OK) {
                // Editing needs the list position sent back by the weather condition screen; -1
                // means it was missing and nothing is changed.
                int listPosition = data.getIntExtra(EXTRA_KEY_LIST_POSITION, -1);
                if (listPosition != -1) {
                    updateWeatherCondition(data.<WeatherCondition>getParcelableExtra("weatherCondition"), listPosition);
                } else {
                    Toast.makeText(AlarmActivity.this, mResources.getString(R.string.textErrorSomethingWentWrong), Toast.LENGTH_SHORT).show();
                    Crashlytics.logException(new RuntimeException("Bad position received from WeatherConditionActivity for editing a weather condition"));
                }
            } else {
                Toast.makeText(AlarmActivity.this, mResources.getString(R.string.textErrorSomethingWentWrong), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(new RuntimeException("Bad resultCode received from WeatherConditionActivity for editing a weather condition"));
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AlarmActivity.REQUEST_PERMISSION_ACCESS_FINE_LOCATION:
                // An interrupted request yields an empty grantResults, which counts as a denial
                // here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CrashlyticsUtils.logFineLocationPermissionGranted();
                    startActivityForResult(WeatherConditionActivity.getStartIntent(AlarmActivity.this, mAlarm), REQUEST_ADD_WEATHER_CONDITION);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // See if user selected "Never ask again" or just initially denied
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.alarmActivityLayout), mResources.getString(R.string.permissionUtilsRationaleLocationSnackbar),
                                15000);
                        snackbar.setAction(mResources.getString(R.string.snackbarSettings), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        snackbar.show();
                        CrashlyticsUtils.logFineLocationPermissionDeniedDoNotAskAgain();
                    } else {
                        CrashlyticsUtils.logFineLocationPermissionDenied();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With unsaved weather condition changes, the Up button asks before leaving
                // instead of navigating at once.
                if (mWeatherConditionsWereModified) {
                    alertWeatherConditionsWereModified();
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Same guard as the Up button: changed weather conditions turn Back into the discard
        // prompt.
        if (mWeatherConditionsWereModified) {
            alertWeatherConditionsWereModified();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Yes closes the screen without calling setResult, so the caller gets the default
     * RESULT_CANCELED and not the edited alarm; No only dismisses the dialog.
     */
    private void alertWeatherConditionsWereModified() {
        new AlertDialog.Builder(this)
                .setTitle(mResources.getString(R.string.dialogTitleDiscardChanges))
                .setMessage(mResources.getString(R.string.dialogMessageDiscardWeatherConditionChanges))
                .setPositiveButton(R.string.textYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.textNo, null).show();
    }

    /**
     * All seven boxes checked.
     */
    private boolean isRepeatEveryday() {
        return mCheckboxRepeatSunday.isChecked() && mCheckboxRepeatMonday.isChecked()
                && mCheckboxRepeatTuesday.isChecked() && mCheckboxRepeatWednesday.isChecked()
                && mCheckboxRepeatThursday.isChecked() && mCheckboxRepeatFriday.isChecked()
                && mCheckboxRepeatSaturday.isChecked();
    }

    /**
     * Exactly Monday to Friday, with both weekend days unchecked.
     */
    private boolean isRepeatWeekdays() {
        return !mCheckboxRepeatSunday.isChecked() && mCheckboxRepeatMonday.isChecked()
                && mCheckboxRepeatTuesday.isChecked() && mCheckboxRepeatWednesday.isChecked()
                && mCheckboxRepeatThursday.isChecked() && mCheckboxRepeatFriday.isChecked()
                && !mCheckboxRepeatSaturday.isChecked();
    }

    /**
     * Exactly Saturday and Sunday, with no weekday checked.
     */
    private boolean isRepeatWeekends() {
        return mCheckboxRepeatSunday.isChecked() && !mCheckboxRepeatMonday.isChecked()
                && !mCheckboxRepeatTuesday.isChecked() && !mCheckboxRepeatWednesday.isChecked()
                && !mCheckboxRepeatThursday.isChecked() && !mCheckboxRepeatFriday.isChecked()
                && mCheckboxRepeatSaturday.isChecked();
    }

    /**
     * At least one box checked, meaning the alarm repeats and ignores the one-shot date.
     */
    private boolean isRepeat() {
        return mCheckboxRepeatSunday.isChecked() || mCheckboxRepeatMonday.isChecked()
                || mCheckboxRepeatTuesday.isChecked() || mCheckboxRepeatWednesday.isChecked()
                || mCheckboxRepeatThursday.isChecked() || mCheckboxRepeatFriday.isChecked()
                || mCheckboxRepeatSaturday.isChecked();
    }

    /**
     * Returns midnight of today if the time picker's time hasn't passed yet, midnight of tomorrow if it has
     */
    private Calendar getMinDate() {
        // Example: at 14:30, a picker time of 14:30 counts as passed (the minute test is <=), so
        // tomorrow's midnight is returned; 14:31 gives today's midnight.
        Calendar calendar = Calendar.getInstance();
        int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteNow = calendar.get(Calendar.MINUTE);

        if (mTimePickerHour < hourNow || (mTimePickerHour == hourNow && mTimePickerMinute <= minuteNow)) {
            calendar.add(Calendar.DATE, 1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    /**
     * Refreshes the text under the picker. Named patterns take priority in this order: every day,
     * weekdays, weekends. Any other repeat set is listed by name. With no repeats the one-shot
     * date is shown, and it is first moved forward to getMinDate if it has fallen behind, which
     * also updates mLastSelectedDate.
     */
    private void handleDateSelected() {
        // Short day names collected Sunday first, in the same order as the checkboxes.
        ArrayList<String> selectedDaysStringArray = new ArrayList<>();
        if (mCheckboxRepeatSunday.isChecked()) {
            selectedDaysStringArray.add(mResources.getString(R.string.textSundayShort));
        }
        if (mCheckboxRepeatMonday.isChecked()) {
            selectedDaysStringArray.add(mResources.getString(R.string.textMondayShort));
        }
        if (mCheckboxRepeatTuesday.isChecked()) {
            selectedDaysStringArray.add(mResources.getString(R.string.textTuesdayShort));
        }
        if (mCheckboxRepeatWednesday.isChecked()) {
            selectedDaysStringArray.add(mResources.getString(R.string.textWednesdayShort));
        }
        if (mCheckboxRepeatThursday.isChecked()) {
            selectedDaysStringArray.add(mResources.getString(R.string.textThursdayShort));
        }
        if (mCheckboxRepeatFriday.isChecked()) {
            selectedDaysStringArray.add(mResources.getString(R.string.textFridayShort));
        }
        if (mCheckboxRepeatSaturday.isChecked()) {
            selectedDaysStringArray.add(mResources.getString(R.string.textSaturdayShort));
        }
        if (isRepeatEveryday()) {
            mDateSelected.setText(mResources.getString(R.string.textEveryDay));
        } else if (isRepeatWeekdays()) {
            mDateSelected.setText(mResources.getString(R.string.textWeekdays));
        } else if (isRepeatWeekends()) {
            mDateSelected.setText(mResources.getString(R.string.textWeekends));
        } else if (isRepeat()) {
            // Joins names with a comma and space, so Monday, Wednesday and Friday checked give the
            // three short names separated by ", ".
            StringBuilder selectedDays = new StringBuilder();
            int i = 0;
            for (String dayOfWeek : selectedDaysStringArray) {
                if (i != 0) {
                    selectedDays.append(", ");
                }
                selectedDays.append(dayOfWeek);
                i++;
            }
            mDateSelected.setText(selectedDays.toString());
        } else {
            Calendar minDate = getMinDate();
            if (mLastSelectedDate.before(minDate)) {
                mLastSelectedDate = minDate;
            }
            mDateSelected.setText(formatDateSelected(mLastSelectedDate.getTime()));
        }
    }

    /**
     * Returns the "Today" or "Tomorrow" or nothing along with a formatted date string
     */
    private String formatDateSelected(Date date) {
        // One calendar is reused three times: first for today's fields, then, after adding a day,
        // for tomorrow's, then set to the given date. add() rolls month and year, so the last day
        // of a year gives the first day of the next.
        Calendar calendarNow = Calendar.getInstance();
        int yearNow = calendarNow.get(Calendar.YEAR);
        int monthNow = calendarNow.get(Calendar.MONTH);
        int dayNow = calendarNow.get(Calendar.DAY_OF_MONTH);

        calendarNow.add(Calendar.DATE, 1);
        int yearTomorrow = calendarNow.get(Calendar.YEAR);
        int monthTomorrow = calendarNow.get(Calendar.MONTH);
        int dayTomorrow = calendarNow.get(Calendar.DAY_OF_MONTH);

        calendarNow.setTime(date);
        int year = calendarNow.get(Calendar.YEAR);
        int month = calendarNow.get(Calendar.MONTH);
        int day = calendarNow.get(Calendar.DAY_OF_MONTH);

        // Dates that are neither today nor tomorrow get no prefix, only the formatted date.
        String prefix = "";
        if (yearNow == year && monthNow == month && dayNow == day) {
            prefix = mResources.getString(R.string.textToday) + " - ";
        } else if (yearTomorrow == year && monthTomorrow == month && dayTomorrow == day) {
            prefix = mResources.getString(R.string.textTomorrow) + " - ";
        }

        return prefix + mFormatter.format(calendarNow.getTime());
    }

    /**
     * Appends to mAlarm's list and tells the adapter the new last index; with three items after
     * the add, position 2 is inserted.
     */
    public void addWeatherCondition(WeatherCondition weatherCondition) {
        mWeatherConditionsWereModified = true;
        mAlarm.getWeatherConditions().add(weatherCondition);
        mRecyclerViewAdapter.notifyItemInserted(mAlarm.getWeatherConditions().size() - 1);
    }

    public void updateWeatherCondition(WeatherCondition weatherCondition, int position) {
        mWeatherConditionsWereModified = true;
        // Replaces the element at the index sent back by the edit screen and re-binds that one
        // row.
        mAlarm.getWeatherConditions().set(position, weatherCondition);
        mRecyclerViewAdapter.notifyItemChanged(position);
    }

    public void deleteWeatherCondition(WeatherCondition weatherCondition, int position) {
        mWeatherConditionsWereModified = true;
        // Removes by object, not by index, then reports the removal at the given position. Rows
        // from that position to the end are re-bound because each moved up one place. With four
        // items and position 1, the size becomes 3 and rows 1 and 2 are refreshed.
        mAlarm.getWeatherConditions().remove(weatherCondition);
        mRecyclerViewAdapter.notifyItemRemoved(position);
        int size = mAlarm.getWeatherConditions().size();
        for (int i = position; i < size; ++i) {
            mRecyclerViewAdapter.notifyItemChanged(i);
        }
    }

    /**
     * Public entry point that sets the discard-prompt flag without changing the list.
     */
    public void flagWeatherConditionsAsModified() {
        mWeatherConditionsWereModified = true;
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.weatherConditionContainer);
        // The divider is added only when none exists, so calling this again does not stack a
        // second divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerDecoration(this, Helper.Attr.resolveColor(this, R.attr.dividerColor),
                    Helper.Util.pxToDp(mResources.getDimension(R.dimen.dividerThickness)), true));
        }
        // The add, update and delete methods change mAlarm's weather condition list and then
        // notify this adapter by position.
        mRecyclerViewAdapter = new AlarmActivityRecyclerViewAdapter(this, mAlarm);
        recyclerView.setAdapter(mRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Fills mAlarm in place and returns the same object. Time comes straight from the picker, the
     * day from mLastSelectedDate, repeats from the checkboxes, and the rest from the
     * SharedPreferences keys the preference fragment edits. Absent string keys become "", and
     * snooze defaults to enabled.
     */
    public Alarm createAlarm() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Volume is stored as a low and high pair under one key, with the integer resources as
        // defaults; index 0 is the low value and 1 the high.
        ArrayList<Integer> volumeValues = VolumeRangePreference.getValuesFromSharedPreference(PreferenceManager.getDefaultSharedPreferences(this),
                mResources.getString(R.string.prefKeyAlarmAlarmVolume),
                mResources.getInteger(R.integer.alarmVolumeDefaultValueLow),
                mResources.getInteger(R.integer.alarmVolumeDefaultValueHigh));

        mAlarm.disable(true);
        mAlarm.setHour(mTimePicker.getCurrentHour());
        mAlarm.setMinute(mTimePicker.getCurrentMinute());
        mAlarm.setYear(mLastSelectedDate.get(Calendar.YEAR));
        // Calendar months are 0-based and Alarm months 1-based, the reverse of the -1 used when
        // edit mode seeds mLastSelectedDate.
        mAlarm.setMonth(mLastSelectedDate.get(Calendar.MONTH) + 1);
        mAlarm.setDay(mLastSelectedDate.get(Calendar.DAY_OF_MONTH));
        mAlarm.setRepeatSunday(mCheckboxRepeatSunday.isChecked());
        mAlarm.setRepeatMonday(mCheckboxRepeatMonday.isChecked());
        mAlarm.setRepeatTuesday(mCheckboxRepeatTuesday.isChecked());
        mAlarm.setRepeatWednesday(mCheckboxRepeatWednesday.isChecked());
        mAlarm.setRepeatThursday(mCheckboxRepeatThursday.isChecked());
        mAlarm.setRepeatFriday(mCheckboxRepeatFriday.isChecked());
        mAlarm.setRepeatSaturday(mCheckboxRepeatSaturday.isChecked());

        mAlarm.setName(sharedPreferences.getString(mResources.getString(R.string.prefKeyAlarmAlarmName), ""));
        mAlarm.setRingtonePath(sharedPreferences.getString(mResources.getString(R.string.prefKeyAlarmAlarmSound), ""));
        mAlarm.setVolumeLow(volumeValues.get(0));
        mAlarm.setVolumeHigh(volumeValues.get(1));
        mAlarm.setVibrationPattern(sharedPreferences.getString(mResources.getString(R.string.prefKeyAlarmAlarmVibration), ""));
        mAlarm.setSnoozeEnabled(sharedPreferences.getBoolean(mResources.getString(R.string.prefKeyAlarmSnoozeEnabled), true));
        mAlarm.setSnoozeInterval(sharedPreferences.getString(mResources.getString(R.string.prefKeyAlarmSnoozeInterval), ""));
        mAlarm.setSnoozeRepeat(sharedPreferences.getString(mResources.getString(R.string.prefKeyAlarmSnoozeRepeat), ""));

        return mAlarm;
    }

    @SuppressLint("ApplySharedPref")
    public void createPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(mResources.getString(R.string.prefKeyAlarmAlarmName), mAlarm.getName());
        editor.putString(mResources.getString(R.string.prefKeyAlarmAlarmSound), mAlarm.getRingtonePath());
        editor.putString(mResources.getString(R.string.prefKeyAlarmAlarmVibration), mAlarm.getVibrationPattern());
        editor.putBoolean(mResources.getString(R.string.prefKeyAlarmSnoozeEnabled), mAlarm.isSnoozeEnabled());
        editor.putString(mResources.getString(R.string.prefKeyAlarmSnoozeInterval), mAlarm.getSnoozeInterval());
        editor.putString(mResources.getString(R.string.prefKeyAlarmSnoozeRepeat), mAlarm.getSnoozeRepeat());
        VolumeRangePreference.saveValuesToSharedPreference(sharedPreferences, mResources.getString(R.string.prefKeyAlarmAlarmVolume), mAlarm.getVolumeLow(), mAlarm.getVolumeHigh());

        editor.commit();
    }

    /**
     * Exactly one of the two buttons is visible: Add when RestrictionManager allows another
     * condition for this alarm, otherwise the purchase button.
     */
    public void handleWeatherConditionButtonVisibility() {
        boolean canAddWeatherCondition = new RestrictionManager(this, mSharedPrefUtils, new WeatherConditionRepository(this)).canAddWeatherCondition(mAlarm);
        mButtonAddWeatherCondition.setVisibility(canAddWeatherCondition ? View.VISIBLE : View.GONE);
        mButtonGetMoreWeatherConditions.setVisibility(!canAddWeatherCondition ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("ApplySharedPref")
    private void resetPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String keyAlarmAlarmName = mResources.getString(R.string.prefKeyAlarmAlarmName);
        String keyAlarmAlarmSound = mResources.getString(R.string.prefKeyAlarmAlarmSound);
        String keyAlarmAlarmVolume = mResources.getString(R.string.prefKeyAlarmAlarmVolume);
        String keyAlarmAlarmVibration = mResources.getString(R.string.prefKeyAlarmAlarmVibration);
        String keyAlarmSnoozeEnabled = mResources.getString(R.string.prefKeyAlarmSnoozeEnabled);
        String keyAlarmSnoozeInterval = mResources.getString(R.string.prefKeyAlarmSnoozeInterval);
        String keyAlarmSnoozeRepeat = mResources.getString(R.string.prefKeyAlarmSnoozeRepeat);
        editor.remove(keyAlarmAlarmName);
        editor.remove(keyAlarmAlarmSound);
        editor.remove(keyAlarmAlarmVolume);
        editor.remove(keyAlarmAlarmVibration);
        editor.remove(keyAlarmSnoozeEnabled);
        editor.remove(keyAlarmSnoozeInterval);
        editor.remove(keyAlarmSnoozeRepeat);
        editor.putString(keyAlarmAlarmName, "");
        editor.putString(keyAlarmAlarmSound, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        editor.putString(keyAlarmAlarmVibration, "none");
        editor.putBoolean(keyAlarmSnoozeEnabled, true);
        editor.putString(keyAlarmSnoozeInterval, "5_minutes");
        editor.putString(keyAlarmSnoozeRepeat, "3_times");
        VolumeRangePreference.saveValuesToSharedPreference(PreferenceManager.getDefaultSharedPreferences(this),
                keyAlarmAlarmVolume,
                mResources.getInteger(R.integer.alarmVolumeDefaultValueLow),
                mResources.getInteger(R.integer.alarmVolumeDefaultValueHigh));
        editor.commit();
    }

    /**
     * This class represents all the settings for alarm customization (NOTE: only used for versions >= API 11)
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class PrefFragmentAlarm extends PreferenceFragment {

        /**
         * Category holding sound, volume and vibration; vibration and volume are removed from it
         * or added back at run time.
         */
        private PreferenceCategory mAlarmCategory;
        private ListPreference mAlarmSound;
        private VolumeRangePreference mAlarmVolume;
        private VibrationPreference mAlarmVibration;
        private Resources mResources;
        private MediaPlayerManager mMediaPlayerManager;
        /**
         * User's alarm stream volume, captured on the first preview and restored whenever a
         * preview ends; null until then.
         */
        private Float mSystemAlarmVolume;
        private AlarmActivity mActivity;
        private View mFragmentView;
        private ListView mListView;
        /**
         * Whether the volume preference is currently detached from the category, so removal and
         * re-adding each happen only once per change.
         */
        private boolean mVolumeRemoved = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_alarm);

            // Assumes AlarmActivity as the host, because the cast fails under any other activity.
            mActivity = (AlarmActivity) getActivity();
            mResources = mActivity.getResources();

            // Initialize preferences
            mAlarmCategory = (PreferenceCategory) findPreference(mResources.getString(R.string.prefKeyAlarmAlarmCategory));
            mAlarmSound = (ListPreference) findPreference(mResources.getString(R.string.prefKeyAlarmAlarmSound));
            mAlarmVolume = (VolumeRangePreference) findPreference(mResources.getString(R.string.prefKeyAlarmAlarmVolume));
            mAlarmVibration = (VibrationPreference) findPreference(mResources.getString(R.string.prefKeyAlarmAlarmVibration));

            // Remove vibration option if device doesn't support it
            if (!mAlarmVibration.isVibrationSupportedOnDevice()) {
                mAlarmCategory.removePreference(mAlarmVibration);
            }

            // Set up the preference screen
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            PreferenceUtils.setupScreen(preferenceScreen, preferenceScreen.getRootAdapter());

            // Remove volume option if sound preference's value is "none"
            handleVolumeVisibility(mAlarmSound.getValue());

            // Setup preference change listeners
            setSoundPreferenceChangeListener();
            setVolumePreferenceListeners();
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            mFragmentView = mActivity.findViewById(R.id.preferenceFragmentAlarm);
            mListView = mFragmentView.findViewById(android.R.id.list);

            // Remove padding and scroll bar on activity
            mListView.setPadding(0, 0, 0, 0);
            mListView.setVerticalScrollBarEnabled(false);

            // Style dividers
            Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.line_divider);
            if (drawable != null) {
                mListView.setDivider(drawable);
            }

            // Set fragment height
            Helper.Util.setPreferenceFragmentHeight(mActivity, mFragmentView, 0);
        }

        /**
         * Hides or shows the volume range when the sound value changes. Returning true lets the
         * preference store the new value.
         */
        private final Preference.OnPreferenceChangeListener mSoundPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (preference.equals(mAlarmSound)) {
                    handleVolumeVisibility((String) newValue);
                }

                return true;
            }
        };

        /**
         * Sets the listeners for the sound preference. Combines this class's sound change listener and the
         * preference's current change listener into a MultiOnPreferenceChangeListener.
         */
        private void setSoundPreferenceChangeListener() {
            // Whatever listener the sound preference has at this point is captured before it is
            // replaced, so both run on every change.
            MultiOnPreferenceChangeListener multiListener = new MultiOnPreferenceChangeListener();
            multiListener.addOnPreferenceChangeListener(mSoundPreferenceChangeListener);
            multiListener.addOnPreferenceChangeListener(mAlarmSound.getOnPreferenceChangeListener());
            mAlarmSound.setOnPreferenceChangeListener(multiListener);
        }

        private void setVolumePreferenceListeners() {
            // Both thumbs share the same three handlers: focus starts a preview at the thumb's
            // value, movement changes its loudness, and release stops it.
            mAlarmVolume.setOnLowValueFocusedListener(new RangeBar.OnLowValueFocusedListener() {
                @Override
                public void onLowValueFocused(int value) {
                    handleVolumeThumbFocused(value);
                }
            });

            mAlarmVolume.setOnLowValueChangedListener(new RangeBar.OnLowValueChangedListener() {
                @Override
                public void onLowValueChanged(int value) {
                    handleVolumeValueChange(value);
                }
            });

            mAlarmVolume.setOnLowValueUnfocusedListener(new RangeBar.OnLowValueUnfocusedListener() {
                @Override
                public void onLowValueUnfocused(int value) {
                    handleVolumeThumbUnfocused();

                }
            });

            mAlarmVolume.setOnHighValueFocusedListener(new RangeBar.OnHighValueFocusedListener() {
                @Override
                public void onHighValueFocused(int value) {
                    handleVolumeThumbFocused(value);
                }
            });

            mAlarmVolume.setOnHighValueChangedListener(new RangeBar.OnHighValueChangedListener() {
                @Override
                public void onHighValueChanged(int value) {
                    handleVolumeValueChange(value);
                }
            });

            mAlarmVolume.setOnHighValueUnfocusedListener(new RangeBar.OnHighValueUnfocusedListener() {
                @Override
                public void onHighValueUnfocused(int value) {
                    handleVolumeThumbUnfocused();
                }
            });
        }

        /**
         * Acts only on a transition: choosing the "none" value removes the volume range, and
         * choosing any other sound while it is removed adds it back. The value must not be null,
         * since equals is called on it.
         */
        private void handleVolumeVisibility(String ringtonePrefValue) {
            String noneString = mResources.getString(R.string.ringtonePrefNoneValue);
            if (!mVolumeRemoved && ringtonePrefValue.equals(noneString)) {
                mAlarmCategory.removePreference(mAlarmVolume);
                mVolumeRemoved = true;
            } else if (mVolumeRemoved && !ringtonePrefValue.equals(noneString)) {
                mAlarmCategory.addPreference(mAlarmVolume);
                mVolumeRemoved = false;
            }
        }

        /**
         * Handles both thumbs, so thumbValue can come from either thumb. Any running preview is
         * released first, so only one player exists at a time.
         */
        private void handleVolumeThumbFocused(int thumbValue) {
            // Stops any earlier preview and restores the stream volume before a new player is
            // built.
            killMediaPlayer();

            // Captured only once, so later previews, which run while the stream is forced to full,
            // do not overwrite the user's original level.
            if (mSystemAlarmVolume == null) {
                mSystemAlarmVolume = MediaPlayerManager.getStreamVolume(mActivity, AudioManager.STREAM_ALARM);
            }

            // Plays on the alarm stream with alarm usage, so the preview sounds the way the real
            // alarm would.
            final AudioAttributes audioAttributes = new AudioAttributes
                    .Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setLegacyStreamType(AudioManager.STREAM_ALARM)
                    .build();

            // Prepare MediaPlayer with sound from alarm
            mMediaPlayerManager = new MediaPlayerManager(mActivity);
            mMediaPlayerManager.setMediaPath(mAlarmSound.getValue());
            mMediaPlayerManager.setAudioAttributes(audioAttributes);
            mMediaPlayerManager.setFocusGainType(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            mMediaPlayerManager.setAcceptsDelayedFocusGain(false);
            mMediaPlayerManager.setWillPauseWhenDucked(false);
            mMediaPlayerManager.setLoopAmount(MediaPlayerManager.LOOP_FOREVER);

            // Change volume relative to alarm slider
            mMediaPlayerManager.setVolume((float) thumbValue / mAlarmVolume.getMaxValue());

            // On stop, abandon audio focus
            mMediaPlayerManager.setOnStopListener(new Runnable() {
                @Override
                public void run() {
                    // Checked because killMediaPlayer may already have cleared the field when the
                    // stop callback fires.
                    if (mMediaPlayerManager != null) {
                        mMediaPlayerManager.abandonAudioFocus();
                    }
                }
            });

            // Change system alarm volume to max so that the range bar's value controls the media's volume
            MediaPlayerManager.setStreamVolume(mActivity, AudioManager.STREAM_ALARM, 1f);
            mMediaPlayerManager.requestAudioFocus();
            mMediaPlayerManager.play();
        }

        private void handleVolumeValueChange(int newThumbValue) {
            // No player exists when a value changes without a preceding focus, or after the
            // preview was stopped.
            if (mMediaPlayerManager != null) {
                mMediaPlayerManager.setVolume((float) newThumbValue / mAlarmVolume.getMaxValue());
            }
        }

        private void handleVolumeThumbUnfocused() {
            killMediaPlayer();
        }

        /**
         * Releases the preview player and restores the saved stream volume. mSystemAlarmVolume is
         * kept, so it remains the restore target for later previews.
         */
        private void killMediaPlayer() {
            if (mMediaPlayerManager != null) {
                mMediaPlayerManager.release();
                mMediaPlayerManager = null;
            }
            if (mSystemAlarmVolume != null) {
                MediaPlayerManager.setStreamVolume(mActivity, AudioManager.STREAM_ALARM, mSystemAlarmVolume);
            }
        }
    }

}
