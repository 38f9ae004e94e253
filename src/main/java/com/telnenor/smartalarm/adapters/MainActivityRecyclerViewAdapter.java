/*
 * Binds a list of alarms to rows of a RecyclerView on the main screen and turns taps on those rows
 * into alarm actions. Each row shows the alarm's time, name, date or repeat days, the time left
 * until it next fires, and a count of weather conditions. The adapter shares state with
 * MainActivity: delete mode, the delete selection and the last alarm clicked are read and written
 * on the activity, while rows whose details are expanded are kept here by position. Toggling a
 * row's switch reschedules the alarm through AlarmScheduler and saves it through AlarmRepository,
 * then rebinds the row. Every bind first detaches the row's listeners and reattaches them at the
 * end, so setting the switch and checkbox while binding does not run the toggle logic.
 */
package com.telnenor.smartalarm.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.activities.AlarmActivity;
import com.telnenor.smartalarm.activities.MainActivity;
import com.telnenor.smartalarm.managers.AlarmScheduler;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.PermissionUtils;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Row data comes from the list passed in, so removing an alarm must go through removeAlarms or be
 * followed by a notify call that keeps the RecyclerView in step with the list.
 */
public class MainActivityRecyclerViewAdapter extends RecyclerView.Adapter<MainActivityRecyclerViewAdapter.ViewHolder> {

    private final Context mContext;
    private final MainActivity mMainActivity;
    private final Resources mResources;
    private final ArrayList<Alarm> mAlarms;
    /**
     * Adapter positions whose extra details are expanded. A position is only ever added here, so a
     * row stays expanded once its button is tapped. Duplicates do no harm because only contains is
     * checked.
     */
    private final ArrayList<Integer> mShowMoreDetails = new ArrayList<>();

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException. The list is held
     * by reference, so the caller and this adapter share it.
     */
    public MainActivityRecyclerViewAdapter(Context context, ArrayList<Alarm> alarms) {
        mMainActivity = (MainActivity) context;
        mContext = context;
        mResources = context.getResources();
        mAlarms = alarms;
    }

    /**
     * Removes the given alarms from the list, each notified at the position it has when removed.
     */
    public void removeAlarms(ArrayList<Alarm> alarmsRemoved) {
        // Each alarm's index is looked up again after the earlier removals have shifted the list.
        // For example, removing the alarms at indices 1 and 3 in that order notifies 1, then 2.
        for (Alarm alarm : alarmsRemoved) {
            int position = mAlarms.indexOf(alarm);
            mAlarms.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MainActivityRecyclerViewAdapter.ViewHolder viewHolder, int position) {
        // Listeners are detached first so that setChecked on the switch and checkbox below does
        // not fire the toggle or delete-selection handler for a recycled row.
        viewHolder.unregisterEvents();

        Alarm alarm = mAlarms.get(position);
        Resources res = viewHolder.mParentLayout.getResources();

        // Only the hour and minute are replaced on the current date, which is enough because just
        // the time is formatted here.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        time.set(Calendar.MINUTE, alarm.getMinute());

        // The pattern follows the system time setting, so the same alarm can show as 7:30 PM or
        // 19:30.
        String alarmTimeFormat = Helper.Time.getSystemTimeFormatPattern(mMainActivity);
        SimpleDateFormat sdf = new SimpleDateFormat(alarmTimeFormat, Locale.getDefault());
        viewHolder.mAlarmTime.setText(sdf.format(time.getTime()));
        viewHolder.mAlarmSwitch.setChecked(alarm.isEnabled());
        // The switch's spoken description names the action a tap would take: disable when the
        // alarm is on, enable when it is off.
        viewHolder.mAlarmSwitch.setContentDescription(alarm.isEnabled() ? String.format(mResources.getString(R.string.textDisableAlarm), sdf.format(time.getTime())) : String.format(mResources.getString(R.string.textEnableAlarm), sdf.format(time.getTime())));

        // An empty name hides the label altogether rather than leaving a blank line.
        if (alarm.getName().length() > 0) {
            viewHolder.mAlarmName.setText(alarm.getName());
            viewHolder.mAlarmName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mAlarmName.setVisibility(View.GONE);
        }

        if (alarm.isRepeating()) {
            viewHolder.mAlarmDateContainer.setVisibility(View.GONE);
            viewHolder.mAlarmRepeatContainer.setVisibility(View.VISIBLE);
        } else {
            Calendar date = Calendar.getInstance();
            // The alarm stores a 1-based month while Calendar uses 0-based months, so a stored
            // month of 3 (March) becomes Calendar month 2.
            date.set(alarm.getYear(), alarm.getMonth() - 1, alarm.getDay());

            String alarmDateFormat = Helper.Time.getSystemLongDateFormatPattern(mMainActivity);
            sdf = new SimpleDateFormat(alarmDateFormat, Locale.getDefault());
            viewHolder.mAlarmDateContainer.setVisibility(View.VISIBLE);
            viewHolder.mAlarmRepeatContainer.setVisibility(View.GONE);
            viewHolder.mAlarmDate.setText(sdf.format(date.getTime()));
        }

        // A running snooze takes priority over the computed next trigger time in the label.
        String alarmTimeToNextTrigger;
        AlarmScheduler alarmScheduler = new AlarmScheduler(mContext, alarm);
        if (alarmScheduler.isSnoozeInProgress()) {
            alarmTimeToNextTrigger = mContext.getResources().getString(R.string.textSnoozeInProgress);
        } else {
            alarmTimeToNextTrigger = alarm.getTimeToNextTriggerString(mContext);
        }
        String firstLetterUpperCase = Helper.Str.capitalizeFirstLetter(res.getString(R.string.timeSpanInAFewSeconds));
        // An empty result means the alarm is about to fire, so the capitalized "in a few seconds"
        // string is shown instead.
        alarmTimeToNextTrigger = !TextUtils.isEmpty(alarmTimeToNextTrigger) ? alarmTimeToNextTrigger : firstLetterUpperCase;
        viewHolder.mAlarmNextTrigger.setText(alarmTimeToNextTrigger);

        // The time-to-next-trigger line is shown only for enabled alarms.
        viewHolder.mAlarmNextTriggerContainer.setVisibility(alarm.isEnabled() ? View.VISIBLE : View.GONE);

        int numOfEnabledWeatherConditions = alarm.getNumEnabledWeatherConditions();
        int numOfDisabledWeatherConditions = alarm.getNumDisabledWeatherConditions();

        if (numOfEnabledWeatherConditions > 0) {
            // The count is passed both as the plural quantity and as the format argument, so, for
            // example, 2 selects the plural form and fills in "2".
            String enabledWeatherConditionTxt = mResources.getQuantityString(R.plurals.formatTextNumEnabledWeatherConditions, numOfEnabledWeatherConditions, numOfEnabledWeatherConditions);
            viewHolder.mAlarmNumWeatherConditions.setText(enabledWeatherConditionTxt);
        } else {
            viewHolder.mAlarmNumWeatherConditions.setText(mResources.getString(R.string.formatTextNoEnabledWeatherConditions));
        }
        // When some conditions are disabled, the enabled text already set above, or the text for
        // none enabled, is combined with the disabled count into one string.
        if (numOfDisabledWeatherConditions > 0) {
            CharSequence enabledStr = viewHolder.mAlarmNumWeatherConditions.getText();

            String disabledWeatherConditionTxt = mResources.getQuantityString(R.plurals.formatTextNumDisabledWeatherConditions, numOfDisabledWeatherConditions, numOfDisabledWeatherConditions);
            String combinedWeatherConditionsTxt = String.format(mResources.getString(R.string.formatTextCombinedWeatherConditions), enabledStr, disabledWeatherConditionTxt);
            viewHolder.mAlarmNumWeatherConditions.setText(combinedWeatherConditionsTxt);
        }

        // Disabled alarms show their name, time and date in the disabled text state.
        viewHolder.mAlarmName.setEnabled(alarm.isEnabled());
        viewHolder.mAlarmTime.setEnabled(alarm.isEnabled());
        viewHolder.mAlarmDate.setEnabled(alarm.isEnabled());
        // Each weekday label is styled as active or inactive from the alarm's repeat flag.
        viewHolder.mAlarmRepeatSunday.setTextAppearance(mMainActivity, alarm.isRepeatSunday() ? R.style.MainActivityAlarmRepeatStyle : R.style.MainActivityAlarmRepeatDisabledStyle);
        viewHolder.mAlarmRepeatMonday.setTextAppearance(mMainActivity, alarm.isRepeatMonday() ? R.style.MainActivityAlarmRepeatStyle : R.style.MainActivityAlarmRepeatDisabledStyle);
        viewHolder.mAlarmRepeatTuesday.setTextAppearance(mMainActivity, alarm.isRepeatTuesday() ? R.style.MainActivityAlarmRepeatStyle : R.style.MainActivityAlarmRepeatDisabledStyle);
        viewHolder.mAlarmRepeatWednesday.setTextAppearance(mMainActivity, alarm.isRepeatWednesday() ? R.style.MainActivityAlarmRepeatStyle : R.style.MainActivityAlarmRepeatDisabledStyle);
        viewHolder.mAlarmRepeatThursday.setTextAppearance(mMainActivity, alarm.isRepeatThursday() ? R.style.MainActivityAlarmRepeatStyle : R.style.MainActivityAlarmRepeatDisabledStyle);
        viewHolder.mAlarmRepeatFriday.setTextAppearance(mMainActivity, alarm.isRepeatFriday() ? R.style.MainActivityAlarmRepeatStyle : R.style.MainActivityAlarmRepeatDisabledStyle);
        viewHolder.mAlarmRepeatSaturday.setTextAppearance(mMainActivity, alarm.isRepeatSaturday() ? R.style.MainActivityAlarmRepeatStyle : R.style.MainActivityAlarmRepeatDisabledStyle);

        // The checkbox reflects whether this alarm is in the activity's delete selection, even
        // while it is hidden.
        viewHolder.mAlarmDeleteCheckbox.setChecked(mMainActivity.mDeleteSelection.contains(alarm));
        // In delete mode the checkbox takes the switch's place in the row.
        if (!mMainActivity.mIsInDeleteMode) {
            viewHolder.mAlarmSwitch.setVisibility(View.VISIBLE);
            viewHolder.mAlarmDeleteCheckbox.setVisibility(View.GONE);
        } else {
            viewHolder.mAlarmSwitch.setVisibility(View.GONE);
            viewHolder.mAlarmDeleteCheckbox.setVisibility(View.VISIBLE);
        }

        // Expanded rows hide the more-details button and show the details container.
        if (mShowMoreDetails.contains(position)) {
            viewHolder.mAlarmMoreDetailsButton.setVisibility(View.GONE);
            viewHolder.mAlarmMoreDetailsContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mAlarmMoreDetailsButton.setVisibility(View.VISIBLE);
            viewHolder.mAlarmMoreDetailsContainer.setVisibility(View.GONE);
        }

        // Listeners go back on only after every view has its final state.
        viewHolder.registerEvents();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches it
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_view_activity_main, parent, false);
        ViewHolder vh = new ViewHolder(v, mMainActivity);
        // Listeners are attached here so a new holder works right away; onBindViewHolder detaches
        // and reattaches them on every bind.
        vh.registerEvents();
        return vh;
    }

    @Override
    public int getItemCount() {
        return mAlarms.size();
    }

    @SuppressWarnings("WeakerAccess")
    class ViewHolder extends RecyclerView.ViewHolder {
        public final View mParentLayout;
        public final TextView mAlarmName;
        public final TextView mAlarmTime;
        public final Switch mAlarmSwitch;
        public final CheckBox mAlarmDeleteCheckbox;
        public final LinearLayout mAlarmDateContainer;
        public final TextView mAlarmDate;
        public final LinearLayout mAlarmRepeatContainer;
        public final TextView mAlarmRepeatSunday;
        public final TextView mAlarmRepeatMonday;
        public final TextView mAlarmRepeatTuesday;
        public final TextView mAlarmRepeatWednesday;
        public final TextView mAlarmRepeatThursday;
        public final TextView mAlarmRepeatFriday;
        public final TextView mAlarmRepeatSaturday;
        public final LinearLayout mAlarmMoreDetailsButton;
        public final LinearLayout mAlarmMoreDetailsContainer;
        public final LinearLayout mAlarmNextTriggerContainer;
        public final TextView mAlarmNextTrigger;
        public final TextView mAlarmNumWeatherConditions;
        /**
         * The activity is held by the holder so the listeners can read delete mode and the
         * selection at the time of each event.
         */
        public final MainActivity mMainActivity;

        final View.OnClickListener mParentOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // follows inserts and removals.
                int position = ViewHolder.this.getAdapterPosition();
                Alarm alarm = mAlarms.get(position);
                // The clicked alarm is stored on the activity before the permission check, so it
                // is set even when the edit screen is not opened here.
                mMainActivity.mLastAlarmClicked = alarm;
                if (!mMainActivity.mIsInDeleteMode) {
                    String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    String permissionRequestRationale = mResources.getString(R.string.permissionUtilsRationaleStorage);
                    // The edit screen opens only when the storage permission check returns true.
                    // The result comes back to the activity under REQUEST_EDIT_ALARM.
                    if (PermissionUtils.requestPermission(storagePermission,
                            mMainActivity, permissionRequestRationale, MainActivity.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_EDIT_ALARM)) {
                        Intent intent = AlarmActivity.getStartIntent(mContext, alarm);
                        mMainActivity.startActivityForResult(intent, MainActivity.REQUEST_EDIT_ALARM);
                    }
                } else {
                    // In delete mode a tap toggles the alarm's selection and rebinds only this row
                    // to update its checkbox.
                    mMainActivity.handleDeleteSelection(alarm);
                    notifyItemChanged(position);
                }
            }
        };

        final View.OnLongClickListener mParentOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = ViewHolder.this.getAdapterPosition();
                Alarm alarm = mAlarms.get(position);
                if (!mMainActivity.mIsInDeleteMode) {
                    // Entering delete mode changes every row from switch to checkbox, so the whole
                    // list is rebound rather than a single item.
                    mMainActivity.startDeleteMode();
                    mMainActivity.handleDeleteSelection(alarm);
                    notifyDataSetChanged();
                } else {
                    mMainActivity.handleDeleteSelection(alarm);
                    notifyItemChanged(position);
                }
                // Returning true consumes the long press, so the click listener does not also run
                // for it.
                return true;
            }
        };

        /**
         * The switch and the delete checkbox share this listener, and delete mode decides which
         * action it takes.
         */
        final CompoundButton.OnCheckedChangeListener mAlarmSwitchOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                int position =  ViewHolder.this.getAdapterPosition();
                Alarm alarm = mAlarms.get(position);
                if (!mMainActivity.mIsInDeleteMode) {

                    // A one-time alarm whose date has passed would never fire. It is briefly set
                    // to repeat every day only to get the next matching date, then made one-time
                    // again on that date. For example, a trigger date with Calendar month 0 is
                    // stored as month 1.
                    if (checked && alarm.isPast()) {
                        alarm.setRepeatEveryday();
                        Calendar dateOfNextTrigger = alarm.getNextAlarmTriggerDate(null);
                        alarm.setRepeatNever();
                        alarm.setYear(dateOfNextTrigger.get(Calendar.YEAR));
                        alarm.setMonth(dateOfNextTrigger.get(Calendar.MONTH) + 1);
                        alarm.setDay(dateOfNextTrigger.get(Calendar.DAY_OF_MONTH));
                    }

                    AlarmRepository alarmRepository = new AlarmRepository(mContext);
                    // The repository is told not to update the modified time, so a plain on/off
                    // toggle does not count as an edit.
                    alarmRepository.setUpdateModifiedTime(false);
                    AlarmScheduler alarmScheduler = new AlarmScheduler(mMainActivity, alarm);
                    // Cancelling before enable or disable means a toggle never leaves an older
                    // schedule or snooze active.
                    alarmScheduler.cancel(); // Cancel any scheduled or snoozed request first.
                    if (checked) {
                        alarm.enable();
                    } else {
                        alarm.disable(true);
                    }

                    // Only alarms that can still fire are scheduled. scheduleNext returning false
                    // means scheduling failed.
                    if (checked && !alarm.isPast()) {
                        if (alarmScheduler.scheduleNext(false)) {
                            String timeTillNextTriggerStr = alarm.getTimeToNextTriggerSentence(mContext);
                            // An empty sentence means the alarm is seconds away, so the "in a few
                            // seconds" text is used in the toast.
                            timeTillNextTriggerStr = timeTillNextTriggerStr.length() == 0 ? mResources.getString(R.string.timeSpanInAFewSeconds) : timeTillNextTriggerStr;
                            Toast.makeText(mContext, String.format(mResources.getString(R.string.textAlarmIsNowSet), timeTillNextTriggerStr), Toast.LENGTH_LONG).show();
                        } else {
                            // Something went wrong so revert changes.
                            alarm.disable(true);
                            // The disabled state is saved at once, and the update below saves it
                            // again, so the stored alarm is off either way.
                            alarmRepository.update(alarm);
                            Toast.makeText(mContext, mResources.getString(R.string.textErrorSomethingWentWrong), Toast.LENGTH_SHORT).show();
                            Crashlytics.logException(new RuntimeException("Scheduling failed while enabling an alarm"));
                        }
                    }

                    // An update that changes zero rows counts as a failure. The schedule set above
                    // is then cancelled and the alarm marked disabled in memory.
                    if (alarmRepository.update(alarm) == 0) {
                        // Something went wrong so revert changes.
                        alarmScheduler.cancel();
                        alarm.disable(true);
                        Toast.makeText(mContext, mResources.getString(R.string.textErrorSomethingWentWrong), Toast.LENGTH_SHORT).show();
                        Crashlytics.logException(new RuntimeException("Could not update alarm in the database while toggling an alarm"));
                    }

                    // Rebinding shows the new switch state, the next-trigger line and any date
                    // moved forward above.
                    notifyItemChanged(position); // Update UI

                } else {
                    // Switch now acts as a checkbox
                    mMainActivity.handleDeleteSelection(alarm);
                }
            }
        };

        final View.OnClickListener mAlarmMoreDetailsButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = ViewHolder.this.getAdapterPosition();
                // The position is recorded before rebinding so onBindViewHolder sees it and
                // expands the row.
                mShowMoreDetails.add(position);
                notifyItemChanged(position);
            }
        };

        /**
         * The views are looked up once, when the holder is created, and reused across binds. Each
         * id must exist in the row layout.
         */
        ViewHolder(@NonNull View itemView, MainActivity mainActivity) {
            super(itemView);

            mMainActivity = mainActivity;
            mParentLayout = itemView;
            mAlarmName = mParentLayout.findViewById(R.id.alarmName);
            mAlarmTime = mParentLayout.findViewById(R.id.alarmTime);
            mAlarmSwitch = mParentLayout.findViewById(R.id.alarmSwitch);
            mAlarmDeleteCheckbox = mParentLayout.findViewById(R.id.alarmDeleteCheckbox);
            mAlarmDateContainer = mParentLayout.findViewById(R.id.alarmDateContainer);
            mAlarmDate = mParentLayout.findViewById(R.id.alarmDate);
            mAlarmRepeatContainer = mParentLayout.findViewById(R.id.alarmRepeatContainer);
            mAlarmRepeatSunday = mParentLayout.findViewById(R.id.alarmRepeatSunday);
            mAlarmRepeatMonday = mParentLayout.findViewById(R.id.alarmRepeatMonday);
            mAlarmRepeatTuesday = mParentLayout.findViewById(R.id.alarmRepeatTuesday);
            mAlarmRepeatWednesday = mParentLayout.findViewById(R.id.alarmRepeatWednesday);
            mAlarmRepeatThursday = mParentLayout.findViewById(R.id.alarmRepeatThursday);
            mAlarmRepeatFriday = mParentLayout.findViewById(R.id.alarmRepeatFriday);
            mAlarmRepeatSaturday = mParentLayout.findViewById(R.id.alarmRepeatSaturday);
            mAlarmMoreDetailsButton = mParentLayout.findViewById(R.id.alarmMoreDetailsButton);
            mAlarmMoreDetailsContainer = mParentLayout.findViewById(R.id.alarmMoreDetailsContainer);
            mAlarmNextTriggerContainer = mParentLayout.findViewById(R.id.alarmNextTriggerContainer);
            mAlarmNextTrigger = mParentLayout.findViewById(R.id.alarmNextTrigger);
            mAlarmNumWeatherConditions = mParentLayout.findViewById(R.id.alarmNumWeatherConditions);
        }

        private void registerEvents() {
            this.mParentLayout.setOnClickListener(mParentOnClickListener);
            this.mParentLayout.setOnLongClickListener(mParentOnLongClickListener);
            this.mAlarmSwitch.setOnCheckedChangeListener(mAlarmSwitchOnCheckedChangedListener);
            // The delete checkbox uses the switch's listener, so checking it in delete mode also
            // updates the delete selection.
            this.mAlarmDeleteCheckbox.setOnCheckedChangeListener(mAlarmSwitchOnCheckedChangedListener);
            this.mAlarmMoreDetailsButton.setOnClickListener(mAlarmMoreDetailsButtonOnClickListener);
        }

        private void unregisterEvents() {
            // Passing null detaches each handler so that programmatic state changes while binding
            // are ignored.
            this.mParentLayout.setOnClickListener(null);
            this.mParentLayout.setOnLongClickListener(null);
            this.mAlarmSwitch.setOnCheckedChangeListener(null);
            this.mAlarmDeleteCheckbox.setOnCheckedChangeListener(null);
            this.mAlarmMoreDetailsButton.setOnClickListener(null);
        }
    }
}
