/*
 * The app's start: one button that opens the home menu. Menu items and products open their
 * pages on the shop server; "all products" lists the products and "logout" forgets the login.
 */
package fenralix.app;

import android.content.Intent;
import android.os.Bundle;

import fenralix.app.data.PhotoImageContents;
import fenralix.app.dialog.AllProductsDialog;
import fenralix.app.dialog.HomeMenuDialog;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.photocard.PhotocardOptionActivity;
import fenralix.app.utils.Utils;

public class MainActivity extends BaseActivity implements HomeMenuDialog.OnSelectItemHomeMenuListener, AllProductsDialog.OnSelectProductListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.activity_main_btMenu).setOnClickListener(v -> {
            // A new dialog each time, since the menu reads the login state when it is created.
            HomeMenuDialog dialog = new HomeMenuDialog(this);
            dialog.setOnSelectItemHomeMenuListener(this);
            dialog.show();
        });
    }

    /** Opens a menu item's page: every item's page is /menu/<page>.asp on the shop server. */
    private void openMenuPage(int titleId, String page) {
        openPage(getString(titleId), "/menu/" + page + ".asp");
    }

    private void openPage(String title, String path) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", Utils.getServer(this) + path);
        startActivity(intent);
    }

    @Override
    public void onSelectedProduct(String productId, String endPoint) {
        // A product with its own screen gets a case here; the others are pages of the shop.
        switch (productId) {
            case "25":
                // the transparent photocard: its photos are picked first
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("TYPE", 25);
                PhotoImageContents.selectedThumbIds.clear();
                startActivity(intent);
                break;
            case "26":
                startActivity(new Intent(this, PhotocardOptionActivity.class));
                break;
            default:
                openPage(getString(R.string.home_menu_all_product), endPoint);
                break;
        }
    }

    @Override
    public void onSelectedItemAllProduct() {
        AllProductsDialog dialog = new AllProductsDialog(this);
        dialog.setOnSelectProductListener(this);
        dialog.show();
    }

    @Override
    public void onSelectedItemLogout() {
        getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE).edit().remove(Utils.PREF_LOGIN_USERNAME).apply();
    }

    @Override
    public void onSelectedItemEditProfile() {
        openMenuPage(R.string.home_menu_edit_profile, "edit_profile");
    }

    @Override
    public void onSelectedItemRegister() {
        openMenuPage(R.string.home_menu_register, "register");
    }

    @Override
    public void onSelectedItemLogin() {
        openMenuPage(R.string.home_menu_login, "login");
    }

    @Override
    public void onSelectedItemAccountManager() {
        openMenuPage(R.string.home_menu_account, "account");
    }

    @Override
    public void onSelectedItemDelivery() {
        openMenuPage(R.string.home_menu_delivery, "delivery");
    }

    @Override
    public void onSelectedItemCoupon() {
        openMenuPage(R.string.home_menu_coupon, "coupon");
    }

    @Override
    public void onSelectedItemEvent() {
        openMenuPage(R.string.home_menu_event, "event");
    }

    @Override
    public void onSelectedItemCart() {
        openMenuPage(R.string.home_menu_cart, "cart");
    }

    @Override
    public void onSelectedItemSet() {
        openMenuPage(R.string.home_menu_set, "set");
    }

    @Override
    public void onSelectedItemServiceCenter() {
        openMenuPage(R.string.home_menu_service_center, "service_center");
    }

    @Override
    public void onSelectedItemContact() {
        openMenuPage(R.string.home_menu_contact, "contact");
    }

    @Override
    public void onSelectedItemApplicationDocument() {
        openMenuPage(R.string.home_menu_application_document, "application_document");
    }

    @Override
    public void onSelectedItemByLarge() {
        openMenuPage(R.string.home_menu_by_large, "by_large");
    }
}
