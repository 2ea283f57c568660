/*
 * Shows a title-less dialog on a transparent window background that offers three paper choices and
 * records which one the user picks. The constructor seeds paperType, and onCreate reads it once to
 * mark the matching row with the on radio image and the highlight text color. Clicking a row
 * overwrites paperType with 0, 1 or 2 and dismisses the dialog. Callers read the public field once
 * the dialog has gone; closing through txtClose leaves the field as it was.
 */
package fenralix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import fenralix.app.R;

public class PhotocardOptionDlg extends Dialog {

    Context mContext;
    /**
     * Expected to be 0, 1 or 2 for the three rows; any other value shows the third row as
     * selected, because the last branch in onCreate is a plain else (for example, 5 highlights row
     * three).
     */
    public int paperType;

    public PhotocardOptionDlg() {
        super(null);
    }

    /**
     * The paper value is stored here, before onCreate runs, so the first drawing of the radio
     * images reflects the caller's current choice.
     */
    public PhotocardOptionDlg(Context context, int paper) {
        super(context);
        mContext = context;
        paperType = paper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, because Android throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, only the layout's own background shows instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_photocard_option);

        // close dialog
        findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without changing paperType, so the caller still sees the value it
                // passed in.
                dismiss();
            }
        });

        findViewById(R.id.layoutType1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paperType is set before dismiss so that a dismiss listener reading the field
                // sees the new choice.
                paperType = 0;
                dismiss();
            }
        });

        findViewById(R.id.layoutType2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second row always maps to 1.
                paperType = 1;
                dismiss();
            }
        });

        findViewById(R.id.layoutType3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third row maps to 2; the radio images are not redrawn because the dialog
                // closes straight away.
                paperType = 2;
                dismiss();
            }
        });

        // set selected type
        if (paperType == 0) {
            ((ImageView) findViewById(R.id.imageType1)).setImageResource(R.drawable.radio_btn_on);
            ((ImageView) findViewById(R.id.imageType2)).setImageResource(R.drawable.radio_btn_off);
            ((ImageView) findViewById(R.id.imageType3)).setImageResource(R.drawable.radio_btn_off);
            ((TextView) findViewById(R.id.txtType1)).setTextColor(Color.parseColor("#E2572A"));
            ((TextView) findViewById(R.id.txtType2)).setTextColor(Color.parseColor("#848484"));
            ((TextView) findViewById(R.id.txtType3)).setTextColor(Color.parseColor("#848484"));
        } else if (paperType == 1) {
            ((ImageView) findViewById(R.id.imageType2)).setImageResource(R.drawable.radio_btn_on);
            ((ImageView) findViewById(R.id.imageType1)).setImageResource(R.drawable.radio_btn_off);
            ((ImageView) findViewById(R.id.imageType3)).setImageResource(R.drawable.radio_btn_off);
            ((TextView) findViewById(R.id.txtType2)).setTextColor(Color.parseColor("#E2572A"));
            ((TextView) findViewById(R.id.txtType1)).setTextColor(Color.parseColor("#848484"));
            ((TextView) findViewById(R.id.txtType3)).setTextColor(Color.parseColor("#848484"));
        } else {
            ((ImageView) findViewById(R.id.imageType3)).setImageResource(R.drawable.radio_btn_on);
            ((ImageView) findViewById(R.id.imageType1)).setImageResource(R.drawable.radio_btn_off);
            ((ImageView) findViewById(R.id.imageType2)).setImageResource(R.drawable.radio_btn_off);
            ((TextView) findViewById(R.id.txtType3)).setTextColor(Color.parseColor("#E2572A"));
            ((TextView) findViewById(R.id.txtType1)).setTextColor(Color.parseColor("#848484"));
            ((TextView) findViewById(R.id.txtType2)).setTextColor(Color.parseColor("#848484"));
        }
    }
}
