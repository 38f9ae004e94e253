/*
 * Stores AccuWeather forecast objects in one SQLite table reached through DatabaseHelper. Each row
 * holds a location key, the forecast serialized to a blob, and created and modified times as
 * minute-precision text. Each public method opens its own database handle and closes it before
 * returning, so no connection is kept between calls. Writes pass through toValues to turn an
 * object into column values, and reads pass through getResults, which rebuilds objects from a
 * cursor and closes it. Inserts stamp both times and write the new row id back into the object,
 * and updates refresh the modified time unless setUpdateModifiedTime(false) was called.
 */
package com.telnenor.smartalarm.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnenor.smartalarm.db.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.SerializationUtils;

public class AccuweatherForecastRepository {
    public static final String DATABASE_TABLE = "accuweather_forecast";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LOCATION_KEY = "locationKey";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_CREATED_DATE = "createdDate";
    public static final String COLUMN_MODIFIED_DATE = "modifiedDate";

    private final DatabaseHelper mDbHelper;
    /**
     * When true, each update stamps the object's modified time with now before writing. When
     * false, the object's own modifiedDate is written as is, so a row can be rewritten without
     * changing its place in getMostRecent's order.
     */
    private boolean mUpdateModifiedTime = true;

    public AccuweatherForecastRepository(Context ctx) {
        mDbHelper = new DatabaseHelper(ctx);
    }

    public void setUpdateModifiedTime(boolean updateModifiedTime) {
        mUpdateModifiedTime = updateModifiedTime;
    }

    public boolean exists(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select id from " + DATABASE_TABLE +
                " where " + COLUMN_ID + " = ?", new String[]{Integer.toString(id)});
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // True only when exactly one row has the id; no match gives false.
        return (count == 1);
    }

    public int getCount() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select id from " + DATABASE_TABLE, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * No ORDER BY, so rows come in whatever order the query yields; an empty table gives an empty
     * list, not null.
     */
    public ArrayList<AccuweatherForecast> get() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE, null);
        ArrayList<AccuweatherForecast> results = getResults(cursor);
        db.close();
        return results;
    }

    public AccuweatherForecast get(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE +
                " where " + COLUMN_ID + " = ?", new String[]{Integer.toString(id)});
        AccuweatherForecast result = null;
        // getResults closes the cursor itself, so only the empty branch has to close it here; an
        // unknown id returns null.
        if (cursor.getCount() > 0) {
            result = getResults(cursor).get(0);
        } else {
            cursor.close();
        }
        db.close();
        return result;
    }

    public AccuweatherForecast get(String locationKey) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE +
                " where " + COLUMN_LOCATION_KEY + " = ?", new String[]{locationKey});
        AccuweatherForecast result = null;
        // With several rows for one key, the first row the query yields is returned; with none,
        // null.
        if (cursor.getCount() > 0) {
            result = getResults(cursor).get(0);
        } else {
            cursor.close();
        }
        db.close();
        return result;
    }

    public AccuweatherForecast getMostRecent() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // The times are zero-padded text, so sorting the text also sorts by time ("09:05" sorts
        // before "10:00"). They keep only minutes, so two rows modified in the same minute tie,
        // and either may come back.
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE +
                " order by " + COLUMN_MODIFIED_DATE + " desc limit 1", null);
        AccuweatherForecast result = null;
        if (cursor.getCount() > 0) {
            result = getResults(cursor).get(0);
        } else {
            cursor.close();
        }
        db.close();
        return result;
    }

    public long insert(AccuweatherForecast accuweatherForecast) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Both times are set to now before conversion, replacing whatever the caller put on the
        // object.
        accuweatherForecast.setCreatedDate(Calendar.getInstance());
        accuweatherForecast.setModifiedDate(Calendar.getInstance());
        long result = db.insert(DATABASE_TABLE, null, toValues(accuweatherForecast));
        db.close();
        // db.insert gives the new row id, or -1 on failure, and either value is written into the
        // object.
        accuweatherForecast.setId((int) result);
        return result;
    }

    public boolean insert(ArrayList<AccuweatherForecast> accuweatherForecasts) {
        // An empty list counts as success without opening the database.
        if (accuweatherForecasts.size() == 0) return true;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long result = -1;
        for (AccuweatherForecast accuweatherForecast : accuweatherForecasts) {
            accuweatherForecast.setCreatedDate(Calendar.getInstance());
            accuweatherForecast.setModifiedDate(Calendar.getInstance());
            result = db.insert(DATABASE_TABLE, null, toValues(accuweatherForecast));
            accuweatherForecast.setId((int) result);
            // Stops at the first failed insert. Rows already inserted stay, the failed object
            // keeps id -1, and later items are not touched.
            if (result == -1) break;
        }
        db.close();
        return (result != -1);
    }

    public int update(AccuweatherForecast accuweatherForecast) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (mUpdateModifiedTime) accuweatherForecast.setModifiedDate(Calendar.getInstance());
        // Matches on the object's id and returns the number of rows changed, 0 when no row has
        // that id.
        int result = db.update(DATABASE_TABLE, toValues(accuweatherForecast),
                COLUMN_ID + " = ?", new String[]{Integer.toString(accuweatherForecast.getId())});
        db.close();
        return result;
    }

    public boolean update(ArrayList<AccuweatherForecast> accuweatherForecasts) {
        if (accuweatherForecasts.size() == 0) return true;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int result = 0;
        for (AccuweatherForecast accuweatherForecast : accuweatherForecasts) {
            if (mUpdateModifiedTime) accuweatherForecast.setModifiedDate(Calendar.getInstance());
            result = db.update(DATABASE_TABLE, toValues(accuweatherForecast),
                    COLUMN_ID + " = ?", new String[]{Integer.toString(accuweatherForecast.getId())});
            // Stops at the first object whose id matches no row, keeping the earlier updates. The
            // loop only finishes with a nonzero count, so true means every item changed at least
            // one row.
            if (result == 0) break;
        }
        db.close();
        return (result != 0);
    }

    public int delete(int id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int result = db.delete(DATABASE_TABLE, COLUMN_ID + " = ?", new String[]{Integer.toString(id)});
        db.close();
        return result;
    }

    public int delete(String key) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int result = db.delete(DATABASE_TABLE, COLUMN_LOCATION_KEY + " = ?", new String[]{key});
        db.close();
        return result;
    }

    public boolean delete(ArrayList<AccuweatherForecast> accuweatherForecasts) {
        if (accuweatherForecasts.size() == 0) return true;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int result = 0;
        for (AccuweatherForecast accuweatherForecast : accuweatherForecasts) {
            result = db.delete(DATABASE_TABLE, COLUMN_ID + " = ?", new String[]{Integer.toString(accuweatherForecast.getId())});
            if (result == 0) break;
        }
        db.close();
        return (result != 0);
    }

    public int delete() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // A where clause of "1" matches every row and makes delete return how many rows it
        // removed.
        int result = db.delete(DATABASE_TABLE, "1", null);
        db.close();
        return result;
    }

    /**
     * Builds one object per row in cursor order and closes the cursor before returning, so callers
     * must not use it afterwards.
     */
    private ArrayList<AccuweatherForecast> getResults(Cursor cursor) {
        ArrayList<AccuweatherForecast> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                AccuweatherForecast accuweatherForecast = new AccuweatherForecast();
                SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                accuweatherForecast.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                accuweatherForecast.setLocationKey(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_KEY)));

                byte[] bytes = cursor.getBlob(cursor.getColumnIndex(COLUMN_DATA));
                if (bytes != null) {
                    try {
                        // A blob that fails to deserialize is ignored, and the forecast stays as a
                        // new object has it; the row is still returned.
                        accuweatherForecast.setForecast(SerializationUtils.deserialize(bytes));
                    } catch (Exception e) { /* Do nothing. */ }
                }

                try {
                    Calendar createdDate = Calendar.getInstance();
                    // Text that does not parse as yyyy-MM-dd HH:mm falls back to the current time
                    // instead of dropping the row.
                    createdDate.setTime(sqlFormat.parse(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_DATE))));
                    accuweatherForecast.setCreatedDate(createdDate);
                } catch (ParseException e) {
                    accuweatherForecast.setCreatedDate(Calendar.getInstance());
                }

                try {
                    Calendar modifiedDate = Calendar.getInstance();
                    modifiedDate.setTime(sqlFormat.parse(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIED_DATE))));
                    accuweatherForecast.setModifiedDate(modifiedDate);
                } catch (ParseException e) {
                    accuweatherForecast.setModifiedDate(Calendar.getInstance());
                }

                items.add(accuweatherForecast);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    private ContentValues toValues(AccuweatherForecast accuweatherForecast) {
        SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        ContentValues values = new ContentValues();
        // An id of 0 or less is left out, so an insert does not supply an id and an update does
        // not overwrite the stored one.
        if (accuweatherForecast.getId() > 0) values.put(COLUMN_ID, accuweatherForecast.getId());
        values.put(COLUMN_LOCATION_KEY, accuweatherForecast.getLocationKey());
        values.put(COLUMN_DATA, SerializationUtils.serialize(accuweatherForecast.getForecast()));
        // Both dates must be set, since getTime is called on each. Seconds are dropped, so
        // 10:05:59 is stored as 10:05.
        values.put(COLUMN_CREATED_DATE, sqlFormat.format(accuweatherForecast.getCreatedDate().getTime()));
        values.put(COLUMN_MODIFIED_DATE, sqlFormat.format(accuweatherForecast.getModifiedDate().getTime()));
        return values;
    }
}
