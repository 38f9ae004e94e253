/*
 * Builds a date picker dialog that refuses dates before a minimum and can open on a later
 * preselected date, passing the pick to a caller-supplied listener. The setters must run before
 * the dialog is created, because onCreateDialog reads those fields only then.
 */
package com.telnenor.smartalarm.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Objects;

public class DatePickerFragment extends DialogFragment {
    Calendar mSelectedDate;
    Calendar mMinDate;
    DatePickerDialog.OnDateSetListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no minimum set, the current moment becomes the floor, so past dates cannot be
        // picked.
        if (mMinDate == null) {
            mMinDate = Calendar.getInstance();
        }
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
        // adjustment is needed.
        int year = mMinDate.get(Calendar.YEAR);
        int month = mMinDate.get(Calendar.MONTH);
        int day = mMinDate.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), mListener, year, month, day);
        mDatePicker = dialog.getDatePicker();
        mDatePicker.setMinDate(mMinDate.getTimeInMillis());
        // The dialog opens on the minimum first, and a selected date replaces it only when
        // strictly later.
        if (mSelectedDate != null && mSelectedDate.after(mMinDate)) {
            mDatePicker.updateDate(mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DATE));
        }
        return dialog;
    }

    DatePicker mDatePicker;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        mListener = listener;
    }

    public void setSelectedDate(Calendar selectedDate) {
        mSelectedDate = selectedDate;
    }

    public void setMinDate(Calendar minDate) {
        mMinDate = minDate;
    }
}
