/*
 * Fakes the media store as a content provider on the MediaStore authority, backed by an in-memory
 * SQLite database. The database is created in onCreate with one table per kind of media. table()
 * maps each content URI to one of those tables. query, insert, update and delete pass the app's
 * own selection, arguments and order straight to SQLite. scan() builds a row from a file's name,
 * size and time and inserts it through the ContentResolver, so it reaches this provider as any app
 * insert would.
 */
package privavo.com.android.vidlike;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Test helper standing in for the device's media store, which Robolectric does not have: a
 * content provider on the "media" authority keeping video, image and audio rows in SQLite, so the
 * app's own MediaStore queries (selection, arguments, order) run as on a device. scan() adds a
 * file the way the system media scanner would.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Every table gets the same columns, so a row built by scan fits whichever table it goes to,
     * and a query may name any of them.
     */
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, "
            + "_display_name TEXT, _size INTEGER, duration INTEGER, width INTEGER, height INTEGER, "
            + "date_added INTEGER, date_modified INTEGER, mime_type TEXT, video_id INTEGER";
    /**
     * "files" is the fallback table for URIs that name no video, images or audio path.
     */
    private static final String[] TABLES = {"video", "images", "audio", "video_thumbnails", "files"};

    /**
     * One in-memory database per provider instance, so all rows are lost whenever the provider is
     * created again.
     */
    private SQLiteDatabase db;

    /** Registers the provider; call once per test before the app queries the media store. */
    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a file to the store as the media scanner does after a file is written. */
    public static Uri scan(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot in lower case, so "Clip.MP4" gives "mp4"; a name with
        // no dot gives "", which falls to the default case and throws.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
        Uri table;
        String mime;
        switch (ext) {
            case "mp4":
                table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                mime = "video/mp4";
                break;
            case "jpg":
            case "jpeg":
                table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mime = "image/jpeg";
                break;
            case "png":
                table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mime = "image/png";
                break;
            case "gif":
                table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mime = "image/gif";
                break;
            case "mp3":
                table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                mime = "audio/mpeg";
                break;
            default:
                throw new IllegalArgumentException("not a media file: " + file);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        // The title drops the extension, so "clip.mp4" gives "clip".
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("_display_name", name);
        values.put("_size", file.length());
        // Duration, width and height are stored as 0 because the file's contents are never read.
        values.put("duration", 0);
        values.put("width", 0);
        values.put("height", 0);
        // Dates are stored in seconds, converted from the milliseconds that lastModified returns.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", mime);
        // Inserting through the resolver routes the row through insert() below and returns the new
        // row's URI.
        return context.getContentResolver().insert(table, values);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens a database held only in memory.
        db = SQLiteDatabase.create(null);
        for (String t : TABLES) {
            db.execSQL("CREATE TABLE " + t + " (" + COLUMNS + ")");
        }
        return true;
    }

    /** content://media/external/video/media -> video, .../video/thumbnails -> video_thumbnails. */
    private static String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        // The thumbnails check must come first; otherwise .../video/thumbnails would match the
        // plain "video" case below.
        if (s.size() >= 3 && "video".equals(s.get(1)) && "thumbnails".equals(s.get(2))) {
            return "video_thumbnails";
        }
        if (s.size() >= 2 && ("video".equals(s.get(1)) || "images".equals(s.get(1)) || "audio".equals(s.get(1)))) {
            return s.get(1);
        }
        return "files";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Neither grouping nor having is applied; the projection, selection, arguments and sort
        // order go to SQLite as given.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id is appended to the given URI, so an insert into .../video/media that produced
        // row 3 returns .../video/media/3. SQLiteDatabase.insert returns -1 when the insert fails.
        long id = db.insert(table(uri), null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
