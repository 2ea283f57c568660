/*
 * Date and print-size rules shared by the photo screens. Days are written "yyyy.M.d" (no leading
 * zeros), the form the gallery's date headers compare and split.
 */
package fenralix.app.utils;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GlobalFunction {

    private static final String DAY_FORMAT = "yyyy.M.d";

    private static final String[] DAY_NAMES = {"일", "월", "화", "수", "목", "금", "토"};

    /**
     * The pixel width a photo needs to fill an image box imageWidth points wide (1/72 inch) at dpi
     * dots per inch. The frame and paper arguments name where the box sits; the box's own size in
     * points fixes the figure.
     */
    public static int getLimitWidthPX(int dpi, int frameWidth, int frameHeight, String frameType, int imageWidth, int imageHeight, String paperType) {
        return pointsToPixels(imageWidth, dpi);
    }

    /** As getLimitWidthPX, for the box's height. */
    public static int getLimitHeightPX(int dpi, int frameWidth, int frameHeight, String frameType, int imageWidth, int imageHeight, String paperType) {
        return pointsToPixels(imageHeight, dpi);
    }

    private static int pointsToPixels(int points, int dpi) {
        return Math.round(points * dpi / 72f);
    }

    /** The day the photo was taken (EXIF), else the day the file last changed. */
    public static String getPhotoDate(String path) {
        try {
            String taken = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null) {
                return format(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken));
            }
        } catch (IOException | ParseException ignored) {
        }
        return format(new Date(new File(path).lastModified()));
    }

    /** The weekday's name ("월" for Monday ...) of the date; month is 1 to 12. */
    public static String DayofDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getTodayStr() {
        return format(new Date());
    }

    public static String getYesterdayStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return format(calendar.getTime());
    }

    /** The day of the date as "yyyy.M.d". */
    public static String format(Date date) {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
    }
}
