/*
 * The picker's saved selection, one list per product type, in SQLite: saved when the picker goes
 * to the background and offered again on its next opening.
 */
package fenralix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import fenralix.app.data.PhotoImageContents;

/**
 * open() must run before the other methods, since they use mDb, and close() afterwards.
 */
public class PhotoSelectedDbAdapter {

    private static final String DATABASE_NAME = "photo_selected.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "photo_selected";

    private final Context mContext;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The key (product_type, seq) allows one row per position for each product, and seq
            // keeps the order chosen.
            db.execSQL("CREATE TABLE " + TABLE + " (product_type INTEGER NOT NULL, seq INTEGER NOT NULL,"
                    + " type INTEGER NOT NULL, thumb_id INTEGER NOT NULL, page_no INTEGER, image_no INTEGER,"
                    + " is_low INTEGER, PRIMARY KEY (product_type, seq))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every saved selection rather than migrating it.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    public PhotoSelectedDbAdapter(Context context) {
        mContext = context;
    }

    public PhotoSelectedDbAdapter open() {
        mDbHelper = new DatabaseHelper(mContext);
        // getWritableDatabase creates the file on first use, which calls onCreate.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /** Replaces the saved selection of productType with list, in its order. */
    public void UpdatePhotoSelectedInfo(ArrayList<PhotoImageContents.SelThumb> list, int productType) {
        // The delete and the inserts share one transaction. If an insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, leaving the earlier
        // selection in place.
        mDb.beginTransaction();
        try {
            DeletePhotoSelectedInfo(productType);
            for (int i = 0; i < list.size(); i++) {
                PhotoImageContents.SelThumb selThumb = list.get(i);
                ContentValues values = new ContentValues();
                values.put("product_type", productType);
                // seq is the list index, so a list of three is stored as seq 0, 1, 2 and
                // getPhotoIdList, ordered by seq, returns it in the same order.
                values.put("seq", i);
                values.put("type", selThumb.Type);
                // thumb_id is NOT NULL, so a selection whose ThumbIds is null makes insertOrThrow
                // throw, and the whole update rolls back.
                values.put("thumb_id", selThumb.ThumbIds);
                values.put("page_no", selThumb.PageNo);
                values.put("image_no", selThumb.ImageNo);
                // SQLite has no boolean type, so IsLow is stored as 1 or 0.
                values.put("is_low", selThumb.IsLow ? 1 : 0);
                mDb.insertOrThrow(TABLE, null, values);
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    public void DeletePhotoSelectedInfo(int productType) {
        // When called by itself, outside UpdatePhotoSelectedInfo, the delete commits on its own.
        mDb.delete(TABLE, "product_type = ?", new String[]{String.valueOf(productType)});
    }

    /** The saved selection of productType in its order (empty when none is saved). */
    public ArrayList<PhotoImageContents.SelThumb> getPhotoIdList(int productType) {
        ArrayList<PhotoImageContents.SelThumb> list = new ArrayList<>();
        // try-with-resources closes the cursor. The column indexes 0 to 4 below follow the order
        // of this projection.
        try (Cursor cursor = mDb.query(TABLE, new String[]{"type", "thumb_id", "page_no", "image_no", "is_low"},
                "product_type = ?", new String[]{String.valueOf(productType)}, null, null, "seq")) {
            while (cursor.moveToNext()) {
                PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
                selThumb.Type = cursor.getInt(0);
                selThumb.ThumbIds = cursor.getLong(1);
                selThumb.PageNo = cursor.getInt(2);
                selThumb.ImageNo = cursor.getInt(3);
                // Any nonzero value reads as true.
                selThumb.IsLow = cursor.getInt(4) != 0;
                list.add(selThumb);
            }
        }
        return list;
    }
}
