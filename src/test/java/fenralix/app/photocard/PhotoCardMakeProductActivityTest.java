/*
 * Opens PhotoCardMakeProductActivity on a fixed selection of three photos and checks the cards,
 * the paper name and the total price it shows, then how the paper dialog changes them. Two photos
 * come from the media store and one from source 1's saved folder. open builds that selection in
 * PhotoImageContents before starting the screen and returns only once a price is shown.
 * PhotocardTestBase supplies the server and clears the selection afterwards.
 */
package fenralix.app.photocard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fenralix.app.R;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.data.SNSContents;
import fenralix.app.dialog.PhotoCardPaperDlg;
import fenralix.app.utils.GlobalConst;
import standin.media.MediaStoreStandIn;

public class PhotoCardMakeProductActivityTest extends PhotocardTestBase {

	private PhotoCardMakeProductActivity open(int paperType) throws Exception {
		// two device photos of the media store, then a Kakao photo in the folder the picker saved it to
		MediaStoreStandIn.register(new File("stubs/photos/Camera"));
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
			// moveToNext runs before the position test, so rows 0 and 1 are selected and the loop
			// stops on row 2. A store with fewer images would select fewer and break the
			// three-card count.
			while (cursor.moveToNext() && cursor.getPosition() < 2) {
				select(0, cursor.getLong(0));
			}
		}
		SNSContents.SNSImageFile kakao = new SNSContents.SNSImageFile();
		kakao.m_strName = "kakao.jpg";
		PhotoImageContents.SNS.get(1).SNSFiles.add(kakao);
		File saved = new File(GlobalConst.PHOTO_FROM_SNS_DIR[1] + kakao.m_strName);
		saved.getParentFile().mkdirs();
		// The saved path lies outside any temporary folder, so a copy from an earlier run may
		// already be there. REPLACE_EXISTING overwrites it instead of failing.
		Files.copy(new File("stubs/photos/Camera/red.jpg").toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		select(1, 0);
		Intent intent = new Intent().putExtra("paperType", paperType);
		PhotoCardMakeProductActivity activity = Robolectric.buildActivity(PhotoCardMakeProductActivity.class, intent).setup().get();
		TextView price = activity.findViewById(R.id.txtPrice);
		// The price is polled because its text stays empty until the screen fills it.
		waitFor(() -> price.getText().length() > 0);
		return activity;
	}

	private static void select(int type, long thumbId) {
		PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
		selThumb.Type = type;
		selThumb.ThumbIds = thumbId;
		PhotoImageContents.selectedThumbIds.add(selThumb);
	}

	@Test
	public void showsACardForEachPhotoThePaperAndTheirPrice() throws Exception {
		// paperType 2 is the paper labelled 스파클, priced with the SP coating of 300.
		PhotoCardMakeProductActivity activity = open(2);

		LinearLayout cards = activity.findViewById(R.id.layoutCards);
		assertEquals(3, cards.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView card = (ImageView) cards.getChildAt(i);
			// Each card is polled until its image arrives, so all three must load, including the
			// one copied into the saved folder.
			waitFor(() -> card.getDrawable() != null);
		}
		assertEquals("스파클", ((TextView) activity.findViewById(R.id.txtPaper)).getText().toString());
		// (sale price 1000 + SP coating 300) for each card
		assertEquals(String.format("%,d원", 3900), ((TextView) activity.findViewById(R.id.txtPrice)).getText().toString());
	}

	@Test
	public void paperPickedInTheDialogChangesPaperAndPriceAndCloseKeepsThem() throws Exception {
		PhotoCardMakeProductActivity activity = open(2);
		TextView paper = activity.findViewById(R.id.txtPaper);
		TextView price = activity.findViewById(R.id.txtPrice);

		paper.performClick();
		PhotoCardPaperDlg dialog = (PhotoCardPaperDlg) ShadowDialog.getLatestDialog();
		// With paperType 2, the dialog opens with the SP border in deep purple and the GP border
		// in deep gray.
		assertDrawable(R.drawable.bg_radius_deep_purple, dialog.findViewById(R.id.layoutBorderSP).getBackground());
		assertDrawable(R.drawable.bg_radius_deep_gray, dialog.findViewById(R.id.layoutBorderGP).getBackground());
		dialog.findViewById(R.id.btnClose).performClick();
		// Idling the main looper runs whatever the close posted before the label is read. Closing
		// must leave the paper unchanged.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("스파클", paper.getText().toString());

		paper.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutGP).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("유광", paper.getText().toString());
		// (sale price 1000 + GP coating 200) for each card
		assertEquals(String.format("%,d원", 3600), price.getText().toString());
	}
}
