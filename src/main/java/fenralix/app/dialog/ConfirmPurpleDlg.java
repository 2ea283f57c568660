/*
 * A Confirm2Dlg with the app's OK/cancel labels and a purple OK button; mIsDirty after dismissal
 * tells whether OK was pressed.
 */
package fenralix.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import fenralix.app.R;

public class ConfirmPurpleDlg extends Confirm2Dlg {

    public ConfirmPurpleDlg(Context context, String message) {
        super(context, message, context.getString(R.string.ui_ok), context.getString(R.string.ui_cancel));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button btnYes = findViewById(R.id.btnYes);
        btnYes.setBackgroundColor(getContext().getColor(R.color.ui_purple));
        btnYes.setTextColor(Color.WHITE);
    }
}
