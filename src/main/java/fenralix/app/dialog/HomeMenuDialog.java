/*
 * Shows a full-screen home menu dialog in which each button maps to one callback on
 * OnSelectItemHomeMenuListener. onCreate wires every button to the dialog's own onClick. It also
 * shows either the logged-in or the logged-out section based on Utils.getLoginState and fills in
 * the username when logged in. Any click dismisses the dialog first, then dispatches by view id to
 * the listener if one is set.
 */
package fenralix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fenralix.app.R;
import fenralix.app.utils.Utils;

public class HomeMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; when it is null, every button only dismisses the dialog.
     */
    private OnSelectItemHomeMenuListener onSelectItemHomeMenuListener;

    /**
     * Section shown only when Utils.getLoginState reports true. vNotYetLogin is its opposite, and
     * exactly one of the two is visible after onCreate.
     */
    private View vDidLogin;

    private View vNotYetLogin;

    public HomeMenuDialog(@NonNull Context context) {
        super(context, R.style.HomeMenuDialog);
    }

    /**
     * @param onSelectItemHomeMenuListener The onSelectItemHomeMenuListener to set.
     */
    public void setOnSelectItemHomeMenuListener(OnSelectItemHomeMenuListener onSelectItemHomeMenuListener) {
        this.onSelectItemHomeMenuListener = onSelectItemHomeMenuListener;
    }

    /**
     * Each method matches one menu button. Both service center buttons share
     * onSelectedItemServiceCenter, and the account name button calls onSelectedItemAccountManager.
     */
    public interface OnSelectItemHomeMenuListener {

        void onSelectedItemEditProfile();

        void onSelectedItemRegister();

        void onSelectedItemLogin();

        void onSelectedItemLogout();

        void onSelectedItemAccountManager();

        void onSelectedItemDelivery();

        void onSelectedItemCoupon();

        void onSelectedItemEvent();

        void onSelectedItemCart();

        void onSelectedItemSet();

        void onSelectedItemServiceCenter();

        void onSelectedItemContact();

        void onSelectedItemApplicationDocument();

        void onSelectedItemAllProduct();

        void onSelectedItemByLarge();
    }

    /**
     *
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_home_menu, null);
        setContentView(view);

        // The close button also goes through onClick, but its id has no case in the switch, so it
        // only dismisses.
        view.findViewById(R.id.dlg_home_menu_ibtClose).setOnClickListener(this);

        TextView tvUsername = view.findViewById(R.id.dlg_home_menu_btAccountName);
        tvUsername.setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btAllProduct).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btApplicationDocument).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btByLarge).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btCart).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btCoupon).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btDelivery).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btEditProfile).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btEvent).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btLogin).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btLogout).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btRegister).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btServiceCenter).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btServiceCenter2).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btSet).setOnClickListener(this);
        view.findViewById(R.id.dlg_home_menu_btContact).setOnClickListener(this);

        vDidLogin = view.findViewById(R.id.dlg_home_menu_vDidLogin);
        vNotYetLogin = view.findViewById(R.id.dlg_home_menu_vNotYetLogin);

        // Read once at creation. Because onCreate runs only the first time a dialog instance is
        // shown, a later change in login state is not reflected if the same instance is shown
        // again.
        if (Utils.getLoginState(getContext())) {
            // did login (이미 로그인 한 경우)
            vDidLogin.setVisibility(View.VISIBLE);
            vNotYetLogin.setVisibility(View.GONE);

            // The username replaces the button's layout text only in the logged-in branch.
            tvUsername.setText(Utils.getUserInfo(getContext()).username);
        } else {
            vDidLogin.setVisibility(View.GONE);
            vNotYetLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
    * 
    * @see android.app.Dialog#onStart()
    **/
    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();
        // Set in onStart, after the content view exists, so every show stretches the window to
        // fill the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
    **/
    @Override
    public void onClick(View v) {
        // Dismissal comes before dispatch, so the menu is already closing when any callback runs.
        dismiss();

        if (onSelectItemHomeMenuListener != null) {
            switch (v.getId()) {
            case R.id.dlg_home_menu_btLogin:
                onSelectItemHomeMenuListener.onSelectedItemLogin();
                break;

            case R.id.dlg_home_menu_btLogout:
                onSelectItemHomeMenuListener.onSelectedItemLogout();
                break;

            case R.id.dlg_home_menu_btRegister:
                onSelectItemHomeMenuListener.onSelectedItemRegister();
                break;

            case R.id.dlg_home_menu_btDelivery:
                onSelectItemHomeMenuListener.onSelectedItemDelivery();
                break;

            case R.id.dlg_home_menu_btCoupon:
                onSelectItemHomeMenuListener.onSelectedItemCoupon();
                break;

            case R.id.dlg_home_menu_btEvent:
                onSelectItemHomeMenuListener.onSelectedItemEvent();
                break;

            case R.id.dlg_home_menu_btCart:
                onSelectItemHomeMenuListener.onSelectedItemCart();
                break;

            case R.id.dlg_home_menu_btSet:
                onSelectItemHomeMenuListener.onSelectedItemSet();
                break;

            // Two separate buttons lead to the same callback.
            case R.id.dlg_home_menu_btServiceCenter:
            case R.id.dlg_home_menu_btServiceCenter2:
                onSelectItemHomeMenuListener.onSelectedItemServiceCenter();
                break;

            case R.id.dlg_home_menu_btEditProfile:
                onSelectItemHomeMenuListener.onSelectedItemEditProfile();
                break;

            case R.id.dlg_home_menu_btContact:
                onSelectItemHomeMenuListener.onSelectedItemContact();
                break;

            case R.id.dlg_home_menu_btAccountName:
                onSelectItemHomeMenuListener.onSelectedItemAccountManager();
                break;

            case R.id.dlg_home_menu_btApplicationDocument:
                onSelectItemHomeMenuListener.onSelectedItemApplicationDocument();
                break;
                
            case R.id.dlg_home_menu_btAllProduct:
                onSelectItemHomeMenuListener.onSelectedItemAllProduct();
                break;
                
            case R.id.dlg_home_menu_btByLarge:
                onSelectItemHomeMenuListener.onSelectedItemByLarge();
                break;
            }
        }
    }
}
