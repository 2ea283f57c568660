/*
 * Lets the user pick the order of the photo grid. mSortType holds the choice after dismissal, as
 * GalleryActivity's MakeImageDataTask sorts: 0 newest first, 1 oldest first (by time), 2 by date
 * descending, 3 by date ascending; it stays -1 when the dialog is closed without a choice.
 */
package fenralix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import fenralix.app.R;

public class SortTypeDlg extends Dialog {

    public int mSortType = -1;

    public SortTypeDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_sort_type);
        setCanceledOnTouchOutside(true);

        int[] buttons = {R.id.btnSortNew, R.id.btnSortOld, R.id.btnSortDateDesc, R.id.btnSortDateAsc};
        for (int i = 0; i < buttons.length; i++) {
            final int sortType = i;
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSortType = sortType;
                    dismiss();
                }
            });
        }
    }
}
