/*
 * The photocard make screen, opened with the chosen paper ("paperType") once the photos are
 * picked. It shows one card for each photo in PhotoImageContents.selectedThumbIds, the paper's
 * name and the price: the product's sale price plus the paper's coating price, for each card.
 * The config file is downloaded first; after that the paper name opens PhotoCardPaperDlg, and a
 * paper picked there changes the paper and the price.
 */
package fenralix.app.photocard;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.dialog.PhotoCardPaperDlg;
import fenralix.app.utils.GlobalConst;
import fenralix.app.utils.Utils;

public class PhotoCardMakeProductActivity extends BaseActivity {

	/** The config's coating codes by paperType. */
	private static final String[] COATING_CODES = {"MP", "GP", "SP"};

	private int paperType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photocard_make_product);

		paperType = getIntent().getIntExtra("paperType", 0);
		showCards();
		showPaper();

		new getPriceData().execute();
	}

	private void showCards() {
		ImageLoader imageLoader = Utils.getImageLoader(this);

		LinearLayout layoutCards = (LinearLayout) findViewById(R.id.layoutCards);
		for (PhotoImageContents.SelThumb selThumb : PhotoImageContents.selectedThumbIds) {
			ImageView card = (ImageView) getLayoutInflater().inflate(R.layout.item_photocard_card, layoutCards, false);
			imageLoader.displayImage(getPhotoUri(selThumb), card);
			layoutCards.addView(card);
		}
	}

	/** Device photos (Type 0) by their MediaStore id; a social photo from where the picker saved it. */
	private static String getPhotoUri(PhotoImageContents.SelThumb selThumb) {
		if (selThumb.Type == 0) {
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selThumb.ThumbIds).toString();
		}
		String name = PhotoImageContents.SNS.elementAt(selThumb.Type).SNSFiles.elementAt(selThumb.ThumbIds.intValue()).m_strName;
		return "file://" + GlobalConst.PHOTO_FROM_SNS_DIR[selThumb.Type] + name;
	}

	private void showPaper() {
		((TextView) findViewById(R.id.txtPaper)).setText(getResources().getStringArray(R.array.photocard_paper_names)[paperType]);
	}

	private void setPrice() {
		int cardPrice = Integer.parseInt(PhotoCardServerXML.getProductPrice(this, false).get(0))
				+ Integer.parseInt(PhotoCardServerXML.getCoatingPrice(this, false, COATING_CODES[paperType]));

		((TextView) findViewById(R.id.txtPrice)).setText(String.format("%,d원", cardPrice * PhotoImageContents.selectedThumbIds.size()));
	}

	/** Called once the config file has been downloaded, so the prices read this run's copy. */
	private void initPaper() {
		setPrice();

		findViewById(R.id.txtPaper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PhotoCardPaperDlg paperDlg = new PhotoCardPaperDlg(PhotoCardMakeProductActivity.this, paperType);
				paperDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (paperDlg.mIsDirty) {
							paperType = paperDlg.paperType;
							showPaper();
							setPrice();
						}
					}
				});
				paperDlg.show();
			}
		});
	}

	private class getPriceData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			PhotoCardServerXML.getProductPrice(PhotoCardMakeProductActivity.this, true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			initPaper();
		}
	}
}
