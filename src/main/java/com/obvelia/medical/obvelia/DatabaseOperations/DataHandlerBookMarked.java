/*
 * Stores bookmarked questions in one SQLite table, "bookmarks", tagged with a section (learning or
 * test) and a subject, and reads them back in insertion order. saveBookMarks replaces a whole
 * section in one transaction, and the query methods and getFiltersTestSec read it back. Every
 * method reaches the database through the static database method, so all instances share one
 * helper.
 */
package com.obvelia.medical.obvelia.DatabaseOperations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvelia.medical.obvelia.model.BookMarkQuestions;

import java.util.ArrayList;

/** The user's bookmarked questions, kept in SQLite per section (learning or test). */
public class DataHandlerBookMarked {

    public static final String LEARNING = "learning";
    public static final String TEST = "test";

    /**
     * The helper is static and guarded by the synchronized database method. It is rebuilt only
     * when a different application context is passed in.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /** The bookmarked test questions: all of them for "All", else those of that subject. */
    public ArrayList<BookMarkQuestions> getBookMarkQuestionsTest(Context context, String filter) {
        if ("All".equals(filter))
            return query(context, "section = ?", TEST);
        // Any value other than the exact string "All" is matched exactly against the subject
        // column.
        return query(context, "section = ? AND subject = ?", TEST, filter);
    }

    public ArrayList<BookMarkQuestions> getBookMarkQuestionsLearning(Context context) {
        return query(context, "section = ?", LEARNING);
    }

    /** "All" followed by each subject of the test bookmarks. */
    public ArrayList<String> getFiltersTestSec(Context context) {
        ArrayList<String> filters = new ArrayList<>();
        filters.add("All");
        // distinct plus "subject" ordering lists each test subject once, sorted. For example, test
        // rows with subjects B, A, B give ["All", "A", "B"].
        try (Cursor cursor = database(context).query(true, "bookmarks", new String[]{"subject"}, "section = ?",
                new String[]{TEST}, null, null, "subject", null)) {
            while (cursor.moveToNext())
                filters.add(cursor.getString(0));
        }
        return filters;
    }

    /** Replaces the stored bookmarks of a section with the given ones. */
    public void saveBookMarks(Context context, String section, ArrayList<BookMarkQuestions> bookMarks) {
        SQLiteDatabase db = database(context);
        // The delete and the inserts commit together. If an exception escapes, endTransaction runs
        // without setTransactionSuccessful, so the section's previous rows are kept. An empty list
        // simply clears the section.
        db.beginTransaction();
        try {
            // Only rows of the given section are deleted, so saving learning bookmarks leaves test
            // bookmarks as they were.
            db.delete("bookmarks", "section = ?", new String[]{section});
            for (BookMarkQuestions bookMark : bookMarks) {
                ContentValues values = new ContentValues();
                values.put("section", section);
                values.put("subject", bookMark.getSubject());
                values.put("question", bookMark.getQuestion());
                values.put("answer", bookMark.getAnswer());
                // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so one bad
                // row does not roll back the rest.
                db.insert("bookmarks", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private ArrayList<BookMarkQuestions> query(Context context, String selection, String... args) {
        ArrayList<BookMarkQuestions> bookMarks = new ArrayList<>();
        try (Cursor cursor = database(context).query("bookmarks", new String[]{"subject", "question", "answer"},
                selection, args, null, null, "id")) {
            while (cursor.moveToNext())
                bookMarks.add(new BookMarkQuestions(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        return bookMarks;
    }

    private static synchronized SQLiteDatabase database(Context context) {
        // Compares by reference. In a running app the application context stays the same object,
        // so the helper is built once.
        if (helperContext != context.getApplicationContext()) {
            helperContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(helperContext, "bookmarks.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, section TEXT NOT NULL, "
                            + "subject TEXT, question TEXT, answer TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // The first call creates bookmarks.db and runs onCreate to make the table.
        return helper.getWritableDatabase();
    }
}
