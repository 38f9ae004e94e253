/*
 * Creates and migrates the SQLite database that holds alarms, their weather conditions and cached
 * weather responses. SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade when the
 * stored version is below DATABASE_VERSION. Both paths must end at the same schema, so onCreate
 * runs the base CREATE statements and then every upgrade statement in order. The upgrade strings
 * are static constants, so their placement after the methods does not matter.
 */
package com.telnenor.smartalarm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // ==================== DATABASE ====================

    private static final String DATABASE_NAME = "smartalarm";
    /**
     * Raising this triggers onUpgrade on existing installs; each bump needs a matching oldVersion
     * block there and the same statements appended to onCreate.
     */
    private static final int DATABASE_VERSION = 7;

    public DatabaseHelper(Context context) {
        // Null selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // ==================== TABLE alarm ====================

    private static final String DATABASE_CREATE_ALARM =
            "create table alarm ( " +
                    " id integer not null primary key autoincrement, " +
                    "isEnabled integer not null default 1, " +
                    "name text, " +
                    "year integer, " +
                    "month integer, " +
                    "day integer, " +
                    "hour integer not null, " +
                    "minute integer not null, " +
                    "isRepeatSunday integer not null default 0, " +
                    "isRepeatMonday integer not null default 0, " +
                    "isRepeatTuesday integer not null default 0, " +
                    "isRepeatWednesday integer not null default 0, " +
                    "isRepeatThursday integer not null default 0, " +
                    "isRepeatFriday integer not null default 0, " +
                    "isRepeatSaturday integer not null default 0, " +
                    "isSnoozeEnabled integer not null default 0, " +
                    "snoozeInterval text, " +
                    "snoozeRepeat text, " +
                    "ringtonePath text, " +
                    "vibrationPattern text, " +
                    "alarmIntent blob, " +
                    "alarmWhen text, " +
                    "weatherUpdateIntent blob, " +
                    "weatherUpdateWhen text, " +
                    "createdDate text not null, " +
                    "modifiedDate text not null" +
                    ");";

    // ==================== TABLE weather_condition ====================

    private static final String DATABASE_CREATE_WEATHER_CONDITION =
            "create table weather_condition ( " +
                    " id integer not null primary key autoincrement, " +
                    "alarmId integer not null, " +
                    "isEnabled integer not null default 1, " +
                    "alarmBehaviorCancel integer not null default 0, " +
                    "timeAdjustmentAmount integer, " +
                    "timeAdjustmentLength text, " +
                    "timeAdjustmentAdjustment text, " +
                    "weatherTypes text, " +
                    "precipitationConditionsOperator text, " +
                    "precipitationConditionsAmount real, " +
                    "precipitationConditionsMeasurementUnit text, " +
                    "checkPeriodHours int, " +
                    "checkPeriodPeriod text, " +
                    "createdDate text not null, " +
                    "modifiedDate text not null" +
                    ");";

    /**
     * The index is named after the column it covers and speeds lookups of weather_condition rows
     * by alarmId.
     */
    private static final String DATABASE_CREATE_WEATHER_CONDITION_INDEX_ALARM_ID = "create index alarmId on weather_condition (alarmId);";

    // ==================== TABLE accuweather_location ====================

    private static final String DATABASE_CREATE_ACCUWEATHER_LOCATION =
            "create table accuweather_location ( " +
                    " id integer not null primary key autoincrement, " +
                    "latitude real, " +
                    "longitude real, " +
                    "data blob, " +
                    "createdDate text not null, " +
                    "modifiedDate text not null" +
                    ");";

    // ==================== TABLE accuweather_current_conditions ====================

    private static final String DATABASE_CREATE_ACCUWEATHER_CURRENT_CONDITIONS =
            "create table accuweather_current_conditions ( " +
                    " id integer not null primary key autoincrement, " +
                    "locationKey text, " +
                    "data blob, " +
                    "createdDate text not null, " +
                    "modifiedDate text not null" +
                    ");";

    // ==================== TABLE accuweather_forecast ====================

    private static final String DATABASE_CREATE_ACCUWEATHER_FORECAST =
            "create table accuweather_forecast ( " +
                    " id integer not null primary key autoincrement, " +
                    "locationKey text, " +
                    "data blob, " +
                    "createdDate text not null, " +
                    "modifiedDate text not null" +
                    ");";

    // ==================== OPERATIONS ====================

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The alarm and weather_condition tables must exist before the index and the ALTER
        // statements below that reference them.
        db.execSQL(DATABASE_CREATE_ALARM);
        // alarmId links rows to alarm ids but is declared without a foreign key constraint, so
        // SQLite enforces no link between the two tables.
        db.execSQL(DATABASE_CREATE_WEATHER_CONDITION);
        db.execSQL(DATABASE_CREATE_WEATHER_CONDITION_INDEX_ALARM_ID);
        db.execSQL(DATABASE_CREATE_ACCUWEATHER_LOCATION);
        db.execSQL(DATABASE_CREATE_ACCUWEATHER_CURRENT_CONDITIONS);
        db.execSQL(DATABASE_CREATE_ACCUWEATHER_FORECAST);
        // Replays every upgrade step, so a fresh install gets weatherMatching, volumeLow and
        // volumeHigh exactly as upgraded databases do.
        db.execSQL(DATABASE_ALTER_WEATHER_CONDITION_ADD_COLUMN_WEATHER_MATCHING);
        db.execSQL(DATABASE_ALTER_ALARM_ADD_COLUMN_VOLUME_LOW);
        db.execSQL(DATABASE_ALTER_ALARM_ADD_COLUMN_VOLUME_HIGH);
        // On a fresh install weather_condition is empty, so these two updates change no rows.
        db.execSQL(DATABASE_WEATHER_CONDITION_EDIT_COLUMN_VALUE_OBSERVATION_PERIOD_PERIOD_HISTORICAL);
        db.execSQL(DATABASE_WEATHER_CONDITION_EDIT_COLUMN_VALUE_OBSERVATION_PERIOD_PERIOD_FORECAST);
    }

    /**
     * The blocks are cumulative, not exclusive: each one runs when oldVersion is below its target.
     * From version 4, for example, the blocks for 5, 6 and 7 run in that order, adding
     * weatherMatching, then the two volume columns, then renaming period values. From version 1,
     * every block runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each CREATE here is for a table added at that version; a plain CREATE TABLE fails if the
        // table already exists, which these version checks avoid.
        if(oldVersion < 2) {

            db.execSQL(DATABASE_CREATE_ACCUWEATHER_LOCATION);
        }
        if(oldVersion < 3) {

            db.execSQL(DATABASE_CREATE_ACCUWEATHER_CURRENT_CONDITIONS);
        }
        if(oldVersion < 4) {

            db.execSQL(DATABASE_CREATE_ACCUWEATHER_FORECAST);
        }
        if(oldVersion < 5) {

            // weatherMatching is added without a default, so existing weather_condition rows read
            // null for it.
            db.execSQL(DATABASE_ALTER_WEATHER_CONDITION_ADD_COLUMN_WEATHER_MATCHING);
        }
        if(oldVersion < 6) {

            db.execSQL(DATABASE_ALTER_ALARM_ADD_COLUMN_VOLUME_LOW);
            db.execSQL(DATABASE_ALTER_ALARM_ADD_COLUMN_VOLUME_HIGH);
        }
        if(oldVersion < 7) {

            // Rewrites stored checkPeriodPeriod values from 'earlier'/'later' to
            // 'historical'/'forecast'; rows holding any other value or null are left as they are.
            db.execSQL(DATABASE_WEATHER_CONDITION_EDIT_COLUMN_VALUE_OBSERVATION_PERIOD_PERIOD_HISTORICAL);
            db.execSQL(DATABASE_WEATHER_CONDITION_EDIT_COLUMN_VALUE_OBSERVATION_PERIOD_PERIOD_FORECAST);
        }
    }

    // ==================== UPGRADES ====================

    private static final String DATABASE_ALTER_WEATHER_CONDITION_ADD_COLUMN_WEATHER_MATCHING = "alter table weather_condition add column weatherMatching text;";

    /**
     * SQLite fills existing rows with the declared default, so old alarms read volumeLow 10 and
     * volumeHigh 50 rather than null.
     */
    private static final String DATABASE_ALTER_ALARM_ADD_COLUMN_VOLUME_LOW = "alter table alarm add column volumeLow integer default 10;";
    private static final String DATABASE_ALTER_ALARM_ADD_COLUMN_VOLUME_HIGH = "alter table alarm add column volumeHigh integer default 50;";

    /**
     * Each update matches exact strings, so running it again after the rename finds no 'earlier'
     * rows and changes nothing.
     */
    private static final String DATABASE_WEATHER_CONDITION_EDIT_COLUMN_VALUE_OBSERVATION_PERIOD_PERIOD_HISTORICAL = "update weather_condition set checkPeriodPeriod = 'historical' where checkPeriodPeriod = 'earlier';";
    private static final String DATABASE_WEATHER_CONDITION_EDIT_COLUMN_VALUE_OBSERVATION_PERIOD_PERIOD_FORECAST = "update weather_condition set checkPeriodPeriod = 'forecast' where checkPeriodPeriod = 'later';";
}
