/*
 * Says why the one tapped photo fails a check, by its reason in mSelReasons: "PNG" (a format the
 * shop doesn't take), "HIGH" (over 13000 px on a side), "SIZE" (over 30 MB) or "LOW" (below the
 * slot's recommended size). Only a low photo where ALLOW_LOW allows one can be added anyway:
 * then "add" sets mIsDirty; every other case only has an OK button and leaves mIsDirty false.
 */
package fenralix.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import fenralix.app.R;

public class PhotoCheckNewDlg extends PhotoCheckDlg {

    public boolean ALLOW_LOW = false;
    /** Set when the dialog is about a single photo, the first of mSelThumsArray. */
    public boolean selectOneMode = false;

    public PhotoCheckNewDlg(Context context) {
        super(context);
    }

    @Override
    protected void initDlg() {
        String reason = mSelReasons.isEmpty() ? "" : mSelReasons.get(0);
        boolean canAdd = ALLOW_LOW && reason.equals("LOW");
        Context context = getContext();
        switch (reason) {
            case "PNG":
                setMessage(context.getString(R.string.photo_check_png));
                break;
            case "HIGH":
                setMessage(context.getString(R.string.photo_check_high, photo_width, photo_height));
                break;
            case "SIZE":
                setMessage(context.getString(R.string.photo_check_size));
                break;
            default:
                setMessage(context.getString(canAdd ? R.string.photo_check_low : R.string.photo_check_low_denied,
                        photo_width, photo_height, recommand_width, recommand_height));
                break;
        }

        Button btnYes = findViewById(R.id.btnYes);
        Button btnNo = findViewById(R.id.btnNo);
        if (canAdd) {
            btnNo.setText(R.string.ui_cancel);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIsDirty = true;
                    dismiss();
                }
            });
        } else {
            btnNo.setText(R.string.ui_ok);
            btnYes.setVisibility(View.GONE);
        }
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsDirty = false;
                dismiss();
            }
        });
    }
}
