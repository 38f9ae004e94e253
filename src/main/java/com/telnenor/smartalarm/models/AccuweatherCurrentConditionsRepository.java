/*
 * Persists AccuweatherCurrentConditions objects in an SQLite table reached through DatabaseHelper,
 * one row per object. The conditions list is stored as a serialized blob and the two timestamps as
 * minute-precision text. Every public method opens its own database handle and closes it before
 * returning, so no connection is held between calls. Reads turn cursor rows back into objects
 * through getResults, which also closes the cursor, and writes build their column values through
 * toValues. insert stamps both dates, and update refreshes the modified date unless
 * setUpdateModifiedTime(false) was called; getMostRecent orders rows by that date.
 */
package com.telnenor.smartalarm.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnenor.smartalarm.api.accuweather.CurrentConditions;
import com.telnenor.smartalarm.db.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.SerializationUtils;

public class AccuweatherCurrentConditionsRepository
{
    public static final String DATABASE_TABLE = "accuweather_current_conditions";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LOCATION_KEY = "locationKey";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_CREATED_DATE = "createdDate";
    public static final String COLUMN_MODIFIED_DATE = "modifiedDate";

    private final DatabaseHelper mDbHelper;
    /**
     * Applies to every later update call on this instance until it is set again.
     */
    private boolean mUpdateModifiedTime = true;

    public AccuweatherCurrentConditionsRepository(Context context)
    {
        mDbHelper = new DatabaseHelper(context);
    }

    public void setUpdateModifiedTime(boolean updateModifiedTime)
    {
        mUpdateModifiedTime = updateModifiedTime;
    }

    /**
     * True only when exactly one row carries the id; no match gives false.
     */
    public boolean exists(int id)
    {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String sql = "select " + COLUMN_ID + " from " + DATABASE_TABLE + " where " + COLUMN_ID + " = ?";

        Cursor cursor = db.rawQuery(sql, new String[] {Integer.toString(id)});

        int count = cursor.getCount();

        cursor.close();
        db.close();

        return (count == 1);
    }

    /**
     * Counts rows by fetching every id and reading the cursor's row count.
     */
    public int getCount()
    {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String sql = "select " + COLUMN_ID + " from " + DATABASE_TABLE;

        Cursor cursor = db.rawQuery(sql, null);

        int count = cursor.getCount();

        cursor.close();
        db.close();

        return count;
    }

    /**
     * getResults closes the cursor, so only the database is closed here; an empty table gives an
     * empty list.
     */
    public ArrayList<AccuweatherCurrentConditions> get()
    {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String sql = "select * from " + DATABASE_TABLE;

        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<AccuweatherCurrentConditions> results = getResults(cursor);

        db.close();

        return results;
    }

    /**
     * When rows match, getResults closes the cursor; the else branch closes it when none match, so
     * each path closes it once. Returns null when no row has the id.
     */
    public AccuweatherCurrentConditions get(int id)
    {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String sql = "select * from " + DATABASE_TABLE + " where " + COLUMN_ID + " = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{Integer.toString(id)});

        AccuweatherCurrentConditions result = null;

        if (cursor.getCount() > 0)
        {
            ArrayList<AccuweatherCurrentConditions> results = getResults(cursor);

            result = results.get(0);
        }
        else
        {
            cursor.close();
        }

        db.close();

        return result;
    }

    /**
     * If several rows share the location key, only the first in cursor order is returned; null
     * when none match.
     */
    public AccuweatherCurrentConditions get(String locationKey)
    {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String sql = "select * from " + DATABASE_TABLE + " where " + COLUMN_LOCATION_KEY + " = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{locationKey});

        AccuweatherCurrentConditions result = null;

        if (cursor.getCount() > 0)
        {
            ArrayList<AccuweatherCurrentConditions> results = getResults(cursor);

            result = results.get(0);
        }
        else
        {
            cursor.close();
        }

        db.close();

        return result;
    }

    /**
     * @return The most recently updated <code>AccuweatherCurrentConditions</code>
     */
    public AccuweatherCurrentConditions getMostRecent()
    {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // The yyyy-MM-dd HH:mm text puts the larger units first, so descending text order is
        // newest first; rows modified within the same minute tie.
        String sql = "select * from " + DATABASE_TABLE + " order by " + COLUMN_MODIFIED_DATE + " desc limit 1";

        Cursor cursor = db.rawQuery(sql, null);

        AccuweatherCurrentConditions result = null;

        if (cursor.getCount() > 0)
        {
            ArrayList<AccuweatherCurrentConditions> results = getResults(cursor);

            result = results.get(0);
        }
        else
        {
            cursor.close();
        }

        db.close();

        return result;
    }

    /**
     * Both dates are set to now before toValues reads them. The return is the row id, or -1 when
     * the insert fails, and that value is also written back into the object's id. An object whose
     * id is already positive is inserted with that explicit id.
     */
    public long insert(AccuweatherCurrentConditions currentConditions)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        currentConditions.setCreatedDate(Calendar.getInstance());
        currentConditions.setModifiedDate(Calendar.getInstance());
        long id = db.insert(DATABASE_TABLE, null, toValues(currentConditions));

        db.close();

        currentConditions.setId((int) id);
        return id;
    }

    /**
     * An empty list returns true without opening the database. The loop stops at the first failed
     * insert; rows written before it stay in the table, and the failing object's id is set to -1.
     * The result reflects only the last insert attempted.
     */
    public boolean insert(ArrayList<AccuweatherCurrentConditions> currentConditionsList)
    {
        if (currentConditionsList.size() == 0)
        {
            return true;
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        long result = -1;

        for (AccuweatherCurrentConditions currentConditions : currentConditionsList)
        {
            currentConditions.setCreatedDate(Calendar.getInstance());
            currentConditions.setModifiedDate(Calendar.getInstance());
            result = db.insert(DATABASE_TABLE, null, toValues(currentConditions));
            currentConditions.setId((int) result);

            if (result == -1)
            {
                break;
            }
        }

        db.close();

        return (result != -1);
    }

    /**
     * The modified date is updated on the passed object itself before it is written. Returns the
     * number of rows whose id matched, which is 0 when no such row exists.
     */
    public int update(AccuweatherCurrentConditions currentConditions)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        if (mUpdateModifiedTime)
        {
            currentConditions.setModifiedDate(Calendar.getInstance());
        }

        String clause = COLUMN_ID + " = ?";

        int rowsUpdated = db.update(DATABASE_TABLE, toValues(currentConditions), clause, new String[]{Integer.toString(currentConditions.getId())});

        db.close();

        return rowsUpdated;
    }

    /**
     * An empty list returns true. The loop stops at the first object whose id matched no row and
     * returns false; updates done before that point stay in the table.
     */
    public boolean update(ArrayList<AccuweatherCurrentConditions> currentConditionsList)
    {
        if (currentConditionsList.size() == 0)
        {
            return true;
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int result = 0;

        for (AccuweatherCurrentConditions currentConditions : currentConditionsList)
        {
            if (mUpdateModifiedTime)
            {
                currentConditions.setModifiedDate(Calendar.getInstance());
            }

            String clause = COLUMN_ID + " = ?";

            result = db.update(DATABASE_TABLE, toValues(currentConditions), clause, new String[]{Integer.toString(currentConditions.getId())});

            if (result == 0)
            {
                break;
            }
        }

        db.close();

        return (result != 0);
    }

    /**
     * Returns the number of rows removed, 0 when the id is absent.
     */
    public int delete(int id)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String clause = COLUMN_ID + " = ?";

        int rowsDeleted = db.delete(DATABASE_TABLE, clause, new String[]{Integer.toString(id)});

        db.close();

        return rowsDeleted;
    }

    /**
     * Removes every row with this location key, so the count can exceed one.
     */
    public int delete(String locationKey)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String clause = COLUMN_LOCATION_KEY + " = ?";

        int rowsDeleted = db.delete(DATABASE_TABLE, clause, new String[]{locationKey});

        db.close();

        return rowsDeleted;
    }

    /**
     * Deletes by each object's id in list order. It stops and returns false at the first id that
     * matches no row, and earlier deletions stay done. An empty list returns true.
     */
    public boolean delete(ArrayList<AccuweatherCurrentConditions> currentConditionsList)
    {
        if (currentConditionsList.size() == 0)
        {
            return true;
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int result = 0;

        for (AccuweatherCurrentConditions currentConditions : currentConditionsList)
        {
            String clause = COLUMN_ID + " = ?";

            result = db.delete(DATABASE_TABLE, clause, new String[]{Integer.toString(currentConditions.getId())});

            if (result == 0)
            {
                break;
            }
        }

        db.close();

        return (result != 0);
    }

    public int delete()
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // A where clause of "1" matches every row while still letting the call report how many
        // rows were removed.
        int rowsDeleted = db.delete(DATABASE_TABLE, "1", null);

        db.close();

        return rowsDeleted;
    }

    /**
     * Reads every row of the cursor and then closes it, so callers must not use the cursor
     * afterwards; an empty cursor gives an empty list. Columns are looked up by name, so the
     * column order of select * does not matter. A blob that cannot be deserialized leaves the list
     * null, which isOutdated then treats as outdated. An unparsable date falls back to the current
     * time.
     */
    private ArrayList<AccuweatherCurrentConditions> getResults(Cursor cursor)
    {
        ArrayList<AccuweatherCurrentConditions> results = new ArrayList<>();

        if (cursor.moveToFirst())
        {
            do
            {
                AccuweatherCurrentConditions currentConditions = new AccuweatherCurrentConditions();
                // Dates are stored to the minute only, so a created time of 10:25:40 reads back as
                // 10:25:00.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

                currentConditions.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                currentConditions.setLocationKey(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_KEY)));

                byte[] conditionsData = cursor.getBlob(cursor.getColumnIndex(COLUMN_DATA));

                if (conditionsData != null)
                {
                    try
                    {
                        ArrayList<CurrentConditions> conditions = SerializationUtils.deserialize(conditionsData);

                        // Passing through the setter re-sorts the restored list newest first.
                        currentConditions.setCurrentConditions(conditions);
                    }
                    catch (Exception ignored)
                    {
                    }
                }

                try
                {
                    Calendar createdDate = Calendar.getInstance();
                    createdDate.setTime(dateFormat.parse(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_DATE))));
                    currentConditions.setCreatedDate(createdDate);
                }
                catch (ParseException e)
                {
                    currentConditions.setCreatedDate(Calendar.getInstance());
                }

                try
                {
                    Calendar modifiedDate = Calendar.getInstance();
                    modifiedDate.setTime(dateFormat.parse(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIED_DATE))));
                    currentConditions.setModifiedDate(modifiedDate);
                }
                catch (ParseException e)
                {
                    currentConditions.setModifiedDate(Calendar.getInstance());
                }

                results.add(currentConditions);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    /**
     * The id column is written only when it is positive, so an object with id 0 is inserted
     * without an explicit id. Both dates must be set, because they are dereferenced here. The same
     * formatter pattern as getResults keeps the text round-trippable.
     */
    private ContentValues toValues(AccuweatherCurrentConditions currentConditions)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        ContentValues values = new ContentValues();

        if (currentConditions.getId() > 0)
        {
            values.put(COLUMN_ID, currentConditions.getId());
        }

        values.put(COLUMN_LOCATION_KEY, currentConditions.getLocationKey());
        values.put(COLUMN_DATA, SerializationUtils.serialize(currentConditions.getCurrentConditions()));
        values.put(COLUMN_CREATED_DATE, dateFormat.format(currentConditions.getCreatedDate().getTime()));
        values.put(COLUMN_MODIFIED_DATE, dateFormat.format(currentConditions.getModifiedDate().getTime()));

        return values;
    }
}
