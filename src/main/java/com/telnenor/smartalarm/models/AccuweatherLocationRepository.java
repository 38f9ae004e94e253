/*
 * Stores AccuWeather location objects in one SQLite table reached through DatabaseHelper. Each row
 * holds latitude, longitude, the location serialized to a blob, and created and modified times as
 * minute-precision text. Each public method opens and closes its own database handle. toValues
 * turns an object into column values, and getResults rebuilds objects from a cursor and closes it.
 * getClosest and delete by key load every row with get() and compare the deserialized location in
 * memory rather than in SQL. Inserts stamp both times and store the new row id in the object, and
 * updates refresh the modified time unless setUpdateModifiedTime(false) was called.
 */
package com.telnenor.smartalarm.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.telnenor.smartalarm.db.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.SerializationUtils;

public class AccuweatherLocationRepository {
    public static final String DATABASE_TABLE = "accuweather_location";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_CREATED_DATE = "createdDate";
    public static final String COLUMN_MODIFIED_DATE = "modifiedDate";

    private final DatabaseHelper mDbHelper;
    /**
     * When false, updates write the object's own modifiedDate instead of stamping it with now.
     */
    private boolean mUpdateModifiedTime = true;

    public AccuweatherLocationRepository(Context ctx) {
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
        // True only when exactly one row has the id.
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
     * Returns all rows in query order with no sorting; an empty table gives an empty list.
     */
    public ArrayList<AccuweatherLocation> get() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE, null);
        ArrayList<AccuweatherLocation> results = getResults(cursor);
        db.close();
        return results;
    }

    public AccuweatherLocation get(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DATABASE_TABLE +
                " where " + COLUMN_ID + " = ?", new String[]{Integer.toString(id)});
        AccuweatherLocation result = null;
        // getResults closes the cursor on this path and the else branch closes it otherwise; an
        // unknown id gives null.
        if (cursor.getCount() > 0) {
            result = getResults(cursor).get(0);
        } else {
            cursor.close();
        }
        db.close();
        return result;
    }

    // Returns the stored location nearest to the given one, or null if none lies within maxDistanceMeters.
    public AccuweatherLocation getClosest(Location location, int maxDistanceMeters) {
        // Starting the running best at the limit means only a distance strictly below
        // maxDistanceMeters can win. With a limit of 5000 and rows at 7000, 3000 and 1200 meters
        // in that order, 7000 is skipped, 3000 is taken, then 1200 replaces it and that row is
        // returned.
        float closest = maxDistanceMeters;
        AccuweatherLocation closestLocation = null;
        for (AccuweatherLocation loc : get()) {
            com.telnenor.smartalarm.api.accuweather.Location queryLocation = loc.getLocation();
            // A row whose blob did not deserialize has no position to measure and is passed over.
            if (queryLocation == null) continue;
            Location storedLocation = new Location("");
            // The position comes from the serialized location's geo position, not from the
            // latitude and longitude columns, so that geo position must be present.
            storedLocation.setLatitude(queryLocation.getGeoPosition().getLatitude());
            storedLocation.setLongitude(queryLocation.getGeoPosition().getLongitude());
            // distanceTo gives meters. An equal distance does not replace the current best, so a
            // tie keeps the row read first.
            float distance = storedLocation.distanceTo(location);
            if (distance < closest && distance < maxDistanceMeters) {
                closest = distance;
                closestLocation = loc;
            }
        }
        return closestLocation;
    }

    public long insert(AccuweatherLocation accuweatherLocation) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Both times are set to now, replacing the caller's values.
        accuweatherLocation.setCreatedDate(Calendar.getInstance());
        accuweatherLocation.setModifiedDate(Calendar.getInstance());
        long result = db.insert(DATABASE_TABLE, null, toValues(accuweatherLocation));
        db.close();
        // The new row id, or -1 on failure, goes back into the object.
        accuweatherLocation.setId((int) result);
        return result;
    }

    public boolean insert(ArrayList<AccuweatherLocation> accuweatherLocations) {
        // An empty list succeeds without touching the database.
        if (accuweatherLocations.size() == 0) return true;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long result = -1;
        for (AccuweatherLocation accuweatherLocation : accuweatherLocations) {
            accuweatherLocation.setCreatedDate(Calendar.getInstance());
            accuweatherLocation.setModifiedDate(Calendar.getInstance());
            result = db.insert(DATABASE_TABLE, null, toValues(accuweatherLocation));
            accuweatherLocation.setId((int) result);
            // Stops at the first failed insert. Earlier rows stay, the failed object keeps id -1,
            // and later items are left alone.
            if (result == -1) break;
        }
        db.close();
        // After a full loop the last row id is valid, so true means every item was inserted.
        return (result != -1);
    }

    public int update(AccuweatherLocation accuweatherLocation) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (mUpdateModifiedTime) accuweatherLocation.setModifiedDate(Calendar.getInstance());
        // Matches on the object's id and returns the count of rows changed, 0 when no row has that
        // id.
        int result = db.update(DATABASE_TABLE, toValues(accuweatherLocation),
                COLUMN_ID + " = ?", new String[]{Integer.toString(accuweatherLocation.getId())});
        db.close();
        return result;
    }

    public boolean update(ArrayList<AccuweatherLocation> accuweatherLocations) {
        if (accuweatherLocations.size() == 0) return true;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int result = 0;
        for (AccuweatherLocation accuweatherLocation : accuweatherLocations) {
            if (mUpdateModifiedTime) accuweatherLocation.setModifiedDate(Calendar.getInstance());
            result = db.update(DATABASE_TABLE, toValues(accuweatherLocation),
                    COLUMN_ID + " = ?", new String[]{Integer.toString(accuweatherLocation.getId())});
            // Stops at the first object that matches no row, keeping earlier updates. Finishing
            // the loop means every count was nonzero, which gives true.
            if (result == 0) break;
        }
        db.close();
        return (result != 0);
    }

    public int delete(int id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Returns how many rows had the id, 0 or 1 when ids are unique.
        int result = db.delete(DATABASE_TABLE, COLUMN_ID + " = ?", new String[]{Integer.toString(id)});
        db.close();
        return result;
    }

    /**
     * The table has no key column, so each row's serialized location is compared by key and each
     * match is deleted by id. Rows whose blob did not deserialize match no key. Returns false at
     * the first match that deletes nothing. Returns true when nothing matches.
     */
    public boolean delete(String key) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        for (AccuweatherLocation location : get()) {
            if (location.getLocation() != null && location.getLocation().getKey().equals(key)) {
                // Each matching row goes through delete(int), which opens and closes its own
                // handle.
                int result = delete(location.getId());
                if (result == 0) {
                    db.close();
                    return false;
                }
            }
        }
        db.close();
        return true;
    }

    public boolean delete(ArrayList<AccuweatherLocation> accuweatherLocations) {
        if (accuweatherLocations.size() == 0) return true;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int result = 0;
        for (AccuweatherLocation accuweatherLocation : accuweatherLocations) {
            // Stops at the first id that deletes nothing, so false means some items may already be
            // gone.
            result = db.delete(DATABASE_TABLE, COLUMN_ID + " = ?", new String[]{Integer.toString(accuweatherLocation.getId())});
            if (result == 0) break;
        }
        db.close();
        return (result != 0);
    }

    public int delete() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // A where clause of "1" matches every row and makes delete return the number removed.
        int result = db.delete(DATABASE_TABLE, "1", null);
        db.close();
        return result;
    }

    /**
     * Builds one object per row in cursor order and closes the cursor, so callers must not use it
     * afterwards.
     */
    private ArrayList<AccuweatherLocation> getResults(Cursor cursor) {
        ArrayList<AccuweatherLocation> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                AccuweatherLocation accuweatherLocation = new AccuweatherLocation();
                SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                accuweatherLocation.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                // The column values are read as doubles and set apart from the blob, so they can
                // differ from the serialized location's own position.
                accuweatherLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE)));
                accuweatherLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE)));

                byte[] bytes = cursor.getBlob(cursor.getColumnIndex(COLUMN_DATA));
                if (bytes != null) {
                    try {
                        // A blob that fails to deserialize is ignored, and the row is kept;
                        // getClosest and delete by key then pass it over.
                        accuweatherLocation.setLocation(SerializationUtils.deserialize(bytes));
                    } catch (Exception e) { /* Do nothing. */ }
                }

                try {
                    Calendar createdDate = Calendar.getInstance();
                    // Text that does not parse as yyyy-MM-dd HH:mm falls back to the current time.
                    createdDate.setTime(sqlFormat.parse(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_DATE))));
                    accuweatherLocation.setCreatedDate(createdDate);
                } catch (ParseException e) {
                    accuweatherLocation.setCreatedDate(Calendar.getInstance());
                }

                try {
                    Calendar modifiedDate = Calendar.getInstance();
                    modifiedDate.setTime(sqlFormat.parse(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIED_DATE))));
                    accuweatherLocation.setModifiedDate(modifiedDate);
                } catch (ParseException e) {
                    accuweatherLocation.setModifiedDate(Calendar.getInstance());
                }

                items.add(accuweatherLocation);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    private ContentValues toValues(AccuweatherLocation accuweatherLocation) {
        SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        ContentValues values = new ContentValues();
        // An id of 0 or less is left out, so an insert supplies no id and an update keeps the
        // stored one.
        if (accuweatherLocation.getId() > 0) values.put(COLUMN_ID, accuweatherLocation.getId());
        values.put(COLUMN_LATITUDE, accuweatherLocation.getLatitude());
        values.put(COLUMN_LONGITUDE, accuweatherLocation.getLongitude());
        values.put(COLUMN_DATA, SerializationUtils.serialize(accuweatherLocation.getLocation()));
        // Both dates must be set, since getTime is called on each. Seconds are dropped, so
        // 10:05:59 is stored as 10:05.
        values.put(COLUMN_CREATED_DATE, sqlFormat.format(accuweatherLocation.getCreatedDate().getTime()));
        values.put(COLUMN_MODIFIED_DATE, sqlFormat.format(accuweatherLocation.getModifiedDate().getTime()));
        return values;
    }
}
