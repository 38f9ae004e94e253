package com.telnenor.smartalarm.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnenor.smartalarm.db.DatabaseHelper;
import com.telnenor.smartalarm.utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Data access for the weather_condition table. Every public method opens its own database handle
 * and closes it before returning, so no connection is held between calls.
 */
public class WeatherConditionRepository {
    public static final String DATABASE_TABLE = "weather_condition";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ALARM_ID = "alarmId";
    public static final String COLUMN_IS_ENABLED = "isEnabled";
    public static final String COLUMN_ALARM_BEHAVIOR_CANCEL = "alarmBehaviorCancel";
    public static final String COLUMN_TIME_ADJUSTMENT_AMOUNT = "timeAdjustmentAmount";
    public static final String COLUMN_TIME_ADJUSTMENT_LENGTH = "timeAdjustmentLength";
    public static final String COLUMN_TIME_ADJUSTMENT_ADJUSTMENT = "timeAdjustmentAdjustment";
    public static final String COLUMN_WEATHER_TYPES = "weatherTypes";
    public static final String COLUMN_WEATHER_MATCHING = "weatherMatching";
    public static final String COLUMN_PRECIPITATION_CONDITIONS_OPERATOR = "precipitationConditionsOperator";
    public static final String COLUMN_PRECIPITATION_CONDITIONS_AMOUNT = "precipitationConditionsAmount";
    public static final String COLUMN_PRECIPITATION_CONDITIONS_MEASUREMENT_UNIT = "precipitationConditionsMeasurementUnit";
    /**
     * The observation-period constants point at columns stored as "checkPeriod...". Rename the
     * constant names freely, but changing the string values breaks reads of existing rows.
     */
    public static final String COLUMN_OBSERVATION_PERIOD_HOURS = "checkPeriodHours";
    public static final String COLUMN_OBSERVATION_PERIOD_PERIOD = "checkPeriodPeriod";
    public static final String COLUMN_CREATED_DATE = "createdDate";
    public static final String COLUMN_MODIFIED_DATE = "modifiedDate";
    private final DatabaseHelper mDbHelper;

    /**
     * This only affects the update methods. Insert always stamps both dates. The setting stays in
     * force for every later update on this instance until it is changed.
     */
    private boolean mUpdateModifiedTime = true;

    /**
     * Set to true to update the modifiedDate column when saving the WeatherCondition
     *
     * @param updateModifiedTime boolean
     */
    public void setUpdateModifiedTime(boolean updateModifiedTime){
        mUpdateModifiedTime = updateModifiedTime;
    }

    /**
     * WeatherConditionRepository
     *
     * @param context The context of the activity that creates an instance of this class
     */
    public WeatherConditionRepository(Context context) {
        mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Gets a value indicating whether the WeatherCondition exists or not
     *
     * @param id int
     *
     * @return boolean
     */
    public boolean exists(int id){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select " + COLUMN_ID + " from " + DATABASE_TABLE
                + " where " + COLUMN_ID + " = ?", new String[]{Integer.toString(id)});
        int size = c.getCount();
        c.close();
        db.close();
        // Zero matches and more than one match both give false.
        return size == 1;
    }

    /**
     * Gets the row count on the weather_condition table
     *
     * @return int
     */
    public int getCount() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select " + COLUMN_ID + " from " + DATABASE_TABLE, null);
        int size = c.getCount();
        c.close();
        db.close();
        return size;
    }

    /**
     * Gets the rows count for associated alarmId in the weather_condition table
     *
     * @param alarmId int
     *
     * @return int
     */
    public int getCountByAlarmId(int alarmId){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select " + COLUMN_ID + " from " + DATABASE_TABLE
                + " where " + COLUMN_ALARM_ID + " = ?", new String[]{Integer.toString(alarmId)});
        int size = c.getCount();
        c.close();
        db.close();
        return size;
    }

    /**
     * Gets the rows count not matching this alarmId in the weather_condition table
     *
     * @param alarmId int
     *
     * @return int
     */
    public int getCountNotAlarmId(int alarmId){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select " + COLUMN_ID + " from " + DATABASE_TABLE
                + " where " + COLUMN_ALARM_ID + " != ?", new String[]{Integer.toString(alarmId)});
        int size = c.getCount();
        c.close();
        db.close();
        return size;
    }

    /**
     * Gets a WeatherCondition by its id
     *
     * @param id int
     *
     * @return WeatherCondition|null
     */
    public WeatherCondition get(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor c = db.rawQuery("select * from " + DATABASE_TABLE
                + " where " + COLUMN_ID + " = ?", new String[]{Integer.toString(id)});

        // Stays null when no row has this id. If several rows match, only the first one is
        // returned.
        WeatherCondition result = null;

        if (c.getCount() > 0) {
            ArrayList<WeatherCondition> weatherConditions = getResults(c);
            result = weatherConditions.get(0);
        } else {
            c.close();
        }

        db.close();
        return result;
    }

    /**
     * Gets all weather conditions by alarmId
     *
     * @param alarmId int
     *
     * @return ArrayList<WeatherCondition>
     */
    public ArrayList<WeatherCondition> getByAlarmId(int alarmId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + DATABASE_TABLE
                + " where " + COLUMN_ALARM_ID + " = ?", new String[]{Integer.toString(alarmId)});

        ArrayList<WeatherCondition> result = getResults(c);
        db.close();
        return result;
    }

    /**
     * Inserts a WeatherCondition into the weather_condition table
     *
     * @param weatherCondition WeatherCondition
     *
     * @return long
     */
    public long insert(WeatherCondition weatherCondition) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        /*
         * Each time a weather condition is inserted set the created
         * and modified times to be the current datetime
         */
        weatherCondition.setCreatedDate(Calendar.getInstance());
        weatherCondition.setModifiedDate(Calendar.getInstance());
        long rowId = db.insert(DATABASE_TABLE, null, toValues(weatherCondition));
        db.close();
        // SQLite returns -1 when the insert fails, so the object's id becomes -1 in that case. The
        // long row id is narrowed to int by the cast.
        weatherCondition.setId((int) rowId);

        return rowId;
    }

    /**
     * Inserts a collection of WeatherCondition objects into the weather_condition table
     *
     * @param weatherConditions ArrayList
     *
     * @return boolean
     */
    public boolean insert(ArrayList<WeatherCondition> weatherConditions) {
        if(weatherConditions.size() == 0) {
            return true;
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        /*
         * Each time a weather condition is inserted set the created
         * and modified times to be the current datetime
         */
        long rowId = -1;
        for(WeatherCondition weatherCondition : weatherConditions){
            weatherCondition.setCreatedDate(Calendar.getInstance());
            weatherCondition.setModifiedDate(Calendar.getInstance());
            rowId = db.insert(DATABASE_TABLE, null, toValues(weatherCondition));
            // A failed row gets id -1 before the loop stops. Later objects keep their previous
            // ids.
            weatherCondition.setId((int) rowId);

            // need to break out of loop if error inserting weatherCondition
            if(rowId == -1){
                break;
            }
        }

        db.close();

        return rowId != -1;
    }

    /**
     * Updates a WeatherCondition in the weather_condition table
     *
     * @param weatherCondition WeatherCondition
     *
     * @return int
     */
    public int update(WeatherCondition weatherCondition) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        if(mUpdateModifiedTime) {
            weatherCondition.setModifiedDate(Calendar.getInstance());
        }

        int rowsAffected = db.update(DATABASE_TABLE, toValues(weatherCondition),
                COLUMN_ID + " = ?", new String[]{Integer.toString(weatherCondition.getId())});

        db.close();

        return rowsAffected;
    }

    /**
     * Updates multiple WeatherCondition in the weather_condition table
     *
     * @param weatherConditions ArrayList
     *
     * @return boolean
     */
    public boolean update(ArrayList<WeatherCondition> weatherConditions) {
        if(weatherConditions.size() == 0){
            return true;
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // The number of rows matched by each single update. A value of 0 means no row had that id.
        int rowsAffected = 0;
        for(WeatherCondition weatherCondition : weatherConditions) {
            if(mUpdateModifiedTime) {
                weatherCondition.setModifiedDate(Calendar.getInstance());
            }

            rowsAffected = db.update(DATABASE_TABLE, toValues(weatherCondition),
                    COLUMN_ID + " = ?", new String[]{Integer.toString(weatherCondition.getId())});

            // need to break out of loop if failed to update WeatherCondition
            if(rowsAffected == 0){
                break;
            }
        }

        db.close();

        // Updates applied before the first zero-match result are kept, since no transaction
        // surrounds them.
        return rowsAffected != 0;
    }

    /**
     * Deletes a WeatherCondition from the weather_condition table
     *
     * @param id int
     *
     * @return int
     */
    public int delete(int id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int rowsAffected = db.delete(DATABASE_TABLE, COLUMN_ID + " = ?", new String[]{Integer.toString(id)});

        db.close();

        return rowsAffected;
    }

    /**
     * Deletes WeatherCondition objects from the weather_condition table
     *
     * @param weatherConditions ArrayList
     *
     * @return boolean
     */
    public boolean delete(ArrayList<WeatherCondition> weatherConditions) {
        if(weatherConditions.size() == 0){
            return true;
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int rowsAffected = 0;
        for(WeatherCondition weatherCondition : weatherConditions) {
            rowsAffected = db.delete(DATABASE_TABLE, COLUMN_ID + " = ?", new String[]{Integer.toString(weatherCondition.getId())});

            // need to break out of loop if failed to delete WeatherCondition
            if(rowsAffected == 0){
                break;
            }
        }

        db.close();

        // An object whose id matches no row stops the loop with false returned. Rows already
        // deleted stay deleted.
        return rowsAffected != 0;
    }

    /**
     * Deletes all WeatherCondition from the weather_condition table
     *
     * @return int
     */
    public int delete() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // The where clause is "1" rather than null so that SQLite reports how many rows were
        // removed. A null clause deletes everything but returns 0.
        int rowsAffected = db.delete(DATABASE_TABLE, "1", null);

        db.close();

        return rowsAffected;
    }

    /**
     * Returns a collection of WeatherCondition based on cursor results
     *
     * @param c Cursor
     *
     * @return ArrayList<WeatherCondition>
     */
    private ArrayList<WeatherCondition> getResults(Cursor c){
        ArrayList<WeatherCondition> result = new ArrayList<>();

        // An empty cursor skips the loop, and an empty list is returned.
        if(c.moveToFirst()){
            do {
                WeatherCondition weatherCondition = new WeatherCondition();
                // A new formatter is built for each row because SimpleDateFormat is not
                // thread-safe. The pattern must match the one in toValues.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                weatherCondition.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                weatherCondition.setAlarmId(c.getInt(c.getColumnIndex(COLUMN_ALARM_ID)));
                // Booleans are written through ContentValues and stored as 1 or 0, so any other
                // stored number reads back as false.
                weatherCondition.setIsEnabled(c.getInt(c.getColumnIndex(COLUMN_IS_ENABLED)) == 1);
                weatherCondition.setAlarmBehaviorCancel(c.getInt(c.getColumnIndex(COLUMN_ALARM_BEHAVIOR_CANCEL)) == 1);
                weatherCondition.setTimeAdjustmentAmount(c.getInt(c.getColumnIndex(COLUMN_TIME_ADJUSTMENT_AMOUNT)));
                weatherCondition.setTimeAdjustmentLength(c.getString(c.getColumnIndex(COLUMN_TIME_ADJUSTMENT_LENGTH)));
                weatherCondition.setTimeAdjustmentAdjustment(c.getString(c.getColumnIndex(COLUMN_TIME_ADJUSTMENT_ADJUSTMENT)));
                // The weather types are split on the same "|" that toValues joins them with. A
                // type that itself contains "|" would come back as two entries.
                weatherCondition.setWeatherTypes(Helper.Str.split(c.getString(c.getColumnIndex(COLUMN_WEATHER_TYPES)), "\\|"));
                weatherCondition.setWeatherMatching(c.getString(c.getColumnIndex(COLUMN_WEATHER_MATCHING)));
                weatherCondition.setPrecipitationConditionsOperator(c.getString(c.getColumnIndex(COLUMN_PRECIPITATION_CONDITIONS_OPERATOR)));
                weatherCondition.setPrecipitationConditionsAmount(c.getDouble(c.getColumnIndex(COLUMN_PRECIPITATION_CONDITIONS_AMOUNT)));
                weatherCondition.setPrecipitationConditionsMeasurementUnit(c.getString(c.getColumnIndex(COLUMN_PRECIPITATION_CONDITIONS_MEASUREMENT_UNIT)));
                weatherCondition.setObservationPeriodHours(c.getInt(c.getColumnIndex(COLUMN_OBSERVATION_PERIOD_HOURS)));
                weatherCondition.setObservationPeriodPeriod(c.getString(c.getColumnIndex(COLUMN_OBSERVATION_PERIOD_PERIOD)));

                // Dates are stored only to the minute. A value saved at 07:15:42 reads back as
                // 07:15:00.
                try {
                    Calendar created = Calendar.getInstance();
                    created.setTime(sdf.parse(c.getString(c.getColumnIndex(COLUMN_CREATED_DATE))));
                    weatherCondition.setCreatedDate(created);
                } catch (ParseException e) {
                    weatherCondition.setCreatedDate(Calendar.getInstance());
                }

                try {
                    Calendar modified = Calendar.getInstance();
                    modified.setTime(sdf.parse(c.getString(c.getColumnIndex(COLUMN_MODIFIED_DATE))));
                    weatherCondition.setModifiedDate(modified);
                } catch (ParseException e) {
                    weatherCondition.setModifiedDate(Calendar.getInstance());
                }

                result.add(weatherCondition);
            } while (c.moveToNext());
        }
        c.close();

        return result;
    }

    /**
     * Creates a ContentValues() object and sets values with weather condition attributes
     *
     * @param weatherCondition WeatherCondition
     *
     * @return ContentValues
     */
    private ContentValues toValues(WeatherCondition weatherCondition){
        // The date pattern must stay in step with getResults. Any other format would fail to parse
        // there and be replaced by the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        ContentValues values = new ContentValues();

        // An id of 0 or less leaves the column out, so SQLite assigns a new id on insert. During
        // update the id is also used in the where clause, which is why it must be positive to
        // match an existing row.
        if(weatherCondition.getId() > 0) {
            values.put(COLUMN_ID, weatherCondition.getId());
        }

        values.put(COLUMN_ALARM_ID, weatherCondition.getAlarmId());
        values.put(COLUMN_IS_ENABLED, weatherCondition.isEnabled());
        values.put(COLUMN_ALARM_BEHAVIOR_CANCEL, weatherCondition.isAlarmBehaviorCancel());
        values.put(COLUMN_TIME_ADJUSTMENT_AMOUNT, weatherCondition.getTimeAdjustmentAmount());
        values.put(COLUMN_TIME_ADJUSTMENT_LENGTH, weatherCondition.getTimeAdjustmentLength());
        values.put(COLUMN_TIME_ADJUSTMENT_ADJUSTMENT, weatherCondition.getTimeAdjustmentAdjustment());
        // The weather types are flattened into one "|"-separated string. For example, rain and
        // snow are stored as "rain|snow".
        values.put(COLUMN_WEATHER_TYPES, Helper.Str.join("|", weatherCondition.getWeatherTypes()));
        values.put(COLUMN_WEATHER_MATCHING, weatherCondition.getWeatherMatching());
        values.put(COLUMN_PRECIPITATION_CONDITIONS_OPERATOR, weatherCondition.getPrecipitationConditionsOperator());
        values.put(COLUMN_PRECIPITATION_CONDITIONS_AMOUNT, weatherCondition.getPrecipitationConditionsAmount());
        values.put(COLUMN_PRECIPITATION_CONDITIONS_MEASUREMENT_UNIT, weatherCondition.getPrecipitationConditionsMeasurementUnit());
        values.put(COLUMN_OBSERVATION_PERIOD_HOURS, weatherCondition.getObservationPeriodHours());
        values.put(COLUMN_OBSERVATION_PERIOD_PERIOD, weatherCondition.getObservationPeriodPeriod());
        values.put(COLUMN_CREATED_DATE, sdf.format(weatherCondition.getCreatedDate().getTime()));
        values.put(COLUMN_MODIFIED_DATE, sdf.format(weatherCondition.getModifiedDate().getTime()));

        return values;
    }
}
