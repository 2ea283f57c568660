/*
 * Drives PhotocardOptionActivity against the config served by PhotocardTestBase's server. It
 * checks the prices shown for each paper, a config that cannot be fetched, the product page link,
 * and the Make flow through the photo picker to the make screen. open waits until the sale price
 * is shown. pick answers the picker that Make starts, so tests that call it then read what the
 * screen does next.
 */
package fenralix.app.photocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenralix.app.R;
import fenralix.app.WebViewActivity;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.utils.Utils;

public class PhotocardOptionActivityTest extends PhotocardTestBase {

	private PhotocardOptionActivity activity;

	private void open() throws InterruptedException {
		activity = Robolectric.buildActivity(PhotocardOptionActivity.class).setup().get();
		waitFor(() -> text(R.id.txtDiscountPrice).length() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Make, then the picker closes with resultCode. */
	private void pick(int resultCode) {
		activity.findViewById(R.id.btnMake).performClick();
		// getNextStartedActivity removes the picker's intent from the queue, so a later call sees
		// only what the screen starts after the result. receiveResult matches that intent to the
		// request it came from.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, null);
	}

	@Test
	public void showsSaleAndStruckOriginalPriceOfTheCurrentPaper() throws Exception {
		open();

		assertEquals("무광", text(R.id.txtPaper));
		// The default paper, 무광, shows the config's sale price of 1000 with nothing added for
		// coating. The original price of 1500 is shown struck through.
		assertEquals(String.format("%,d원", 1000), text(R.id.txtDiscountPrice));
		assertEquals(String.format("%,d원", 1500), text(R.id.txtSellingPrice));
		TextView original = activity.findViewById(R.id.txtSellingPrice);
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	@Test
	public void aConfigThatCannotBeDownloadedClosesTheScreenWithoutPrices() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(Utils.PREF_SERVER_URL, server.getAddress() + "/missing").commit();
		activity = Robolectric.buildActivity(PhotocardOptionActivity.class).setup().get();
		waitFor(activity::isFinishing);

		assertEquals("상품 정보를 불러오지 못했습니다.", ShadowToast.getTextOfLatestToast());
		// The screen finishes with a toast and never fills in the sale price.
		assertEquals("", text(R.id.txtDiscountPrice));
	}

	@Test
	public void paperDialogChangesPreviewLabelAndPrices() throws Exception {
		open();

		activity.findViewById(R.id.txtPaper).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog opens with the first row's radio on, matching the default paper.
		assertDrawable(R.drawable.radio_btn_on, ((ImageView) dialog.findViewById(R.id.imageType1)).getDrawable());
		dialog.findViewById(R.id.layoutType3).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertDrawable(R.drawable.sparkle_coating, ((ImageView) activity.findViewById(R.id.imagePreview)).getDrawable());
		assertEquals("스파클", text(R.id.txtPaper));
		// Sparkle adds the SP coating price of 300 to both prices: 1000 + 300 = 1300 and 1500 +
		// 300 = 1800.
		assertEquals(String.format("%,d원", 1300), text(R.id.txtDiscountPrice));
		assertEquals(String.format("%,d원", 1800), text(R.id.txtSellingPrice));

		// Gloss adds its own coating price (GP 200), as on the make screen.
		activity.findViewById(R.id.txtPaper).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutType2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.format("%,d원", 1200), text(R.id.txtDiscountPrice));
		assertEquals(String.format("%,d원", 1700), text(R.id.txtSellingPrice));
	}

	@Test
	public void infoButtonOpensTheProductPage() throws Exception {
		open();
		activity.findViewById(R.id.imageInfo).performClick();

		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("상품안내", page.getStringExtra("TITLE"));
		// The URL is built on the server_url setting, so it follows the test server's address.
		assertEquals(server.getAddress() + "/service/menu/main/detail/detail_photocard.asp", page.getStringExtra("URL"));
	}

	@Test
	public void makeOpensThePhotocardPickerWithAnEmptySelection() throws Exception {
		open();
		// This leftover selection lets the test show that Make empties the selection before the
		// picker opens.
		PhotoImageContents.selectedThumbIds.add(new PhotoImageContents.SelThumb());
		activity.findViewById(R.id.btnMake).performClick();

		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GalleryActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(26, picker.intent.getIntExtra("TYPE", 0));
		assertTrue(PhotoImageContents.selectedThumbIds.isEmpty());
	}

	@Test
	public void pickedPhotosOpenTheMakeScreenWithThePaper() throws Exception {
		open();
		activity.findViewById(R.id.imagePaper).performClick();
		// The dialog's second row is sent on to the make screen as paperType 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutType2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick(Activity.RESULT_OK);

		Intent make = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoCardMakeProductActivity.class.getName(), make.getComponent().getClassName());
		assertEquals(1, make.getIntExtra("paperType", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFromThePickerClosesTheOptionScreen() throws Exception {
		open();
		pick(Activity.RESULT_CANCELED);

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
