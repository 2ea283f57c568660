/*
 * Shows the photo GalleryActivity long-pressed, large, with its size and a note when it is below
 * the recommended size of the first free slot. Extras: "FromSNS" (0 the device, else the social
 * source), "Sel" (its index in that source's list), "SelectStatus" and "MinWidHet" (the slots and
 * their minimum sizes). Closing, by its button or by back, returns RESULT_OK.
 */
package fenralix.app.gallery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.data.SNSContents;
import fenralix.app.photoprint.GalleryContents;
import fenralix.app.utils.Utils;

public class ImageZoomViewerDuplicationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom_viewer);
        setResult(RESULT_OK);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        int fromSNS = getIntent().getIntExtra("FromSNS", 0);
        int sel = getIntent().getIntExtra("Sel", 0);
        String uri;
        int width, height;
        if (fromSNS == 0) {
            GalleryContents.GalleryFile file = GalleryContents.galleryFiles.elementAt(sel);
            uri = "file://" + file.m_strFullPath;
            width = file.m_nWidth;
            height = file.m_nHeight;
        } else {
            SNSContents.SNSImageFile file = PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.elementAt(sel);
            uri = file.m_strOriginalUrl;
            width = file.m_nWidth;
            height = file.m_nHeight;
        }

        String info = getString(R.string.zoom_size, width, height);
        int[] min = getMinSize();
        if (width < min[0] || height < min[1]) {
            info += "\n" + getString(R.string.zoom_low, min[0], min[1]);
        }
        ((TextView) findViewById(R.id.txtInfo)).setText(info);

        ImageLoader imageLoader = Utils.getImageLoader(this);
        imageLoader.displayImage(uri, (ImageView) findViewById(R.id.imgZoom),
                new DisplayImageOptions.Builder().considerExifParams(true).build());
    }

    /** The recommended width and height of the first free slot ({0, 0} when every slot is taken). */
    @SuppressWarnings("unchecked")
    protected int[] getMinSize() {
        ArrayList<ArrayList<Boolean>> status = (ArrayList<ArrayList<Boolean>>) getIntent().getSerializableExtra("SelectStatus");
        ArrayList<ArrayList<MinWidthHeightInfo>> minWidHet = (ArrayList<ArrayList<MinWidthHeightInfo>>) getIntent().getSerializableExtra("MinWidHet");
        for (int i = 0; status != null && i < status.size(); i++) {
            for (int j = 0; j < status.get(i).size(); j++) {
                if (!status.get(i).get(j)) {
                    MinWidthHeightInfo info = minWidHet.get(i).get(j);
                    return new int[]{info.MinWidth, info.MinHeight};
                }
            }
        }
        return new int[2];
    }
}
