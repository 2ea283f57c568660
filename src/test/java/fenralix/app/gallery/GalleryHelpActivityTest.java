/*
 * Drives GalleryHelpActivity's two buttons and reads the gallery_help flag in the fenralix_photo
 * preferences. btnClose must finish with RESULT_OK and leave the flag true, and btnNoMore must
 * finish and turn it false.
 */
package fenralix.app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenralix.app.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryHelpActivityTest {

    @Test
    public void closeKeepsHelpOnAndDontShowAgainTurnsItOff() {
        GalleryHelpActivity closed = Robolectric.buildActivity(GalleryHelpActivity.class).setup().get();
        closed.findViewById(R.id.btnClose).performClick();
        SharedPreferences prefs = closed.getSharedPreferences("fenralix_photo", Activity.MODE_PRIVATE);
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
        // The default of true means this check passes whether close writes true or writes nothing
        // at all.
        assertTrue(prefs.getBoolean("gallery_help", true));

        GalleryHelpActivity off = Robolectric.buildActivity(GalleryHelpActivity.class).setup().get();
        off.findViewById(R.id.btnNoMore).performClick();
        assertTrue(off.isFinishing());
        // prefs came from the first screen but names the same file, so it sees the second screen's
        // write.
        assertFalse(prefs.getBoolean("gallery_help", true));
    }
}
