/*
 * Shared setup for the photocard tests: a StandInServer on stubs/standin/server/www with the
 * server_url preference aimed at it. Teardown stops the server and clears the ImageLoader and the
 * static selection state. waitFor and assertDrawable are the polling and comparison helpers the
 * subclasses use.
 */
package fenralix.app.photocard;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenralix.app.data.PhotoImageContents;
import fenralix.app.data.SNSContents;
import fenralix.app.utils.Utils;
import standin.server.StandInServer;

/** The shop server's stand-in on a free port, with the "server_url" setting pointing at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhotocardTestBase {

	StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server choose a free port, so server.getAddress() is only read after
		// start.
		server = new StandInServer(new File("stubs/standin/server/www"), 0).start();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(Utils.PREF_SERVER_URL, server.getAddress()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		PhotoImageContents.selectedThumbIds.clear();
		// Source 1 is the only source these tests fill, with the saved photo added in
		// PhotoCardMakeProductActivityTest.
		PhotoImageContents.SNS.set(1, new SNSContents());
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// This tries up to 100 times, 50 ms apart, about 5 seconds in all. It idles the main
		// looper after each sleep so posted work runs, and the last check fails the test if the
		// condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void assertDrawable(int expected, Drawable actual) {
		Context context = RuntimeEnvironment.getApplication();
		// Drawables loaded from one resource share a ConstantState, so sameness shows that actual
		// came from expected.
		assertSame(context.getDrawable(expected).getConstantState(), actual.getConstantState());
	}
}
