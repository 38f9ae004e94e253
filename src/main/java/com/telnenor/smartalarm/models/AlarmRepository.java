/*
 * Stores alarms in an SQLite table and converts between Alarm objects and its rows. Each public
 * method opens a readable or writable database from the helper, runs one query or a loop of
 * writes, closes the database and returns a row, a count, an id or a success flag. getResults
 * turns a cursor into Alarm objects and toValues does the reverse, so any new column must be added
 * to both. Dates are kept as text in the pattern "yyyy-MM-dd HH:mm" in the default locale, and
 * Intents are kept as marshalled parcel bytes. The mUpdateModifiedTime flag is shared by both
 * update methods and decides whether they stamp the current time as the modified date.
 */
package com.telnenor.smartalarm.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnenor.smartalarm.db.DatabaseHelper;
import com.telnenor.smartalarm.utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AlarmRepository {

    /**
     * Defaults to true; when false, update leaves the model's modified date alone, so toValues
     * writes whatever date the model holds, or the current time if it holds none.
     */
    private boolean mUpdateModifiedTime = true;
    /**
     * Created once per repository; every method gets its database from it and closes that database
     * before returning.
     */
    private final DatabaseHelper mDbHelper;

    /**
     * These names are joined into raw SQL and used as ContentValues keys, so each one must match a
     * column of this table exactly.
     */
    public static final String DATABASE_TABLE = "alarm";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IS_ENABLED = "isEnabled";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_YEAR = "year";
    public static final String COLUMN_MONTH = "month";
    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_HOUR = "hour";
    public static final String COLUMN_MINUTE = "minute";
    public static final String COLUMN_IS_REPEAT_SUNDAY = "isRepeatSunday";
    public static final String COLUMN_IS_REPEAT_MONDAY = "isRepeatMonday";
    public static final String COLUMN_IS_REPEAT_TUESDAY = "isRepeatTuesday";
    public static final String COLUMN_IS_REPEAT_WEDNESDAY = "isRepeatWednesday";
    public static final String COLUMN_IS_REPEAT_THURSDAY = "isRepeatThursday";
    public static final String COLUMN_IS_REPEAT_FRIDAY = "isRepeatFriday";
    public static final String COLUMN_IS_REPEAT_SATURDAY = "isRepeatSaturday";
    public static final String COLUMN_IS_SNOOZE_ENABLED = "isSnoozeEnabled";
    public static final String COLUMN_SNOOZE_INTERVAL = "snoozeInterval";
    public static final String COLUMN_SNOOZE_REPEAT = "snoozeRepeat";
    public static final String COLUMN_RINGTONE_PATH = "ringtonePath";
    public static final String COLUMN_VOLUME_LOW = "volumeLow";
    public static final String COLUMN_VOLUME_HIGH = "volumeHigh";
    public static final String COLUMN_VIBRATION_PATTERN = "vibrationPattern";
    /**
     * Both date columns hold formatted text rather than numbers, so they lose seconds and are
     * parsed back with the same pattern in getResults.
     */
    public static final String COLUMN_CREATED_DATE = "createdDate";
    public static final String COLUMN_MODIFIED_DATE = "modifiedDate";
    /**
     * The two Intent columns hold parcel bytes and the two When columns hold formatted text;
     * toValues writes all four as null whenever the alarm is disabled.
     */
    public static final String COLUMN_ALARM_INTENT = "alarmIntent";
    public static final String COLUMN_ALARM_WHEN = "alarmWhen";
    public static final String COLUMN_WEATHER_UPDATE_INTENT = "weatherUpdateIntent";
    public static final String COLUMN_WEATHER_UPDATE_WHEN = "weatherUpdateWhen";

    public AlarmRepository(Context context) {
        mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Affects only later update calls; both insert methods stamp the created and modified dates
     * whatever this flag holds.
     */
    public void setUpdateModifiedTime(boolean updateModifiedTime) {
        mUpdateModifiedTime = updateModifiedTime;
    }

    /**
     * The id is bound as a query argument, and the method returns true only when exactly one row
     * matches; no match gives false.
     */
    public boolean exists(int id) {
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select " + COLUMN_ID + " from " + DATABASE_TABLE + " where " + COLUMN_ID + " = ?", new String[]{Integer.toString(id)});
        int rowCount = cursor.getCount();
        cursor.close();
        database.close();
        if (rowCount == 1) {
            return true;
        }
        return false;
    }

    /**
     * Counts rows by selecting only the id column of every row and reading the cursor's row count.
     */
    public int getCount() {
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select " + COLUMN_ID + " from " + DATABASE_TABLE, null);
        int rowCount = cursor.getCount();
        cursor.close();
        database.close();
        return rowCount;
    }

    /**
     * Returns null when no row has this id. On the found path getResults closes the cursor, which
     * is why the cursor is closed here only in the else branch.
     */
    public Alarm get(int id) {
        SQLiteDatabase database = mDbHelper.getReadableDatabase(); // creates and/or opens a database that will be used for reading
        Cursor cursor = database.rawQuery("select * from " + DATABASE_TABLE + " where " + COLUMN_ID + " = ?", new String[]{Integer.toString(id)}); // selects all columns
        Alarm model = null;
        if (cursor.getCount() > 0) {
            ArrayList<Alarm> models = getResults(cursor);
            model = models.get(0);
        } else {
            cursor.close();
        }
        database.close(); // releases a reference to the database
        return model;
    }

    /**
     * Returns every row in the order the query yields them, or an empty list for an empty table;
     * getResults closes the cursor.
     */
    public ArrayList<Alarm> get() {
        SQLiteDatabase database = mDbHelper.getReadableDatabase(); // creates and/or opens a database that will be used for reading
        Cursor cursor = database.rawQuery("select * from " + DATABASE_TABLE, null); // selects all columns
        ArrayList<Alarm> models = getResults(cursor);
        database.close(); // releases a reference to the database
        return models;
    }

    /**
     * Overwrites any dates already in the model with the current time. If the model's id is above
     * zero, toValues includes it, so the row is inserted under that id instead of a generated one.
     */
    public long insert(Alarm model) {
        SQLiteDatabase database = mDbHelper.getWritableDatabase(); // creates and/or opens a database that will be used for reading and writing
        model.setCreatedDate(Calendar.getInstance());
        model.setModifiedDate(Calendar.getInstance());
        ContentValues values = toValues(model);
        long result = database.insert(DATABASE_TABLE, null, values);
        database.close(); // releases a reference to the database
        // The long row id is cast to int; when the insert fails the model's id becomes -1.
        model.setId((int) result); // assign the newly created id back to the alarm
        return result; // return rowId or -1 if an error occurred
    }

    /**
     * An empty list returns true without opening the database. Each insert commits on its own, so
     * when one fails the loop stops, rows written before it stay in the table and the models after
     * it keep their old ids.
     */
    public boolean insert(ArrayList<Alarm> models) {
        if (models.size() == 0) {
            return true;
        }

        SQLiteDatabase database = mDbHelper.getWritableDatabase(); // creates and/or opens a database that will be used for reading and writing
        long result = -1;
        for (Alarm model : models) {
            model.setCreatedDate(Calendar.getInstance());
            model.setModifiedDate(Calendar.getInstance());
            ContentValues values = toValues(model);
            result = database.insert(DATABASE_TABLE, null, values);
            model.setId((int) result); // assign the newly created id back to the alarm
            if (result == -1) {
                break;
            }
        }
        database.close(); // releases a reference to the database
        // Because the loop breaks on the first failure, a true result means every model was
        // inserted.
        return result == -1 ? false : true;
    }

    /**
     * Matches the row by the model's id and returns the number of rows changed, which is 0 when no
     * row has that id.
     */
    public int update(Alarm model) {
        SQLiteDatabase database = mDbHelper.getWritableDatabase(); // creates and/or opens a database that will be used for reading and writing
        if (mUpdateModifiedTime) {
            model.setModifiedDate(Calendar.getInstance());
        }
        ContentValues values = toValues(model);
        int result = database.update(DATABASE_TABLE, values, COLUMN_ID + " = ?", new String[]{Integer.toString(model.getId())});
        database.close(); // releases a reference to the database
        return result; // return the number of rows affected
    }

    /**
     * An empty list returns true. The loop stops at the first model whose id matches no row, so a
     * true result means every model matched a row; models updated before the failure stay changed.
     */
    public boolean update(ArrayList<Alarm> models) {
        if (models.size() == 0) {
            return true;
        }

        SQLiteDatabase database = mDbHelper.getWritableDatabase(); // creates and/or opens a database that will be used for reading and writing
        int result = 0;
        for (Alarm model : models) {
            if (mUpdateModifiedTime) {
                model.setModifiedDate(Calendar.getInstance());
            }
            ContentValues values = toValues(model);
            result = database.update(DATABASE_TABLE, values, COLUMN_ID + " = ?", new String[]{Integer.toString(model.getId())});
            if (result == 0) {
                break;
            }
        }
        database.close(); // releases a reference to the database
        return result == 0 ? false : true;
    }

    /**
     * Returns the number of rows removed, 0 when no row has this id.
     */
    public int delete(int id) {
        SQLiteDatabase database = mDbHelper.getWritableDatabase(); // creates and/or opens a database that will be used for reading and writing
        int result = database.delete(DATABASE_TABLE, COLUMN_ID + " = ?", new String[]{Integer.toString(id)});
        database.close(); // releases a reference to the database
        return result; // returns the number of rows affected if a whereClause is passed in, 0 otherwise. To remove all rows and get a count pass "1" as the whereClause.
    }

    /**
     * Stops at the first id with no row. For models with ids 3, 7 and 9 where 7 is absent, row 3
     * is deleted, the loop stops, row 9 stays and the method returns false.
     */
    public boolean delete(ArrayList<Alarm> models) {
        if (models.size() == 0) {
            return true;
        }

        SQLiteDatabase database = mDbHelper.getWritableDatabase(); // creates and/or opens a database that will be used for reading and writing
        int result = 0;
        for (Alarm model : models) {
            result = database.delete(DATABASE_TABLE, COLUMN_ID + " = ?", new String[]{Integer.toString(model.getId())});
            if (result == 0) {
                break;
            }
        }
        database.close(); // releases a reference to the database
        return result == 0 ? false : true;
    }

    /**
     * Passes "1" as the where clause so that SQLite still reports how many rows were removed.
     */
    public int delete() {
        SQLiteDatabase database = mDbHelper.getWritableDatabase(); // creates and/or opens a database that will be used for reading and writing
        int result = database.delete(DATABASE_TABLE, "1", null); // "1" removes all rows and still returns the number of rows affected
        database.close(); // releases a reference to the database
        return result; // returns the number of rows affected
    }

    /**
     * moveToFirst resets the cursor's position, so reading its count beforehand in get(int) does
     * not skip a row. Each column index is looked up by name on every row.
     */
    private ArrayList<Alarm> getResults(Cursor cursor) {
        ArrayList<Alarm> models = new ArrayList<>();
        if (cursor.moveToFirst()) { // returns false when the cursor is empty
            do {
                Alarm model = new Alarm();
                // Uses the same pattern and locale as toValues, so text written there parses back
                // here; a new formatter is made for each row.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

                model.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                model.setYear(cursor.getInt(cursor.getColumnIndex(COLUMN_YEAR)));
                model.setMonth(cursor.getInt(cursor.getColumnIndex(COLUMN_MONTH)));
                model.setDay(cursor.getInt(cursor.getColumnIndex(COLUMN_DAY)));
                model.setHour(cursor.getInt(cursor.getColumnIndex(COLUMN_HOUR)));
                model.setMinute(cursor.getInt(cursor.getColumnIndex(COLUMN_MINUTE)));
                // A flag is true only when the stored number is 1; any other value, including 0,
                // reads as false.
                model.setRepeatSunday(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REPEAT_SUNDAY)) == 1 ? true : false);
                model.setRepeatMonday(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REPEAT_MONDAY)) == 1 ? true : false);
                model.setRepeatTuesday(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REPEAT_TUESDAY)) == 1 ? true : false);
                model.setRepeatWednesday(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REPEAT_WEDNESDAY)) == 1 ? true : false);
                model.setRepeatThursday(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REPEAT_THURSDAY)) == 1 ? true : false);
                model.setRepeatFriday(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REPEAT_FRIDAY)) == 1 ? true : false);
                model.setRepeatSaturday(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REPEAT_SATURDAY)) == 1 ? true : false);
                model.setSnoozeEnabled(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SNOOZE_ENABLED)) == 1 ? true : false);
                model.setSnoozeInterval(cursor.getString(cursor.getColumnIndex(COLUMN_SNOOZE_INTERVAL)));
                model.setSnoozeRepeat(cursor.getString(cursor.getColumnIndex(COLUMN_SNOOZE_REPEAT)));
                model.setRingtonePath(cursor.getString(cursor.getColumnIndex(COLUMN_RINGTONE_PATH)));
                model.setVolumeLow(cursor.getInt(cursor.getColumnIndex(COLUMN_VOLUME_LOW)));
                model.setVolumeHigh(cursor.getInt(cursor.getColumnIndex(COLUMN_VOLUME_HIGH)));
                model.setVibrationPattern(cursor.getString(cursor.getColumnIndex(COLUMN_VIBRATION_PATTERN)));
                // A null column gives a null Intent; otherwise the bytes are rebuilt into an
                // Intent through Intent.CREATOR.
                byte[] alarmIntent = cursor.getBlob(cursor.getColumnIndex(COLUMN_ALARM_INTENT));
                model.setAlarmIntent(alarmIntent != null ? Helper.Obj.unmarshallParcelable(alarmIntent, Intent.CREATOR) : null);
                byte[] weatherUpdateIntent = cursor.getBlob(cursor.getColumnIndex(COLUMN_WEATHER_UPDATE_INTENT));
                model.setWeatherUpdateIntent(weatherUpdateIntent != null ? Helper.Obj.unmarshallParcelable(weatherUpdateIntent, Intent.CREATOR) : null);

                // Text that does not match the pattern falls back to the current time instead of
                // failing the whole read.
                try {
                    Calendar createdDate = Calendar.getInstance();
                    createdDate.setTime(sdf.parse(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_DATE))));
                    model.setCreatedDate(createdDate);
                } catch (ParseException parseException) {
                    model.setCreatedDate(Calendar.getInstance());
                }
                try {
                    Calendar modifiedDate = Calendar.getInstance();
                    modifiedDate.setTime(sdf.parse(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIED_DATE))));
                    model.setModifiedDate(modifiedDate);
                } catch (ParseException parseException) {
                    model.setModifiedDate(Calendar.getInstance());
                }
                // A null column keeps the alarm time null, but text that cannot be parsed becomes
                // the current time rather than null, so callers cannot tell such a row from one
                // saved at this moment.
                try {
                    String alarmWhen = cursor.getString(cursor.getColumnIndex(COLUMN_ALARM_WHEN));
                    if (alarmWhen != null) {
                        Calendar alarmWhenCalendar = Calendar.getInstance();
                        alarmWhenCalendar.setTime(sdf.parse(alarmWhen));
                        model.setAlarmWhen(alarmWhenCalendar);
                    } else {
                        model.setAlarmWhen(null);
                    }
                } catch (ParseException parseException) {
                    model.setAlarmWhen(Calendar.getInstance());
                }
                // Follows the same rules as the alarm time: null stays null and unparsable text
                // becomes the current time.
                try {
                    String weatherUpdateWhen = cursor.getString(cursor.getColumnIndex(COLUMN_WEATHER_UPDATE_WHEN));
                    if (weatherUpdateWhen != null) {
                        Calendar weatherUpdateWhenCalendar = Calendar.getInstance();
                        weatherUpdateWhenCalendar.setTime(sdf.parse(weatherUpdateWhen));
                        model.setWeatherUpdateWhen(weatherUpdateWhenCalendar);
                    } else {
                        model.setWeatherUpdateWhen(null);
                    }
                } catch (ParseException parseException) {
                    model.setWeatherUpdateWhen(Calendar.getInstance());
                }

                // The enabled state is applied last, through enable() or disable(false) rather
                // than a plain setter, so these calls act on a model whose other fields are
                // already loaded.
                boolean isEnabled = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ENABLED)) == 1 ? true : false;
                if (isEnabled) {
                    model.enable();
                } else {
                    model.disable(false);
                }

                models.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close(); // release any resources held by the cursor
        return models;
    }

    /**
     * Builds one row's values from the model; both insert and update use it, so they write the
     * same columns.
     */
    private ContentValues toValues(Alarm model) {
        ContentValues values = new ContentValues();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        // if (COLUMN_ID is null) then SQLite will automatically generate the id, otherwise set it:
        if (model.getId() > 0) {
            values.put(COLUMN_ID, model.getId());
        }
        // Booleans go in as Boolean values, which SQLite stores as 1 or 0; getResults relies on
        // that by comparing with 1.
        values.put(COLUMN_IS_ENABLED, model.isEnabled());
        values.put(COLUMN_NAME, model.getName());
        values.put(COLUMN_YEAR, model.getYear());
        values.put(COLUMN_MONTH, model.getMonth());
        values.put(COLUMN_DAY, model.getDay());
        values.put(COLUMN_HOUR, model.getHour());
        values.put(COLUMN_MINUTE, model.getMinute());
        values.put(COLUMN_IS_REPEAT_SUNDAY, model.isRepeatSunday());
        values.put(COLUMN_IS_REPEAT_MONDAY, model.isRepeatMonday());
        values.put(COLUMN_IS_REPEAT_TUESDAY, model.isRepeatTuesday());
        values.put(COLUMN_IS_REPEAT_WEDNESDAY, model.isRepeatWednesday());
        values.put(COLUMN_IS_REPEAT_THURSDAY, model.isRepeatThursday());
        values.put(COLUMN_IS_REPEAT_FRIDAY, model.isRepeatFriday());
        values.put(COLUMN_IS_REPEAT_SATURDAY, model.isRepeatSaturday());
        values.put(COLUMN_IS_SNOOZE_ENABLED, model.isSnoozeEnabled());
        values.put(COLUMN_SNOOZE_INTERVAL, model.getSnoozeInterval());
        values.put(COLUMN_SNOOZE_REPEAT, model.getSnoozeRepeat());
        values.put(COLUMN_RINGTONE_PATH, model.getRingtonePath());
        values.put(COLUMN_VOLUME_LOW, model.getVolumeLow());
        values.put(COLUMN_VOLUME_HIGH, model.getVolumeHigh());
        values.put(COLUMN_VIBRATION_PATTERN, model.getVibrationPattern());
        // A null date is replaced by the current time. Seconds are dropped by the pattern, so a
        // time of 07:30:45 is stored as 07:30 and reads back as 07:30:00.
        values.put(COLUMN_CREATED_DATE, sdf.format((model.getCreatedDate() != null ? model.getCreatedDate() : Calendar.getInstance()).getTime())); // stored as a string with the format of 'yyyy-MM-dd HH:mm'
        values.put(COLUMN_MODIFIED_DATE, sdf.format((model.getModifiedDate() != null ? model.getModifiedDate() : Calendar.getInstance()).getTime())); // stored as a string with the format of 'yyyy-MM-dd HH:mm'
        // The two Intents and the two times are written only for an enabled alarm. Saving a
        // disabled alarm clears all four columns, so reading it back yields null Intents and null
        // times even if the model held them before.
        if (model.isEnabled() && model.getAlarmIntent() != null) {
            values.put(COLUMN_ALARM_INTENT, Helper.Obj.marshallParcelable(model.getAlarmIntent()));
        } else {
            values.putNull(COLUMN_ALARM_INTENT);
        }
        if (model.isEnabled() && model.getAlarmWhen() != null) {
            values.put(COLUMN_ALARM_WHEN, sdf.format(model.getAlarmWhen().getTime()));
        } else {
            values.putNull(COLUMN_ALARM_WHEN);
        }
        if (model.isEnabled() && model.getWeatherUpdateIntent() != null) {
            values.put(COLUMN_WEATHER_UPDATE_INTENT, Helper.Obj.marshallParcelable(model.getWeatherUpdateIntent()));
        } else {
            values.putNull(COLUMN_WEATHER_UPDATE_INTENT);
        }
        if (model.isEnabled() && model.getWeatherUpdateWhen() != null) {
            values.put(COLUMN_WEATHER_UPDATE_WHEN, sdf.format(model.getWeatherUpdateWhen().getTime()));
        } else {
            values.putNull(COLUMN_WEATHER_UPDATE_WHEN);
        }

        return values;
    }

}
