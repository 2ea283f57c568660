/*
 * Helpers shared by the app's screens: the shop server's address, the saved login, HTTP
 * downloads, EXIF orientation and unit conversion.
 */
package fenralix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ExifInterface;
import android.util.TypedValue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fenralix.app.R;

/**
 * Holds no state of its own: settings come from the private preferences file PREF_NAME, and every
 * HTTP helper goes through open and copy below.
 */
public class Utils {

    public static final String PREF_NAME = "fenralix_photo";
    public static final String PREF_SERVER_URL = "server_url";
    public static final String PREF_LOGIN_USERNAME = "login_username";

    public static class UserInfo {
        public String username;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getServer(Context context) {
        return prefs(context).getString(PREF_SERVER_URL, context.getString(R.string.default_server_url));
    }

    /**
     * Logged in means a non-empty saved username; a missing key and an empty string both count as
     * logged out.
     */
    public static boolean getLoginState(Context context) {
        String username = prefs(context).getString(PREF_LOGIN_USERNAME, null);
        return username != null && !username.isEmpty();
    }

    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();
        userInfo.username = prefs(context).getString(PREF_LOGIN_USERNAME, "");
        return userInfo;
    }

    /** Saves url's body to path, making its folders; false when the download fails. */
    public static boolean downloadFile(String url, String path) {
        // Parent folders are made first so a path under a new folder can be written; if mkdirs
        // fails, the FileOutputStream's IOException reports it.
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (InputStream in = open("GET", url); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            // Removes the partial file so a failed download does not leave a truncated file that
            // an existence check would take as complete.
            file.delete();
            return false;
        }
    }

    /** The body of a GET on url as text, or null when the request fails. */
    public static String getHttp(Context context, String url) {
        try {
            return readHttp("GET", url);
        } catch (IOException e) {
            // Folds every failure, including a non-200 status from open, into null; callers that
            // need the reason use readHttp.
            return null;
        }
    }

    /** The body of a method request on url as text; an IOException when it fails. */
    public static String readHttp(String method, String url) throws IOException {
        try (InputStream in = open(method, url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }

    private static InputStream open(String method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Waits at most 10 s to connect and 30 s between reads; either timeout throws an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        // getResponseCode sends the request and waits for the status; any status but 200, even 204
        // or 206, makes the call fail.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; only the count read is written, so a short
        // last chunk adds no stale bytes.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** The photo's rotation in degrees from its EXIF orientation (0 when it has none). */
    public static int GetExifOrientation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL and falls to the default; mirrored
            // orientations also give 0, since only the three pure rotations have cases.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The shared image loader, set up on first use. */
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so only the first caller's context configures
        // it, and the application context keeps it from holding an Activity.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    public static int convertDipToPixels(Context context, float dp) {
        // Example: 16 dp at density 2.0 gives 32; the cast truncates, so 1.5 dp at density 1.5
        // (2.25) gives 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
