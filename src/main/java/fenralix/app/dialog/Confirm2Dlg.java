/*
 * Asks a yes/no question with the caller's own button labels. mIsDirty is true after dismissal
 * only when the yes button was pressed; "no", back and a touch outside leave it false.
 */
package fenralix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fenralix.app.R;

public class Confirm2Dlg extends Dialog {

    public boolean mIsDirty = false;
    private final String message, yes, no;

    public Confirm2Dlg(Context context, String message, String yes, String no) {
        super(context);
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_confirm);

        ((TextView) findViewById(R.id.txtMessage)).setText(message);
        Button btnYes = findViewById(R.id.btnYes);
        Button btnNo = findViewById(R.id.btnNo);
        btnYes.setText(yes);
        btnNo.setText(no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsDirty = true;
                dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsDirty = false;
                dismiss();
            }
        });
    }
}
