package fenralix.app.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalFunctionTest {

    @Test
    public void daysAreWrittenWithoutLeadingZerosAndNamedInKorean() throws Exception {
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertEquals(today.get(java.util.Calendar.YEAR) + "." + (today.get(java.util.Calendar.MONTH) + 1) + "."
                + today.get(java.util.Calendar.DAY_OF_MONTH), GlobalFunction.getTodayStr());
        today.add(java.util.Calendar.DATE, -1);
        assertEquals(GlobalFunction.format(today.getTime()), GlobalFunction.getYesterdayStr());
        assertEquals("월", GlobalFunction.DayofDate(2024, 1, 1));
        assertEquals("일", GlobalFunction.DayofDate(2023, 12, 31));

        // EXIF DateTimeOriginal first, else the file's last change
        assertEquals("2021.12.25", GlobalFunction.getPhotoDate("stubs/photos/Download/orange.jpg"));
        File plain = File.createTempFile("plain", ".jpg");
        plain.setLastModified(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2020-03-05").getTime());
        assertEquals("2020.3.5", GlobalFunction.getPhotoDate(plain.getPath()));
    }

    @Test
    public void photocardNeedsItsBoxSizeIn150Dpi() {
        assertEquals(348, GlobalFunction.getLimitWidthPX(150, 167, 252, "3x5", 167, 252, "3x5"));
        assertEquals(525, GlobalFunction.getLimitHeightPX(150, 167, 252, "3x5", 167, 252, "3x5"));
    }
}
