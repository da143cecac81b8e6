// Stand-in for the phone's media library (the MediaStore provider, authority "media"), which
// Robolectric lacks. It serves MediaStore.Video.Media rows and MediaStore.Video.Thumbnails rows
// from an in-memory database. A row inserted with only "_data" is filled from the file itself:
// name, size, date, MIME type from the extension, duration from the MP4 header, and a thumbnail
// row when an image of the same base name lies beside the video.
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

public class MediaLibraryProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _display_name TEXT,"
                + " datetaken INTEGER, mime_type TEXT, duration INTEGER, _size INTEGER, _data TEXT,"
                + " bucket_display_name TEXT)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, _data TEXT)");
        return true;
    }

    /**
     * "media" for content://media/external/video/media[/ID], "thumbnails" for
     * content://media/external/video/thumbnails[/ID], null for any other collection (it holds no
     * rows here).
     */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(1).equals("video")) return null;
        String name = segments.get(2);
        return name.equals("media") || name.equals("thumbnails") ? name : null;
    }

    private static boolean single(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    private static String where(Uri uri, String selection) {
        if (!single(uri)) return selection;
        return "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!single(uri)) return selectionArgs;
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        String[] all = new String[args.length + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (table(uri) == null) return null;
        return db.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table.equals("media")) {
            fillFromFile(values);
        }
        // Unlike the real media library, no change notification is sent and query cursors carry no
        // notification URI, so observers of MediaStore URIs never hear of inserts, updates or
        // deletes.
        long id = db.insert(table, null, values);
        if (table.equals("media")) {
            // Thumbnails are never drawn from the video's frames here, as the real library does.
            String thumb = thumbnailBeside(new File(values.getAsString("_data")));
            if (thumb != null) {
                ContentValues row = new ContentValues();
                row.put("video_id", id);
                row.put("_data", thumb);
                db.insert("thumbnails", null, row);
            }
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (table(uri) == null) return 0;
        return db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (table(uri) == null) return 0;
        return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the real provider reports types such as
        // vnd.android.cursor.dir/video for the video collection.
        return null;
    }

    private static void fillFromFile(ContentValues values) {
        File file = new File(values.getAsString("_data"));
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
        putIfAbsent(values, "title", base);
        putIfAbsent(values, "_display_name", name);
        putIfAbsent(values, "datetaken", file.lastModified());
        putIfAbsent(values, "mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        // Duration comes only from an MP4 or QuickTime header; for other formats the column stays
        // empty, where the real scanner reads it from the media itself.
        putIfAbsent(values, "duration", mp4DurationMillis(file));
        putIfAbsent(values, "_size", file.length());
        putIfAbsent(values, "bucket_display_name", file.getParentFile() == null ? "" : file.getParentFile().getName());
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key) && value != null) {
            values.put(key, value.toString());
        }
    }

    private static String thumbnailBeside(File video) {
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        for (String extension : Arrays.asList(".jpg", ".jpeg", ".png")) {
            File image = new File(video.getParentFile(), base + extension);
            if (image.isFile()) return image.getPath();
        }
        return null;
    }

    /**
     * Reads the movie header ("moov" then "mvhd" box) of an MP4 or QuickTime file: its duration
     * divided by its timescale. Null when the file has no such header.
     */
    static Long mp4DurationMillis(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long pos = 0;
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xFFFFFFFFL;
                int type = in.readInt();
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) return null;
                if (type == 0x6D6F6F76) { // "moov": look inside it
                    end = pos + size;
                    pos += header;
                } else if (type == 0x6D766864) { // "mvhd"
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? null : duration * 1000 / timescale;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
