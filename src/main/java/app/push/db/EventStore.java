/*
 * Keeps pending analytics events in a single SQLite table as JSON text, keyed by an
 * autoincrementing id. All access goes through static helpers that build one shared helper on
 * first use and return its writable database. An upload reads the oldest rows, up to eventLimit,
 * with readEvents. After the server accepts them, deleteEvents removes exactly those ids, so rows
 * inserted in the meantime stay.
 */
package app.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import me.cheshmak.android.sdk.core.Cheshmak;

/**
 * The stored analytics events: table rows, one event's JSON text per row ("event"), keyed by
 * "ids". Opened with Cheshmak.applicationContext.
 */
public class EventStore extends SQLiteOpenHelper {
  /**
   * Created on the first getDatabase call and reused afterwards; Cheshmak.applicationContext must
   * be set by then.
   */
  public static EventStore helper;
  // How many events one upload reads; the handlers set it from COUNT_PER_REQUEST.
  public static long eventLimit = 50L;

  public EventStore(Context context) {
    // Version 1; onUpgrade is empty, so raising this number would leave the existing table as it
    // is.
    super(context, "cheshmak_events.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // AUTOINCREMENT keeps ids increasing and never reuses them, so ordering by ids gives insertion
    // order even after deletes.
    db.execSQL("CREATE TABLE rows (ids INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * synchronized so that two threads cannot both see helper as null and create two helpers.
   */
  public static synchronized SQLiteDatabase getDatabase() {
    if (helper == null) {
      helper = new EventStore(Cheshmak.applicationContext);
    }
    return helper.getWritableDatabase();
  }

  public static void save(String json) {
    ContentValues values = new ContentValues();
    values.put("event", json);
    getDatabase().insert("rows", null, values);
  }

  public static void clearEvents() {
    // Removes every row, including rows an upload has already read but not yet deleted.
    getDatabase().delete("rows", null, null);
  }

  public static void setEventLimit(long limit) {
    eventLimit = limit;
  }

  public static long getEventCount() {
    return DatabaseUtils.queryNumEntries(getDatabase(), "rows");
  }

  /** The oldest events, at most eventLimit of them: id to JSON text. */
  public static Map<Long, String> readEvents() {
    Map<Long, String> events = new LinkedHashMap<>();
    // Sorted by ids ascending with LIMIT eventLimit; for example, eventLimit 50 with 120 stored
    // rows returns the 50 oldest, and the LinkedHashMap keeps that order for the caller.
    Cursor cursor = getDatabase().query("rows", new String[] {"ids", "event"}, null, null, null, null, "ids",
        String.valueOf(eventLimit));
    try {
      while (cursor.moveToNext()) {
        events.put(cursor.getLong(0), cursor.getString(1));
      }
    } finally {
      // Closed in finally, so a failing read still releases the cursor.
      cursor.close();
    }
    return events;
  }

  public static void deleteEvents(Set<Long> ids) {
    for (Long id : ids) {
      // One delete per id; an id whose row is already gone matches nothing and is skipped quietly.
      getDatabase().delete("rows", "ids = ?", new String[] {String.valueOf(id)});
    }
  }
}
