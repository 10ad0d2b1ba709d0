// Plain stand-in for the phone's media store (Robolectric has none): one SQLite table of images.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/** Serves MediaStore.Images.Media.EXTERNAL_CONTENT_URI and its items from an in-memory database. */
public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Fill what the system fills: the parent folder's name and the time added, in seconds.
        String data = row.getAsString(MediaStore.Images.Media.DATA);
        // Only the bucket name and time added are filled in here, while the system media store
        // also derives other columns, such as the display name, from the file.
        if (data != null && !row.containsKey(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
            File parent = new File(data).getParentFile();
            if (parent != null) {
                row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, parent.getName());
            }
        }
        if (!row.containsKey(MediaStore.Images.Media.DATE_ADDED)) {
            row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Every item reports image/jpeg whatever its stored mime type, while the system provider
        // answers with the row's own type.
        return isItem(uri) ? "image/jpeg" : "vnd.android.cursor.dir/image";
    }

    /** An item Uri ends with the row's id. */
    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last);
    }

    /** The selection, narrowed to the row for an item Uri. */
    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        String byId = MediaStore.Images.Media._ID + " = ?";
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    /** The selection's arguments, with the row's id first for an item Uri. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    /** Creates the images table in a database kept in memory. */
    private static final class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // A null name keeps the database in memory, so rows last only as long as this
            // provider, unlike the system media store, which keeps them on the device.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MediaStore.Images.Media.DATA + " TEXT, "
                    + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " TEXT, "
                    + MediaStore.Images.Media.MIME_TYPE + " TEXT, "
                    + MediaStore.Images.Media.DATE_ADDED + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
