/*
 * Select-all's prompt for a low-resolution photo: it shows the photo (a device photo's path is
 * mSelThumsArray's first entry) with its size against the recommended one, and offers to add it
 * or skip it. mIsDirty is true after dismissal when "add" was pressed; ALL_Select tells whether
 * "apply to all" was ticked, for either answer.
 */
package fenralix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import fenralix.app.R;
import fenralix.app.photoprint.GalleryContents;

public class PhotoCheckDlg extends Dialog {

    /** True when the photo comes from a social source (its entry is then a URL, not shown). */
    public boolean mFromSNS = false;
    public int recommand_width, recommand_height;
    public int photo_width, photo_height;
    /** The device photo asked about; the caller adds it when mIsDirty. */
    public GalleryContents.GalleryFile galleryFile;
    public ArrayList<String> mSelThumsArray = new ArrayList<>();
    public ArrayList<String> mSelReasons = new ArrayList<>();
    public boolean mIsDirty = false;
    public boolean ALL_Select = false;

    public PhotoCheckDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_photo_check);
        showPhoto();
        initDlg();
    }

    protected void initDlg() {
        setMessage(getContext().getString(R.string.photo_check_low, photo_width, photo_height, recommand_width, recommand_height));
        final CheckBox chkAll = findViewById(R.id.chkAll);
        chkAll.setVisibility(View.VISIBLE);
        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsDirty = true;
                ALL_Select = chkAll.isChecked();
                dismiss();
            }
        });
        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsDirty = false;
                ALL_Select = chkAll.isChecked();
                dismiss();
            }
        });
    }

    protected void setMessage(String message) {
        ((TextView) findViewById(R.id.txtMessage)).setText(message);
    }

    /** Shows a small copy of a device photo; social photos are only URLs here. */
    private void showPhoto() {
        if (mFromSNS || mSelThumsArray.isEmpty()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(photo_width, photo_height) / 240);
        Bitmap bitmap = BitmapFactory.decodeFile(mSelThumsArray.get(0), options);
        if (bitmap != null) {
            ImageView imgPhoto = findViewById(R.id.imgPhoto);
            imgPhoto.setImageBitmap(bitmap);
            imgPhoto.setVisibility(View.VISIBLE);
        }
    }
}
