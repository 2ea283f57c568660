package fenralix.app.photocard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import fenralix.app.R;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.dialog.PhotoCardPaperDlg;

public class PhotoCardMakeProductActivityTest extends PhotocardTestBase {

	private PhotoCardMakeProductActivity open(int paperType) throws InterruptedException {
		for (long id = 1; id <= 3; id++) {
			PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
			selThumb.ThumbIds = id;
			PhotoImageContents.selectedThumbIds.add(selThumb);
		}
		Intent intent = new Intent().putExtra("paperType", paperType);
		PhotoCardMakeProductActivity activity = Robolectric.buildActivity(PhotoCardMakeProductActivity.class, intent).setup().get();
		TextView price = activity.findViewById(R.id.txtPrice);
		waitFor(() -> price.getText().length() > 0);
		return activity;
	}

	@Test
	public void showsACardForEachPhotoThePaperAndTheirPrice() throws Exception {
		PhotoCardMakeProductActivity activity = open(2);

		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.layoutCards)).getChildCount());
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
		assertDrawable(R.drawable.bg_radius_deep_purple, dialog.findViewById(R.id.layoutBorderSP).getBackground());
		assertDrawable(R.drawable.bg_radius_deep_gray, dialog.findViewById(R.id.layoutBorderGP).getBackground());
		dialog.findViewById(R.id.btnClose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("스파클", paper.getText().toString());

		paper.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutGP).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("유광", paper.getText().toString());
		assertEquals(String.format("%,d원", 3000), price.getText().toString());
	}
}
