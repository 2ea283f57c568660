/*
 * A title-less dialog that tells the user msg; its OK button closes it.
 */
package fenralix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fenralix.app.R;

/**
 * The message is only put on screen when the dialog's content is created, during show().
 */
public class AlertDlg extends Dialog {

    private final String mMessage;

    public AlertDlg(Context context, String msg) {
        super(context);
        mMessage = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the title setting does not
        // apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible around the
        // message.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_alert);
        ((TextView) findViewById(R.id.txtAlertMessage)).setText(mMessage);
        findViewById(R.id.btnAlertOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK only closes the dialog. It reports no result to the caller.
                dismiss();
            }
        });
    }
}
