/*
 * Shows the picker's dialogs on a bare activity and checks the message each one builds and the
 * flag it leaves after a button: mIsDirty for an added or confirmed answer, ALL_Select for
 * apply-to-all, mSortType for the chosen order, and a stored preference for the card guide. Public
 * fields are set before show(), and the displayed message already reflects them.
 */
package fenralix.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenralix.app.R;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough to host the dialogs; only a context and a window are needed.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * One unreadable path with a single reason, a 100x80 photo against a recommended 600x900, in
     * one-photo mode; these numbers reach the messages as format arguments.
     */
    private PhotoCheckNewDlg check(String reason, boolean allowLow) {
        PhotoCheckNewDlg dlg = new PhotoCheckNewDlg(activity);
        dlg.mSelThumsArray.add("/none.jpg");
        dlg.mSelReasons.add(reason);
        dlg.photo_width = 100;
        dlg.photo_height = 80;
        dlg.recommand_width = 600;
        dlg.recommand_height = 900;
        dlg.ALLOW_LOW = allowLow;
        dlg.selectOneMode = true;
        dlg.show();
        return dlg;
    }

    private static String message(Dialog dlg) {
        return ((TextView) dlg.findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void photoCheckSaysWhyAndOffersAddOnlyForAnAllowedLowPhoto() {
        String[] reasons = {"PNG", "HIGH", "SIZE"};
        int[] texts = {R.string.photo_check_png, R.string.photo_check_high, R.string.photo_check_size};
        for (int i = 0; i < reasons.length; i++) {
            PhotoCheckNewDlg dlg = check(reasons[i], true);
            // The PNG, HIGH and SIZE messages are formatted with the photo's width and height
            // only, and none of them offers the add button, even with ALLOW_LOW.
            assertEquals(activity.getString(texts[i], 100, 80), message(dlg));
            assertEquals(View.GONE, dlg.findViewById(R.id.btnYes).getVisibility());
            dlg.findViewById(R.id.btnNo).performClick();
            // No closes the dialog and leaves mIsDirty false.
            assertFalse(dlg.isShowing() || dlg.mIsDirty);
        }

        PhotoCheckNewDlg denied = check("LOW", false);
        // A low photo that is not allowed gets both sizes in its message and still has no add
        // button.
        assertEquals(activity.getString(R.string.photo_check_low_denied, 100, 80, 600, 900), message(denied));
        assertEquals(View.GONE, denied.findViewById(R.id.btnYes).getVisibility());

        PhotoCheckNewDlg allowed = check("LOW", true);
        assertEquals(activity.getString(R.string.photo_check_low, 100, 80, 600, 900), message(allowed));
        // Only an allowed low photo can be added, which sets mIsDirty and closes the dialog.
        allowed.findViewById(R.id.btnYes).performClick();
        assertTrue(allowed.mIsDirty);
        assertFalse(allowed.isShowing());
    }

    @Test
    public void selectAllPromptKeepsApplyToAllForEitherAnswer() {
        PhotoCheckDlg skip = new PhotoCheckDlg(activity);
        skip.show();
        // Once apply-to-all is checked, ALL_Select stays true even when the answer is No.
        skip.findViewById(R.id.chkAll).performClick();
        skip.findViewById(R.id.btnNo).performClick();
        assertTrue(skip.ALL_Select);
        assertFalse(skip.mIsDirty);

        PhotoCheckDlg add = new PhotoCheckDlg(activity);
        add.show();
        add.findViewById(R.id.btnYes).performClick();
        assertTrue(add.mIsDirty);
        // Yes without the checkbox adds the photo and leaves ALL_Select false.
        assertFalse(add.ALL_Select);
    }

    @Test
    public void sortTypeIsMinusOneUnlessAnOrderIsChosen() {
        SortTypeDlg closed = new SortTypeDlg(activity);
        closed.show();
        // Cancelling without choosing leaves the order at -1; btnSortDateDesc maps to 2 and closes
        // the dialog.
        closed.cancel();
        assertEquals(-1, closed.mSortType);

        SortTypeDlg chosen = new SortTypeDlg(activity);
        chosen.show();
        chosen.findViewById(R.id.btnSortDateDesc).performClick();
        assertEquals(2, chosen.mSortType);
        assertFalse(chosen.isShowing());
    }

    @Test
    public void confirmIsDirtyOnlyWhenConfirmed() {
        Confirm2Dlg no = new Confirm2Dlg(activity, "q", "예", "아니오");
        no.show();
        // The button labels passed to the constructor appear on the buttons.
        assertEquals("예", ((TextView) no.findViewById(R.id.btnYes)).getText().toString());
        no.findViewById(R.id.btnNo).performClick();
        assertFalse(no.mIsDirty);

        ConfirmPurpleDlg yes = new ConfirmPurpleDlg(activity, "q");
        yes.show();
        yes.findViewById(R.id.btnYes).performClick();
        assertTrue(yes.mIsDirty);
    }

    @Test
    public void guideDontShowAgainSetsItsPreference() {
        TransPhotoCardGuideDlg dlg = new TransPhotoCardGuideDlg(activity);
        dlg.show();
        dlg.findViewById(R.id.btnNoMore).performClick();
        // The guide flag lives in the fenralix_photo preferences, the same file the gallery tests
        // reset before each test.
        assertTrue(activity.getSharedPreferences("fenralix_photo", Context.MODE_PRIVATE)
                .getBoolean("pref_key_trans_photo_card_guide", false));
    }
}
