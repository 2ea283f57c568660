/*
 * Runs GalleryActivity against one photo folder per social source, served by a StandInServer, and
 * a MediaStoreStandIn holding two device photos. setUp fills each folder, points that source's
 * api_url preference at it, and opens the picker on the device photos. press and signIn then drive
 * the source sheet and the login screens, and showing reads what the grid, title and sort control
 * display. Static PhotoImageContents state is reset before and after each test, so no test sees
 * another's sign-ins or selections.
 */
package fenralix.app.gallery;

import static fenralix.app.gallery.GalleryActivityTest.settle;
import static fenralix.app.gallery.GalleryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenralix.app.R;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.data.SNSContents;
import fenralix.app.facebook.FacebookLoginActivity;
import fenralix.app.google.GoogleSignInActivity;
import fenralix.app.instagram.InstagramLoginActivity;
import fenralix.app.kakao.KakaoLoginActivity;
import standin.media.MediaStoreStandIn;
import standin.server.StandInServer;

/**
 * The picker with the social sources: the device holds two photos (one header and two cells);
 * the stand-in photo APIs hold 1 Kakao, 2 Google, 3 Facebook and PAGE_SIZE + 1 Instagram photos.
 */
@RunWith(RobolectricTestRunner.class)
public class GallerySocialTest {

    /**
     * The four arrays are indexed by source type. Type 0 is the device photos, which have no
     * folder, button or login. SOURCES names the sample folder, the served folder and the
     * preference key prefix.
     */
    private static final String[] SOURCES = {"", "kakao", "google", "facebook", "instagram"};
    private static final int[] BUTTONS = {0, R.id.btnSNSKakao, R.id.btnSNSGoogle, R.id.btnSNSFacebook, R.id.btnSNSInstagram};
    private static final Class<?>[] LOGINS = {null, KakaoLoginActivity.class, GoogleSignInActivity.class,
            FacebookLoginActivity.class, InstagramLoginActivity.class};
    private static final String[] TITLES = {"모든 사진", "카카오스토리", "구글드라이브", "페이스북", "인스타그램"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private GalleryActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // This is cleared here as well as in tearDown, because PhotoImageContents is static and
        // something run earlier could have left it filled.
        reset();
        File device = tmp.newFolder("device", "Camera");
        for (String name : new String[]{"red.jpg", "green.jpg"}) {
            Files.copy(new File("stubs/photos/Camera", name).toPath(), new File(device, name).toPath());
        }
        MediaStoreStandIn.register(device.getParentFile());
        File root = tmp.newFolder("www");
        server = new StandInServer(root, 0).start();
        // gallery_help false is the value GalleryHelpActivity's don't-show-again button writes.
        RuntimeEnvironment.getApplication().getSharedPreferences("fenralix_photo", 0).edit()
                .putBoolean("gallery_help", false).putBoolean("pref_key_trans_photo_card_guide", true).commit();
        for (int type = 1; type <= 4; type++) {
            File samples = new File("stubs/standin/server/www", SOURCES[type]);
            String[] names = samples.list();
            File dir = new File(root, SOURCES[type]);
            dir.mkdir();
            // Type t gets t photos, so type 2 gets 00.jpg and 01.jpg. Type 4 instead gets
            // PAGE_SIZE + 1, so its first page leaves one photo over. Sample files are reused
            // cyclically, and files are named by index, so the last type 4 file is named after
            // PAGE_SIZE.
            for (int i = 0; i < (type == 4 ? StandInServer.PAGE_SIZE + 1 : type); i++) {
                Files.copy(new File(samples, names[i % names.length]).toPath(), new File(dir, String.format("%02d.jpg", i)).toPath());
            }
            RuntimeEnvironment.getApplication().getSharedPreferences("fenralix_photo", 0).edit()
                    .putString(SOURCES[type] + "_api_url", server.getAddress() + "/" + SOURCES[type]).commit();
        }
        activity = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("TYPE", 25)).setup().get();
        grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 3);
    }

    @After
    public void tearDown() {
        // Only the failed sign-in test sets standin.signin, and clearing it here keeps it from
        // carrying into later tests.
        System.clearProperty("standin.signin");
        ImageLoader.getInstance().destroy();
        server.stop();
        reset();
    }

    private static void reset() {
        for (int type = 1; type <= 4; type++) {
            PhotoImageContents.SNS.set(type, new SNSContents());
        }
        PhotoImageContents.selectedThumbIds.clear();
    }

    /** Opens the source sheet and presses type's button, as a user would. */
    private void press(int type) {
        activity.findViewById(R.id.layoutTitle).performClick();
        activity.findViewById(BUTTONS[type]).performClick();
        settle(10);
    }

    /** Presses type's button, which must start its login, runs that login and hands its result back. */
    private int signIn(int type) {
        press(type);
        // The sheet's button must have started the login screen. Its intent is reused to build
        // that screen and to hand the result back, because receiveResult matches it against the
        // request that started it.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LOGINS[type].getName(), login.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LOGINS[type].asSubclass(Activity.class), login).setup().get();
        // The login screen finishes on its own, and its result code is what the gallery then
        // receives, with no data.
        waitFor(screen::isFinishing);
        int result = shadowOf(screen).getResultCode();
        shadowOf(activity).receiveResult(login, result, null);
        settle(10);
        return result;
    }

    /** Whether the grid shows type's count photos under its title, sorting hidden for a source. */
    private boolean showing(int type, int count) {
        return grid.getChildCount() == count && activity.fromSNS == type
                && TITLES[type].equals(((TextView) activity.findViewById(R.id.txtDetailTitle)).getText().toString())
                && activity.findViewById(R.id.txtSortType).isShown() == (type == 0);
    }

    @Test
    public void eachSourceSignsInOnceThenItsButtonShowsItsPhotos() {
        for (int type = 1; type <= 4; type++) {
            // Only the first page shows after sign-in, so type 4 shows PAGE_SIZE photos, not the
            // PAGE_SIZE + 1 files served.
            int count = type == 4 ? StandInServer.PAGE_SIZE : type;
            assertEquals(Activity.RESULT_OK, signIn(type));
            final int t = type;
            waitFor(() -> showing(t, count));
        }
        // A second press on a source that is already signed in starts no login and goes straight
        // back to its one photo.
        press(1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> showing(1, 1));
    }

    @Test
    public void scrollingInstagramToTheBottomLoadsTheNextPhotos() {
        signIn(4);
        waitFor(() -> showing(4, StandInServer.PAGE_SIZE));
        long time = SystemClock.uptimeMillis();
        // The drag starts 5 pixels above the grid's bottom and moves up 100 pixels every 100 ms
        // for 40 steps, 4000 pixels in all, then lifts a second later. Scrolling stops at the
        // grid's end, so the drag reaches the bottom however tall the cells are.
        float x = grid.getWidth() / 2f, y = grid.getHeight() - 5;
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 100 * i, MotionEvent.ACTION_MOVE, x, y - 100 * i, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 5000, MotionEvent.ACTION_UP, x, y - 4000, 0));
        // Reaching the bottom must add the one leftover photo, whose id is the name of the last
        // file written for type 4.
        waitFor(() -> showing(4, StandInServer.PAGE_SIZE + 1));
        assertEquals("24.jpg", PhotoImageContents.SNS.get(4).SNSFiles.lastElement().m_sId);
    }

    @Test
    public void aFailedSignInLeavesThePickerAsItWas() {
        // This property makes the login screen finish with RESULT_CANCELED, as the next line
        // asserts.
        System.setProperty("standin.signin", "fail");
        assertEquals(Activity.RESULT_CANCELED, signIn(4));
        assertTrue(showing(0, 3));
        assertEquals(0, PhotoImageContents.SNS.get(4).Image_count);
    }
}
