/*
 * Shows the weather conditions of one alarm as a list of rows and turns taps on a row into actions
 * on the hosting AlarmActivity. The constructor sorts the condition list in place, so every
 * position used later refers to that sorted order. onCreateViewHolder inflates a row and attaches
 * its click listeners once, and onBindViewHolder fills in the row's text and icons. At click time
 * each listener looks up the row's current position and then either toggles the condition itself
 * or passes the condition and its position to the activity to edit or delete it.
 */
package com.telnenor.smartalarm.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.activities.AlarmActivity;
import com.telnenor.smartalarm.activities.WeatherConditionActivity;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.WeatherCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlarmActivityRecyclerViewAdapter extends RecyclerView.Adapter<AlarmActivityRecyclerViewAdapter.ViewHolder> {
    private final Context mContext;
    private final Resources mResources;
    private final Alarm mAlarm;
    private final ArrayList<WeatherCondition> mWeatherConditions;
    private final AlarmActivity mAlarmActivity;

    public AlarmActivityRecyclerViewAdapter(Context context, Alarm alarm) {
        // The cast throws ClassCastException unless the adapter is created from an AlarmActivity,
        // which the click handlers rely on to start the edit screen and to delete conditions.
        mAlarmActivity = (AlarmActivity)context;
        mContext = context;
        mResources = context.getResources();
        mAlarm = alarm;

        mWeatherConditions = mAlarm.getWeatherConditions();
        // Sorting happens before any row is bound, so the indexes shown to the user and passed to
        // the activity match the sorted list.
        sortData();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final WeatherCondition weatherCondition = mWeatherConditions.get(position);

        TextView title = holder.mParentLayout.findViewById(R.id.weatherConditionTitle);
        // Row numbers are 1-based: the row at position 0 shows 1 and the row at position 2 shows
        // 3.
        title.setText(String.format(mResources.getString(R.string.formatTextConditionTitle), position + 1));
        title.setEnabled(weatherCondition.isEnabled());

        TextView description = holder.mParentLayout.findViewById(R.id.weatherConditionDescription);
        description.setText(weatherCondition.getDescription(mContext));
        description.setEnabled(weatherCondition.isEnabled());

        ImageView enableIcon = holder.mParentLayout.findViewById(R.id.weatherConditionEnable);
        ImageView disableIcon = holder.mParentLayout.findViewById(R.id.weatherConditionDisable);
        // Only the icon for the opposite action is shown. An enabled condition shows the disable
        // icon, and a disabled one shows the enable icon.
        if (weatherCondition.isEnabled()) {
            enableIcon.setVisibility(View.GONE);
            disableIcon.setVisibility(View.VISIBLE);
        } else {
            enableIcon.setVisibility(View.VISIBLE);
            disableIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_view_activity_alarm, parent, false);
        // Listeners are attached once per holder rather than on each bind. A recycled holder stays
        // correct because each listener reads its position when clicked.
        ViewHolder holder = new ViewHolder(view, mAlarmActivity);
        holder.registerEvents();

        return holder;
    }

    @Override
    public int getItemCount() {
        return mWeatherConditions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public final AlarmActivity mAlarmActivity;
        public final View mParentLayout;
        public final ImageView mWeatherConditionEnable;
        public final ImageView mWeatherConditionDisable;
        public final ImageView mWeatherConditionDelete;

        ViewHolder(@NonNull View v, AlarmActivity alarmActivity) {
            super(v);
            mAlarmActivity = alarmActivity;
            mParentLayout = v;
            mWeatherConditionEnable = v.findViewById(R.id.weatherConditionEnable);
            mWeatherConditionDisable = v.findViewById(R.id.weatherConditionDisable);
            mWeatherConditionDelete = v.findViewById(R.id.weatherConditionDelete);
        }

        private void registerEvents() {
            mParentLayout.setOnClickListener(parentClickListener);
            mWeatherConditionEnable.setOnClickListener(enableClickListener);
            mWeatherConditionDisable.setOnClickListener(disableClickListener);
            mWeatherConditionDelete.setOnClickListener(deleteClickListener);
        }

        private void unregisterEvents() {
            mParentLayout.setOnClickListener(null);
            mWeatherConditionEnable.setOnClickListener(null);
            mWeatherConditionDisable.setOnClickListener(null);
            mWeatherConditionDelete.setOnClickListener(null);
        }

        /**
         * Tapping anywhere on the row opens the edit screen with the condition and its index. The
         * result comes back to the activity under REQUEST_EDIT_WEATHER_CONDITION.
         */
        final View.OnClickListener parentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A row still animating out after its removal has no position.
                if (position == RecyclerView.NO_POSITION) { return; }
                WeatherCondition weatherCondition = mWeatherConditions.get(position);
                mAlarmActivity.startActivityForResult(WeatherConditionActivity.getStartIntent(v.getContext(), mAlarm, weatherCondition, position), AlarmActivity.REQUEST_EDIT_WEATHER_CONDITION);
            }
        };

        final View.OnClickListener enableClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) { return; }
                WeatherCondition weatherCondition = mWeatherConditions.get(position);
                weatherCondition.setIsEnabled(true);
                // The activity is told about the change first, and then notifyItemChanged rebinds
                // this row so the text and the icons reflect the new state.
                mAlarmActivity.flagWeatherConditionsAsModified();
                notifyItemChanged(position);
            }
        };

        final View.OnClickListener disableClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) { return; }
                WeatherCondition weatherCondition = mWeatherConditions.get(position);
                weatherCondition.setIsEnabled(false);
                // This mirrors the enable handler with false, so the row rebinds greyed out and
                // shows the enable icon again.
                mAlarmActivity.flagWeatherConditionsAsModified();
                notifyItemChanged(position);
            }
        };

        final View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the dialog opens, so the Yes callback deletes the
                // condition at that index, not the one at the time of confirming.
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) { return; }
                final WeatherCondition weatherCondition = mWeatherConditions.get(position);

                new AlertDialog.Builder(mAlarmActivity)
                        .setTitle(mResources.getString(R.string.dialogTitleDeleteWeatherCondition))
                        .setMessage(String.format(mResources.getString(R.string.formatTextWeatherConditionDeleteConfirmation), position + 1))
                        .setPositiveButton(R.string.textYes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity performs the deletion with the captured condition
                                // and index. After that, the visibility of the activity's weather
                                // condition button is updated.
                                mAlarmActivity.deleteWeatherCondition(weatherCondition, position);
                                mAlarmActivity.handleWeatherConditionButtonVisibility();
                            }
                        })
                        .setNegativeButton(R.string.textNo, null)
                        .show();
            }
        };
    }

    // Oldest conditions first; conditions without a created date go last.
    private void sortData() {
        // Conditions with a created date come first, ordered from earliest to latest, and
        // conditions without one go last. For example, dates later, earlier and null sort to
        // earlier, later, null. Collections.sort is stable, so conditions that compare equal keep
        // their existing relative order.
        Collections.sort(mWeatherConditions, new Comparator<WeatherCondition>() {
            @Override
            public int compare(WeatherCondition lhs, WeatherCondition rhs) {
                if (lhs.getCreatedDate() == null && rhs.getCreatedDate() != null) {
                    return 1;
                } else if (lhs.getCreatedDate() != null && rhs.getCreatedDate() == null) {
                    return -1;
                } else if (lhs.getCreatedDate() != null && rhs.getCreatedDate() != null) {
                    if (lhs.getCreatedDate().after(rhs.getCreatedDate())) { return 1; }
                    else if (rhs.getCreatedDate().after(lhs.getCreatedDate())) { return  -1; }
                }

                // Both dates are null or both are the same instant, so the pair counts as equal.
                return 0;
            }
        });

    }
}
