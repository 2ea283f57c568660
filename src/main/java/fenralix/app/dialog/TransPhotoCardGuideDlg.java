/*
 * The transparent photocard guide that GalleryActivity shows for product type 25 while the
 * preference "pref_key_trans_photo_card_guide" in "fenralix_photo" is false; "don't show again"
 * sets it to true.
 */
package fenralix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import fenralix.app.R;

public class TransPhotoCardGuideDlg extends Dialog {

    public TransPhotoCardGuideDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_trans_photo_card_guide);

        findViewById(R.id.btnNoMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().getSharedPreferences("fenralix_photo", Context.MODE_PRIVATE).edit()
                        .putBoolean("pref_key_trans_photo_card_guide", true).apply();
                dismiss();
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
