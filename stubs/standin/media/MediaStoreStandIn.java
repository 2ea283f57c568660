/*
 * Stand-in for the device's media store (authority "media"), which Robolectric doesn't have. It
 * answers image queries on MediaStore.Images.Media.EXTERNAL_CONTENT_URI from the image files under
 * a folder: each subfolder is a bucket, and each row holds the file's real path, size and
 * dimensions, and its dates (taken: EXIF DateTimeOriginal, else the file's last change); an
 * image's content URI opens its file.
 * register(folder) installs it under Robolectric for the start command and the tests.
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Answers image listings by walking the folder again on every query and openFile call, so the rows
 * follow the files as they are at that moment; unlike the device's media store, which keeps an
 * indexed database, it takes no selection, sorts on one column only, and refuses inserts, updates
 * and deletes.
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED
    };

    private static File root;

    /** Answers the media store's queries from the image files under folder (Robolectric only). */
    public static void register(File folder) {
        root = folder;
        try {
            Class.forName("org.robolectric.Robolectric")
                    .getMethod("setupContentProvider", Class.class, String.class)
                    .invoke(null, MediaStoreStandIn.class, MediaStore.AUTHORITY);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the media-store stand-in runs under Robolectric", e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().endsWith("/images/media") || selection != null) {
            throw new IllegalArgumentException("the stand-in answers whole image listings only: " + uri);
        }
        List<Object[]> rows = new ArrayList<>();
        addImages(root, rows);
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            final int column = Arrays.asList(COLUMNS).indexOf(order[0]);
            Comparator<Object[]> byColumn = new Comparator<Object[]>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public int compare(Object[] a, Object[] b) {
                    return ((Comparable) a[column]).compareTo(b[column]);
                }
            };
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                builder.add(row[Arrays.asList(COLUMNS).indexOf(column)]);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // ExifInterface asks the store for a file's original form, on another URI; none is kept
        if (!uri.getPath().matches(".*/images/media/\\d+")) {
            throw new FileNotFoundException(uri.toString());
        }
        List<Object[]> rows = new ArrayList<>();
        addImages(root, rows);
        for (Object[] row : rows) {
            if (row[0].equals(ContentUris.parseId(uri))) {
                return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    private static void addImages(File dir, List<Object[]> rows) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (file.isDirectory()) {
                addImages(file, rows);
            } else if (IMAGE_TYPES.contains(type)) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                String folder = file.getParentFile().getAbsolutePath();
                // The _ID is the absolute path's hash with the sign bit cleared, not a number
                // handed out by the store as the real one does, so two paths can end up with the
                // same id.
                rows.add(new Object[]{
                        (long) (file.getAbsolutePath().hashCode() & 0x7fffffff), file.getAbsolutePath(), name,
                        "image/" + (type.equals("jpg") ? "jpeg" : type),
                        folder.toLowerCase(Locale.ROOT).hashCode() & 0x7fffffff, file.getParentFile().getName(),
                        file.length(), Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0),
                        dateTaken(file), file.lastModified() / 1000, file.lastModified() / 1000
                });
            }
        }
    }

    private static long dateTaken(File file) {
        try {
            String taken = new ExifInterface(file.getPath()).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null) {
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken).getTime();
            }
        } catch (IOException | ParseException ignored) {
        }
        return file.lastModified();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where the real store answers an image URI with that image's
        // MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the stand-in store is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in store is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in store is read-only");
    }
}
