/*
 * Persists analytics events and currently open components in a local SQLite database with two
 * tables: one for event rows carrying an integer send state, one for components keyed by span ID.
 * Events enter from AtomicEvent with a SendStatus code, come back as EventRecord rows, are
 * rewritten by database id, and are removed by state. Components are inserted, looked up
 * newest-first or by span or source ID, and deleted by span. Every read and write method except
 * cleanUpDatabase catches all exceptions and reports failure as false, an empty list or null.
 */
package app.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.ComponentRecord;
import model.AtomicEvent;
import model.EventRecord;

import app.events.SendStatus;

import java.util.ArrayList;

import org.json.JSONException;

public class EventDatabase extends SQLiteOpenHelper {

    private Context context;

    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade, which leaves the
     * schema unchanged.
     */
    private static final int    DATABASE_VERSION   = 1;
    private static final String DATABASE_NAME      = "bameventsdb";

    /**
     * Table names are concatenated straight into SQL strings, so they must stay valid bare
     * identifiers.
     */
    private static final String OB_EVENTS_TABLE_NAME          = "ObEvents";
    private static final String CURRENT_OB_COMPONENTS_TABLE_NAME    = "CurrentObComponents";


    /**
     * Opening is deferred: SQLiteOpenHelper touches the database file only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public EventDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * SQLiteOpenHelper calls this once, on the first open after the database file is created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // createTables runs only when databaseExists reports false, that is, when opening the
        // database inside it threw.
        if (!databaseExists()) {
            createTables(db);
        }
    }

    /**
     * Empty: a version change alters no tables, so any schema change must also be handled in
     * createTables or by cleanUpDatabase.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The column names here must match the keys used in every ContentValues and getColumnIndex
     * call below; "id integer primary key" aliases the SQLite rowid, so inserts that omit id get a
     * fresh one.
     */
    private void createTables(SQLiteDatabase db) {
        /* Create AtomicEvent Table */
        db.execSQL("create table "
                + OB_EVENTS_TABLE_NAME
                + " (id integer primary key, processID text, dobID text, sourceName text, sourceID integer, screenName text, screenID integer,parentSpan text, spanID text, level text, startDate integer, finishDate integer, properties text, state integer)"
        );

        /* Create Observability Component Table */
        db.execSQL("create table "
                + CURRENT_OB_COMPONENTS_TABLE_NAME
                + " (id integer primary key, sourceName text, sourceID integer, spanID text, creationDate integer)"
        );
    }

    /**
     * Returns true exactly when getWritableDatabase returns without throwing; the handle it gets
     * is closed straight away.
     */
    private boolean databaseExists() {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            db.close();
        }
        catch (Exception e){
            // Do Nothing
        }
        // db is still null here only if getWritableDatabase threw before the assignment.
        return db != null;
    }

    /**
     * Erases every event and component; unlike the other methods it has no try block, so failures
     * propagate to the caller.
     */
    public void cleanUpDatabase() {
        // Drop tables and recreate them
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + OB_EVENTS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CURRENT_OB_COMPONENTS_TABLE_NAME);
        // Recreating right after the drops keeps later inserts and queries from failing on missing
        // tables.
        createTables(db);
        db.close();
    }

    // BEGIN EVENTS

    public boolean insertEvent(AtomicEvent event, SendStatus status) {
        // Maps each AtomicEvent field to its column, with the send state supplied separately by
        // the caller.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("processID", event.getProcessID());
            contentValues.put("dobID", event.getDobID());
            contentValues.put("sourceID", event.getSourceID());
            contentValues.put("sourceName", event.getSourceName());
            contentValues.put("screenID", event.getScreenID());
            contentValues.put("screenName", event.getScreenName());
            contentValues.put("parentSpan", event.getParentSpan());
            contentValues.put("spanID", event.getSpanID());
            contentValues.put("level", event.getLevel());
            contentValues.put("startDate", event.getStartDate());
            contentValues.put("finishDate", event.getFinishDate());
            // If the properties cannot be serialized, an empty string is stored, so the event is
            // still saved without them.
            try {
                contentValues.put("properties", event.propertiesToJSON().toString());
            } catch (JSONException e) {
                contentValues.put("properties", "");
            }
            // Stored as the raw integer code, which is what getEventsByState and
            // deleteEventsByState compare against.
            contentValues.put("state", status.code());

            // The row id returned by insert is not consulted, so true means only that no exception
            // was thrown.
            db.insert(OB_EVENTS_TABLE_NAME, null, contentValues);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Overwrites every column of the row whose id equals the record's database ID, so change the
     * state or other fields on the record before calling; a record read from one of the getters
     * carries that ID.
     */
    public boolean updateEvent(EventRecord event) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("processID", event.getProcessID());
            contentValues.put("dobID", event.getDobID());
            contentValues.put("sourceID", event.getSourceID());
            contentValues.put("sourceName", event.getSourceName());
            contentValues.put("screenID", event.getScreenID());
            contentValues.put("screenName", event.getScreenName());
            contentValues.put("parentSpan", event.getParentSpan());
            contentValues.put("spanID", event.getSpanID());
            contentValues.put("level", event.getLevel());
            contentValues.put("startDate", event.getStartDate());
            contentValues.put("finishDate", event.getFinishDate());
            contentValues.put("properties", event.getProperties());
            contentValues.put("state", event.getState());

            // When no row has that id nothing changes, yet the method still returns true.
            db.update(OB_EVENTS_TABLE_NAME, contentValues, "id=" + event.getDatabaseID(),null);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when at least one row was deleted; no match and an exception both yield
     * false.
     */
    public boolean deleteEventsByState(SendStatus status) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            int deletedRows = db.delete(OB_EVENTS_TABLE_NAME, "state=" + status.code(), null);
            if (deletedRows > 0)
                return true;
            else
                return false;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Matches rows whose own span or parent span equals the argument; for spanID "A" this returns
     * the row with spanID A plus every row with parentSpan A.
     */
    public ArrayList<EventRecord> getEventsBySpanID(String spanID) {
        try {
            ArrayList<EventRecord> listEvents = new ArrayList<>();

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor  cursor = db.rawQuery("select * from " + OB_EVENTS_TABLE_NAME + " WHERE spanID=? or parentSpan=?", new String[] { spanID, spanID });

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EventRecord event = new EventRecord();
                event.setDatabaseID(cursor.getInt(cursor.getColumnIndex("id")));
                event.setProcessID(cursor.getString(cursor.getColumnIndex("processID")));
                event.setDobID(cursor.getString(cursor.getColumnIndex("dobID")));
                event.setSourceID(cursor.getInt(cursor.getColumnIndex("sourceID")));
                event.setSourceName(cursor.getString(cursor.getColumnIndex("sourceName")));
                event.setScreenID(cursor.getInt(cursor.getColumnIndex("screenID")));
                event.setScreenName(cursor.getString(cursor.getColumnIndex("screenName")));
                event.setParentSpan(cursor.getString(cursor.getColumnIndex("parentSpan")));
                event.setSpanID(cursor.getString(cursor.getColumnIndex("spanID")));
                event.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                event.setStartDate(cursor.getLong(cursor.getColumnIndex("startDate")));
                event.setFinishDate(cursor.getLong(cursor.getColumnIndex("finishDate")));
                event.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                event.setState(cursor.getInt(cursor.getColumnIndex("state")));

                listEvents.add(event);
                cursor.moveToNext();
            }

            // Closes the cursor once every row has been copied into EventRecord objects.
            if (!cursor.isClosed())  {
                cursor.close();
            }
            return listEvents;
        }
        catch (Exception e) {
            // Any error returns a new empty list, which callers cannot tell apart from "no
            // matching events".
            return new ArrayList<>();
        }
    }

    /**
     * Same row mapping as getEventsBySpanID, filtered on a single state code taken from
     * SendStatus.
     */
    public ArrayList<EventRecord> getEventsByState(SendStatus status) {

        try {
            ArrayList<EventRecord> listEvents = new ArrayList<>();

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor  cursor = db.rawQuery("select * from " + OB_EVENTS_TABLE_NAME +" where state=" + status.code(), null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EventRecord event = new EventRecord();
                event.setDatabaseID(cursor.getInt(cursor.getColumnIndex("id")));
                event.setProcessID(cursor.getString(cursor.getColumnIndex("processID")));
                event.setDobID(cursor.getString(cursor.getColumnIndex("dobID")));
                event.setSourceID(cursor.getInt(cursor.getColumnIndex("sourceID")));
                event.setSourceName(cursor.getString(cursor.getColumnIndex("sourceName")));
                event.setScreenID(cursor.getInt(cursor.getColumnIndex("screenID")));
                event.setScreenName(cursor.getString(cursor.getColumnIndex("screenName")));
                event.setParentSpan(cursor.getString(cursor.getColumnIndex("parentSpan")));
                event.setSpanID(cursor.getString(cursor.getColumnIndex("spanID")));
                event.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                event.setStartDate(cursor.getLong(cursor.getColumnIndex("startDate")));
                event.setFinishDate(cursor.getLong(cursor.getColumnIndex("finishDate")));
                event.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                event.setState(cursor.getInt(cursor.getColumnIndex("state")));

                listEvents.add(event);
                cursor.moveToNext();
            }

            if (!cursor.isClosed())  {
                cursor.close();
            }
            return listEvents;
        }
        catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public ArrayList<EventRecord> getEventsToSend() {
        try {
            ArrayList<EventRecord> listEvents = new ArrayList<>();

            SQLiteDatabase db = this.getReadableDatabase();
            // Selects rows whose stored state code is literally 0 or -2; these numbers are written
            // inline rather than taken from SendStatus.
            Cursor  cursor = db.rawQuery("select * from " + OB_EVENTS_TABLE_NAME +" where state=0 or state=-2", null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EventRecord event = new EventRecord();
                event.setDatabaseID(cursor.getInt(cursor.getColumnIndex("id")));
                event.setProcessID(cursor.getString(cursor.getColumnIndex("processID")));
                event.setDobID(cursor.getString(cursor.getColumnIndex("dobID")));
                event.setSourceID(cursor.getInt(cursor.getColumnIndex("sourceID")));
                event.setSourceName(cursor.getString(cursor.getColumnIndex("sourceName")));
                event.setScreenID(cursor.getInt(cursor.getColumnIndex("screenID")));
                event.setScreenName(cursor.getString(cursor.getColumnIndex("screenName")));
                event.setParentSpan(cursor.getString(cursor.getColumnIndex("parentSpan")));
                event.setSpanID(cursor.getString(cursor.getColumnIndex("spanID")));
                event.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                event.setStartDate(cursor.getLong(cursor.getColumnIndex("startDate")));
                event.setFinishDate(cursor.getLong(cursor.getColumnIndex("finishDate")));
                event.setProperties(cursor.getString(cursor.getColumnIndex("properties")));
                event.setState(cursor.getInt(cursor.getColumnIndex("state")));

                listEvents.add(event);
                cursor.moveToNext();
            }

            if (!cursor.isClosed())  {
                cursor.close();
            }
            return listEvents;
        }
        catch (Exception e) {
            return new ArrayList<>();
        }
    }

    //END EVENTS

    //BEGIN COMPONENTS
    public boolean insertComponent(int sourceID, String sourceName, String spanID, Long creationDate) {

        // Adds one component row; several rows may share a span or source ID, because no
        // uniqueness is enforced.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("sourceID", sourceID);
            contentValues.put("sourceName", sourceName);
            contentValues.put("spanID", spanID);
            // creationDate drives the ordering in getLastComponent; a null Long is stored as SQL
            // NULL, which sorts last under DESC.
            contentValues.put("creationDate", creationDate);

            db.insert(CURRENT_OB_COMPONENTS_TABLE_NAME, null, contentValues);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes every component row with this span ID; returns false when none matched or on error.
     */
    public boolean deleteComponentBySpanID(String spanID) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            int deletedRows = db.delete(CURRENT_OB_COMPONENTS_TABLE_NAME, "spanID=?", new String[] { spanID });
            if (deletedRows > 0)
                return true;
            else
                return false;
        }
        catch (Exception e) {
            return false;
        }
    }

    public ComponentRecord getLastComponent() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Newest row by creationDate; among rows with equal dates SQLite does not fix which
            // one is returned.
            Cursor cursor = db.rawQuery("select * from " + CURRENT_OB_COMPONENTS_TABLE_NAME + " ORDER BY creationDate DESC LIMIT 1", null);
            cursor.moveToFirst();

            // With no row, moveToFirst fails and the getInt below throws on the unpositioned
            // cursor, so the catch returns null.
            ComponentRecord component = new ComponentRecord();
            component.setDatabaseID(cursor.getInt(cursor.getColumnIndex("id")));
            component.setSourceID(cursor.getInt(cursor.getColumnIndex("sourceID")));
            component.setSourceName(cursor.getString(cursor.getColumnIndex("sourceName")));
            component.setSpanID(cursor.getString(cursor.getColumnIndex("spanID")));
            component.setCreationDate(cursor.getLong(cursor.getColumnIndex("creationDate")));

            if (!cursor.isClosed())  {
                cursor.close();
            }
            return component;
        }
        catch (Exception e) {
            return null;
        }
    }

    public ComponentRecord getComponentBySpanID(String spanID) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // If several rows share the span ID only the first returned is mapped; no row leads to
            // null through the catch.
            Cursor cursor = db.rawQuery("select * from " + CURRENT_OB_COMPONENTS_TABLE_NAME + " WHERE spanID=?", new String[] { spanID });
            cursor.moveToFirst();

            ComponentRecord component = new ComponentRecord();
            component.setDatabaseID(cursor.getInt(cursor.getColumnIndex("id")));
            component.setSourceID(cursor.getInt(cursor.getColumnIndex("sourceID")));
            component.setSourceName(cursor.getString(cursor.getColumnIndex("sourceName")));
            component.setSpanID(cursor.getString(cursor.getColumnIndex("spanID")));
            component.setCreationDate(cursor.getLong(cursor.getColumnIndex("creationDate")));

            if (!cursor.isClosed())  {
                cursor.close();
            }
            return component;
        }
        catch (Exception e) {
            return null;
        }
    }

    public ComponentRecord getComponentBySourceID(int sourceID) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The integer is embedded in the SQL text, inside quotes, rather than bound as a
            // parameter; as above, no match yields null.
            Cursor cursor = db.rawQuery("select * from " + CURRENT_OB_COMPONENTS_TABLE_NAME + " WHERE sourceID=\"" + sourceID + "\"", null);
            cursor.moveToFirst();

            ComponentRecord component = new ComponentRecord();
            component.setDatabaseID(cursor.getInt(cursor.getColumnIndex("id")));
            component.setSourceID(cursor.getInt(cursor.getColumnIndex("sourceID")));
            component.setSourceName(cursor.getString(cursor.getColumnIndex("sourceName")));
            component.setSpanID(cursor.getString(cursor.getColumnIndex("spanID")));
            component.setCreationDate(cursor.getLong(cursor.getColumnIndex("creationDate")));

            if (!cursor.isClosed())  {
                cursor.close();
            }
            return component;
        }
        catch (Exception e) {
            return null;
        }
    }
    //END COMPONENTS
}
