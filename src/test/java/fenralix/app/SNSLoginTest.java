/*
 * Runs each social login activity against a StandInServer that serves a temporary folder of
 * photos, then checks what it leaves in PhotoImageContents.SNS and in the preferences. setUp fills
 * one folder per source with copies of the sample photos, points that source's API URL preference
 * at the server and gives the source a fresh SNSContents. login() builds the activity and pumps
 * the main looper until it finishes. SOURCES and LOGINS share the type numbers 1 to 4. Setting the
 * standin.signin system property to fail makes sign-in fail in one test; tearDown clears it and
 * stops the server.
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import fenralix.app.data.PhotoImageContents;
import fenralix.app.data.SNSContents;
import fenralix.app.facebook.FacebookLoginActivity;
import fenralix.app.google.GoogleSignInActivity;
import fenralix.app.instagram.InstagramLoginActivity;
import fenralix.app.instagram.InstagramRequest;
import fenralix.app.kakao.KakaoLoginActivity;
import fenralix.app.utils.Utils;
import standin.server.StandInServer;

/**
 * Native graphics mode lets the app's image decoding report real pixel sizes, which the first test
 * compares with ImageIO's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SNSLoginTest {

    /**
     * Slot 0 is empty so that type numbers index the array directly; each name is at once a folder
     * name, a URL path segment and a preference key prefix.
     */
    private static final String[] SOURCES = {"", "kakao", "google", "facebook", "instagram"};
    private static final Class<?>[] LOGINS = {null, KakaoLoginActivity.class, GoogleSignInActivity.class,
            FacebookLoginActivity.class, InstagramLoginActivity.class};
    /**
     * One photo more than a page, so a full listing takes two requests and the second page holds
     * exactly one photo.
     */
    private static final int PHOTOS = StandInServer.PAGE_SIZE + 1;
    /**
     * Every copied photo gets this modification time, and the first test expects the taken date to
     * be formatted from it.
     */
    private static final long NOON_2024_05_01 = 1714564800000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private SharedPreferences prefs;

    /** Each source's folder holds PHOTOS copies of its sample photos, 00.jpg to 24.jpg: two pages. */
    @Before
    public void setUp() throws IOException {
        // Port 0 lets the server take a free port, so URLs are always built from getAddress()
        // instead of a fixed port.
        server = new StandInServer(folder.getRoot(), 0).start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Utils.PREF_NAME, 0);
        for (int type = 1; type <= 4; type++) {
            File samples = new File("stubs/standin/server/www", SOURCES[type]);
            String[] names = samples.list();
            // Sorting makes the copies deterministic; when there are fewer samples than PHOTOS, i
            // modulo the sample count cycles through them, so with five samples 07.jpg would be a
            // copy of the third.
            Arrays.sort(names);
            File dir = folder.newFolder(SOURCES[type]);
            for (int i = 0; i < PHOTOS; i++) {
                File photo = new File(dir, String.format("%02d.jpg", i));
                Files.copy(new File(samples, names[i % names.length]).toPath(), photo.toPath());
                photo.setLastModified(NOON_2024_05_01);
            }
            prefs.edit().putString(SOURCES[type] + "_api_url", server.getAddress() + "/" + SOURCES[type]).commit();
            // SNS is static and outlives a single test, so each source starts with an empty entry
            // here.
            PhotoImageContents.SNS.set(type, new SNSContents());
        }
    }

    @After
    public void tearDown() {
        // Without clearing this, the failing sign-in mode would carry over into later tests.
        System.clearProperty("standin.signin");
        server.stop();
    }

    private Activity login(int type) throws InterruptedException {
        // asSubclass turns the wildcard class into an Activity class for buildActivity; type 0 has
        // no login class and would fail here.
        Activity activity = Robolectric.buildActivity(LOGINS[type].asSubclass(Activity.class)).setup().get();
        // Waits up to 500 rounds of 20 ms, about ten seconds, then returns even if the activity is
        // still running, leaving the result-code assertion to catch it.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void eachLoginFillsItsEntryAndReturnsOk() throws Exception {
        for (int type = 1; type <= 4; type++) {
            assertEquals(SOURCES[type], Activity.RESULT_OK, shadowOf(login(type)).getResultCode());

            // Kakao, Google and Facebook load every page; Instagram its first, the picker the rest
            int count = type == 4 ? StandInServer.PAGE_SIZE : PHOTOS;
            SNSContents sns = PhotoImageContents.SNS.get(type);
            // For a full load the count is 25 (PAGE_SIZE plus one), so the last file is 24.jpg
            // with thumbnail id 24; the id equals the file's index.
            assertEquals(count, sns.Image_count);
            assertEquals(count, sns.SNSFiles.size());
            SNSContents.SNSImageFile file = sns.SNSFiles.lastElement();
            String name = String.format("%02d.jpg", count - 1);
            String url = server.getAddress() + "/" + SOURCES[type] + "/" + name;
            BufferedImage image = ImageIO.read(new File(folder.getRoot(), SOURCES[type] + "/" + name));
            assertEquals(count - 1, file.m_lThumbnailId);
            assertEquals(name, file.m_sId);
            assertEquals(Arrays.asList(url, url, url), Arrays.asList(file.m_strOriginalUrl, file.m_strMediumUrl, file.m_strSmallUrl));
            // The stored name is the photo URL without its scheme, with every slash turned into an
            // underscore, such as host:port_kakao_24.jpg.
            assertEquals(url.substring("http://".length()).replace('/', '_'), file.m_strName);
            assertEquals("jpg", file.m_strFileExtension);
            assertEquals(image.getWidth() + "x" + image.getHeight(), file.m_nWidth + "x" + file.m_nHeight);
            assertEquals("2024.05.01", file.m_strTakenDate);
        }
    }

    @Test
    public void instagramSessionPagesThroughTheRest() throws Exception {
        login(4);
        // The Instagram login stores its session token under this key; the empty default is what
        // makes a request be refused below.
        String session = prefs.getString("account_instagram_session", "");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("limit", "100"));

        JSONObject me = new JSONObject(new InstagramRequest(session).createRequest("GET", "/me", new ArrayList<>()));
        JSONObject first = new JSONObject(new InstagramRequest(session).createRequest("GET", "/me/media", params));
        // The second page is fetched by following the first page's paging.next link with a plain
        // HTTP GET, with no session added.
        JSONObject second = new JSONObject(Utils.getHttp(RuntimeEnvironment.getApplication(), first.getJSONObject("paging").getString("next")));

        assertEquals(PHOTOS, me.getInt("media_count"));
        assertEquals(StandInServer.PAGE_SIZE, first.getJSONArray("data").length());
        assertEquals(1, second.getJSONArray("data").length());
        assertEquals("24.jpg", second.getJSONArray("data").getJSONObject(0).getString("id"));
        // A last page carries no next link, which ends the paging.
        assertFalse(second.getJSONObject("paging").has("next"));
        // a refused request fails, which ends the picker's load
        assertThrows(IOException.class, () -> new InstagramRequest("").createRequest("GET", "/me/media", params));
    }

    @Test
    public void failedSignInCancelsAndLeavesTheEntry() throws Exception {
        System.setProperty("standin.signin", "fail");

        // A failed sign-in sets RESULT_CANCELED, leaves the entry at zero and stores no session.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login(4)).getResultCode());
        assertEquals(0, PhotoImageContents.SNS.get(4).Image_count);
        assertFalse(prefs.contains("account_instagram_session"));
    }

    @Test
    public void failedLoadingCancelsAndLeavesTheEntry() throws Exception {
        // A successful first login fills the Kakao entry with PHOTOS files.
        login(1);
        // a photo that is no image, then an API that is not there
        Files.write(new File(folder.getRoot(), "kakao/99.jpg").toPath(), new byte[]{1, 2, 3});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login(1)).getResultCode());
        // Points the Kakao API at a path with no folder behind it, so the third login fails as
        // well.
        prefs.edit().putString("kakao_api_url", server.getAddress() + "/line").commit();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login(1)).getResultCode());

        // Both failed loads left the entry that the first login filled.
        assertEquals(PHOTOS, PhotoImageContents.SNS.get(1).Image_count);
    }
}
