package com.telnenor.smartalarm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.models.WeatherCondition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Small static helpers, grouped by what they work on.
 */
public class Helper {

    /**
     * Localized amount and unit, e.g. "20 minutes" or "1 hour". The unit is "minute" or "hour".
     */
    public static String timeSpanToString(Resources res, int amount, String unit) {
        int pluralsId = unit.equals(WeatherCondition.TIME_ADJUSTMENT_HOURS) ? R.plurals.timeSpanHours : R.plurals.timeSpanMinutes;
        return res.getQuantityString(pluralsId, amount, amount);
    }

    /**
     * Only the unit word, in the plural form for the amount, e.g. "hours" for 3.
     */
    public static String timeSpanToStringNoAmount(Resources res, int amount, String unit) {
        int pluralsId = unit.equals(WeatherCondition.OBSERVATION_PERIOD_HOURS) ? R.plurals.timeSpanHoursNoAmount : R.plurals.timeSpanMinutesNoAmount;
        return res.getQuantityString(pluralsId, amount);
    }

    public static class Util {

        /**
         * Label of the installed application, or null when the package can't be found.
         */
        @Nullable
        public static String getAppTitle(Context context, String packageName) {
            PackageManager packageManager = context.getPackageManager();
            try {
                return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /**
         * Uses the system display density, so no context is needed. Negative values stay negative.
         */
        public static float dpToPx(float dp) {
            return dp * Resources.getSystem().getDisplayMetrics().density;
        }

        public static float pxToDp(float px) {
            return px / Resources.getSystem().getDisplayMetrics().density;
        }

        /**
         * The activity the context wraps, or null if there is none.
         */
        @Nullable
        public static Activity getActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        /**
         * Sizes a PreferenceFragment's view to the full height of its list rows, dividers and extra
         * pixels, so the list can sit inside a scrolling page. The height follows later changes of
         * the rows.
         */
        public static void setPreferenceFragmentHeight(final Activity activity, final View fragmentView, final int extra) {
            final ListView listView = fragmentView.findViewById(android.R.id.list);
            ListAdapter adapter = listView.getAdapter();
            if (adapter == null) {
                return;
            }

            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    measurePreferenceFragmentHeight(activity, fragmentView, listView, extra);
                }
            });
            measurePreferenceFragmentHeight(activity, fragmentView, listView, extra);
        }

        private static void measurePreferenceFragmentHeight(Activity activity, View fragmentView, ListView listView, int extra) {
            ListAdapter adapter = listView.getAdapter();
            // Before the first layout the view has no width yet, so the screen width is used.
            int width = fragmentView.getWidth() > 0 ? fragmentView.getWidth() : new DeviceUtils(activity).getWidthPixels();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            int height = listView.getPaddingTop() + listView.getPaddingBottom() + extra;
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, listView);
                row.measure(widthMeasureSpec, heightMeasureSpec);
                height += row.getMeasuredHeight();
            }
            height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);

            ViewGroup.LayoutParams layoutParams = fragmentView.getLayoutParams();
            layoutParams.height = height;
            fragmentView.setLayoutParams(layoutParams);
        }
    }

    public static class Time {

        /**
         * SimpleDateFormat pattern of the device time format, following its 12/24-hour setting.
         */
        public static String getSystemTimeFormatPattern(Context context) {
            return ((SimpleDateFormat) DateFormat.getTimeFormat(context)).toPattern();
        }

        /**
         * SimpleDateFormat pattern of the device long date format.
         */
        public static String getSystemLongDateFormatPattern(Context context) {
            return ((SimpleDateFormat) DateFormat.getLongDateFormat(context)).toPattern();
        }

        /**
         * Today at 23:59:59.
         */
        public static Calendar getLastSecondOfToday() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        }
    }

    public static class Str {

        /**
         * True exactly when Integer.parseInt accepts the string.
         */
        public static boolean isNumeric(@Nullable String s) {
            if (s == null) {
                return false;
            }
            try {
                Integer.parseInt(s);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /**
         * Splits around the regex. Null or "" gives an empty list.
         */
        public static ArrayList<String> split(@Nullable String s, String regex) {
            if (TextUtils.isEmpty(s)) {
                return new ArrayList<>();
            }
            return new ArrayList<>(Arrays.asList(s.split(regex)));
        }

        /**
         * Null parts are written as "null".
         */
        public static String join(String separator, List<String> parts) {
            return TextUtils.join(separator, parts);
        }

        /**
         * Joins as a phrase: "A", "A" + pairSeparator + "B", or "A" + separator + "B" +
         * lastSeparator + "C" for three or more parts.
         */
        public static String joinPhrase(String separator, String pairSeparator, String lastSeparator, List<String> parts) {
            if (parts.size() == 2) {
                return parts.get(0) + pairSeparator + parts.get(1);
            }

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < parts.size(); i++) {
                if (i > 0) {
                    stringBuilder.append(i == parts.size() - 1 ? lastSeparator : separator);
                }
                stringBuilder.append(parts.get(i));
            }
            return stringBuilder.toString();
        }

        public static String capitalizeFirstLetter(String s) {
            if (TextUtils.isEmpty(s)) {
                return s;
            }
            return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
        }
    }

    public static class StrArray {

        /**
         * Index of the first element equal to value, or -1 if there is none.
         */
        public static int getIndex(String[] array, String value) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(value)) {
                    return i;
                }
            }
            return -1;
        }
    }

    public static class Obj {

        public static byte[] marshallParcelable(Parcelable parcelable) {
            Parcel parcel = Parcel.obtain();
            parcelable.writeToParcel(parcel, 0);
            byte[] bytes = parcel.marshall();
            parcel.recycle();
            return bytes;
        }

        public static <T> T unmarshallParcelable(byte[] bytes, Parcelable.Creator<T> creator) {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            T result = creator.createFromParcel(parcel);
            parcel.recycle();
            return result;
        }

        /**
         * A deep copy made by writing the object to a parcel and reading it back.
         */
        public static <T extends Parcelable> T cloneParcelable(T parcelable, Parcelable.Creator<T> creator) {
            return unmarshallParcelable(marshallParcelable(parcelable), creator);
        }
    }

    public static class Attr {

        /**
         * Colour of a theme attribute, given directly or as a colour resource.
         */
        @ColorInt
        public static int resolveColor(Context context, @AttrRes int attr) {
            TypedArray typedArray = context.obtainStyledAttributes(new int[]{attr});
            int color = typedArray.getColor(0, 0);
            typedArray.recycle();
            return color;
        }
    }
}
