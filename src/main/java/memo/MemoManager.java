/*
 * Stores notification-box memos in a SQLite table through one process-wide instance whose helper
 * is created in init. Each call opens the database through the helper on demand. Counts use
 * queryNumEntries, and writes insert a row, update by memo id or delete by title. getMemoList
 * reads every row back into Memo objects, last inserted first.
 */
package memo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification box's memos, kept in the device's SQLite database. init must run before the
 * other calls (the application does it at start).
 */
public class MemoManager {

    private static final String DB_NAME = "memo.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "memo";

    /**
     * Created lazily under the class lock; helper and appContext stay null until init runs.
     */
    private static MemoManager instance;
    private SQLiteOpenHelper helper;
    private Context appContext;

    public static synchronized MemoManager getInstance() {
        if (instance == null) {
            instance = new MemoManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // A second init with the same application context keeps the existing helper. A different
        // context builds a new helper.
        if (helper != null && appContext == context.getApplicationContext()) {
            return;
        }
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held.
        appContext = context.getApplicationContext();
        // SQLiteOpenHelper opens the file only on the first getReadableDatabase or
        // getWritableDatabase call, running onCreate if the file is new.
        helper = new SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is the autoincrement row key that orders the list. id holds the memo's own
                // id with no unique constraint, so two rows may share it.
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "id INTEGER, title TEXT, content TEXT, write_date TEXT, "
                        + "link_info TEXT, link_type INTEGER, is_unread INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists, so there is nothing to migrate.
            }
        };
    }

    public int getMemoRowCount() {
        // Counted in SQL, with the long result cast to int.
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }

    public int getUnReadCnt() {
        // The bound "0" selects unread rows; opened memos hold 1.
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE, "is_unread = ?", new String[]{"0"});
    }

    public void addMemo(Memo memo) {
        // Each call adds a new row, even when a memo with the same id is already stored.
        helper.getWritableDatabase().insert(TABLE, null, toValues(memo));
    }

    /** Writes the memo's fields over the stored memo with the same id. */
    public void updateMemo(Memo memo) {
        // Every row with this id gets all seven values, so the memo is saved whole. To mark a memo
        // read, set isUnread to 1 on the full memo before calling this.
        helper.getWritableDatabase().update(TABLE, toValues(memo), "id = ?", new String[]{String.valueOf(memo.getId())});
    }

    /** Deletes the memos with this title. */
    public void deleteMemo(String title) {
        // The title must match exactly, and rows go whatever their id.
        helper.getWritableDatabase().delete(TABLE, "title = ?", new String[]{title});
    }

    /** All memos, the newest first. */
    public List<Memo> getMemoList() {
        List<Memo> list = new ArrayList<Memo>();
        // Ordering by _id DESC puts the last-inserted memo first, whatever its write_date.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                Memo memo = new Memo();
                // getColumnIndexOrThrow throws if a column is missing, instead of reading index
                // -1.
                memo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                memo.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                memo.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                memo.setWriteDate(cursor.getString(cursor.getColumnIndexOrThrow("write_date")));
                memo.setLinkInfo(cursor.getString(cursor.getColumnIndexOrThrow("link_info")));
                memo.setLinkType(cursor.getInt(cursor.getColumnIndexOrThrow("link_type")));
                memo.setIsUnread(cursor.getInt(cursor.getColumnIndexOrThrow("is_unread")));
                list.add(memo);
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(Memo memo) {
        // These column names must match the ones created in onCreate and read in getMemoList.
        ContentValues values = new ContentValues();
        values.put("id", memo.getId());
        values.put("title", memo.getTitle());
        values.put("content", memo.getContent());
        values.put("write_date", memo.getWriteDate());
        values.put("link_info", memo.getLinkInfo());
        values.put("link_type", memo.getLinkType());
        values.put("is_unread", memo.getIsUnread());
        return values;
    }
}
