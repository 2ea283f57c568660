/*
 * The transparent photocard screen after the picker (product type 25): it shows the chosen photos,
 * PhotoImageContents.selectedThumbIds in their order, one card each.
 */
package fenralix.app.transparentphotocard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.data.SNSContents;
import fenralix.app.photoprint.GalleryContents;
import fenralix.app.utils.GlobalConst;
import fenralix.app.utils.Utils;

/**
 * Builds its list of image URIs once in onCreate and only reads it afterwards, so the card count
 * in the title and the number of grid cells are the same figure.
 */
public class CardMakeProductActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_make_product);

        // A device photo is found by its media-store id; a social one by its index, in the folder
        // the picker downloaded it to (or at its URL when it isn't there).
        final ArrayList<String> uris = new ArrayList<>();
        // The order of selectedThumbIds is kept, so cards appear in the order the photos were
        // chosen; a Type of 0 marks a device photo, and any other Type indexes both
        // PhotoImageContents.SNS and PHOTO_FROM_SNS_DIR.
        for (PhotoImageContents.SelThumb selThumb : PhotoImageContents.selectedThumbIds) {
            if (selThumb.Type == 0) {
                GalleryContents.GalleryFile file = GalleryContents.getGalleryFileByThumbId(selThumb.ThumbIds);
                // A device photo no longer in galleryFiles gives no card, so the count can be
                // lower than the number selected.
                if (file != null) {
                    uris.add("file://" + file.m_strFullPath);
                }
            } else {
                SNSContents.SNSImageFile file = PhotoImageContents.SNS.elementAt(selThumb.Type).SNSFiles.elementAt(selThumb.ThumbIds.intValue());
                File saved = new File(GlobalConst.PHOTO_FROM_SNS_DIR[selThumb.Type] + file.m_strName);
                // The saved copy is preferred; otherwise the image loader fetches m_strOriginalUrl
                // over the network.
                uris.add(saved.exists() ? "file://" + saved.getAbsolutePath() : file.m_strOriginalUrl);
            }
        }
        ((TextView) findViewById(R.id.txtCardCount)).setText(getString(R.string.card_title, uris.size()));

        final ImageLoader imageLoader = Utils.getImageLoader(this);
        // considerExifParams makes the loader turn each photo by its EXIF orientation before the
        // center crop.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().considerExifParams(true).build();
        ((GridView) findViewById(R.id.gridCards)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public Object getItem(int position) {
                return uris.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView card = (ImageView) convertView;
                // A recycled cell keeps its scale type and layout, so only a new one sets them;
                // its height equals the column width, which makes every card square.
                if (card == null) {
                    card = new ImageView(CardMakeProductActivity.this);
                    card.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    card.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((GridView) parent).getColumnWidth()));
                }
                // Loads asynchronously; the loader ties the request to this view, so a recycled
                // cell shows its new position's photo.
                imageLoader.displayImage(uris.get(position), card, options);
                return card;
            }
        });
    }
}
