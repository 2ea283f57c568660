/*
 * Drives MainActivity under Robolectric through its home menu dialog. Each test builds a fresh
 * resumed activity, may write a login name into the shared preferences, taps the menu button and
 * then a button inside the dialog. After every click the main looper is idled so posted work runs
 * before the test reads the newest dialog or the next started intent from Robolectric's shadows.
 * Pages are checked as WebViewActivity intents that carry URL and TITLE extras, and product
 * choices as GalleryActivity or PhotocardOptionActivity intents.
 */
package fenralix.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fenralix.app.data.PhotoImageContents;
import fenralix.app.dialog.AllProductsDialog;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.photocard.PhotocardOptionActivity;
import fenralix.app.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The product-page assertion builds its expected URL from this base, while the menu-item check
     * spells the same host and port out in its regex, so the two have to be changed together.
     */
    private static final String SERVER = "http://127.0.0.1:8080";

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so the menu button is laid
        // out and isShown() can pass.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void saveLogin(String username) {
        // commit() writes synchronously, so the username is already stored when the next openMenu
        // builds the dialog; the menu test shows that this key decides which section appears and
        // what account name is displayed.
        activity.getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE).edit().putString(Utils.PREF_LOGIN_USERNAME, username).commit();
    }

    /** Taps the start's button and returns the home menu it opens. */
    private Dialog openMenu() {
        // Fails straight away if the button is not visible on the resumed activity.
        View button = activity.findViewById(R.id.activity_main_btMenu);
        assertTrue(button.isShown());
        button.performClick();
        shadowOf(getMainLooper()).idle();
        // Idling first lets the dialog's show() take effect; the newest dialog is then whatever
        // the click opened.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each item the tests tap must close its dialog, or this assertion fails; the dialog returned
     * is the one that item opened, or else the dismissed dialog itself.
     */
    private Dialog tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private Intent nextPage() {
        // Takes the next started intent off the shadow's queue, so a second call returns the
        // launch after it; when nothing was started the value is null and the next line fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void menuOpensFullScreenWithTheSectionOfTheLoginState() {
        Dialog menu = openMenu();
        assertTrue(menu.isShowing());
        WindowManager.LayoutParams window = menu.getWindow().getAttributes();
        // Both window dimensions set to MATCH_PARENT is what makes the menu full screen.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.height);
        assertTrue(menu.findViewById(R.id.dlg_home_menu_vNotYetLogin).isShown());
        assertFalse(menu.findViewById(R.id.dlg_home_menu_vDidLogin).isShown());
        // Closing the first menu before saving the login makes the second dialog start from the
        // stored name, since the section shown depends on the login state at the moment the menu
        // opens.
        menu.dismiss();

        saveLogin("mina");
        menu = openMenu();
        assertFalse(menu.findViewById(R.id.dlg_home_menu_vNotYetLogin).isShown());
        assertTrue(menu.findViewById(R.id.dlg_home_menu_vDidLogin).isShown());
        assertEquals("mina", ((TextView) menu.findViewById(R.id.dlg_home_menu_btAccountName)).getText().toString());
    }

    @Test
    public void menuItemsCloseTheMenuAndOpenTheirPagesOnTheServer() {
        saveLogin("mina");
        // The list mixes logged-out and logged-in buttons; performClick runs a view's click
        // listener even while its section is hidden.
        int[] items = {R.id.dlg_home_menu_btLogin, R.id.dlg_home_menu_btRegister, R.id.dlg_home_menu_btServiceCenter2,
                R.id.dlg_home_menu_btAccountName, R.id.dlg_home_menu_btEditProfile, R.id.dlg_home_menu_btServiceCenter,
                R.id.dlg_home_menu_btByLarge, R.id.dlg_home_menu_btCart, R.id.dlg_home_menu_btCoupon,
                R.id.dlg_home_menu_btDelivery, R.id.dlg_home_menu_btEvent, R.id.dlg_home_menu_btApplicationDocument,
                R.id.dlg_home_menu_btContact, R.id.dlg_home_menu_btSet};
        Set<String> pages = new HashSet<>();
        for (int id : items) {
            tap(openMenu(), id);
            Intent page = nextPage();
            // Every URL must be the server's /menu/ path, then one run of letters, digits or
            // underscores, then .asp.
            assertTrue(page.getStringExtra("URL").matches("http://127\\.0\\.0\\.1:8080/menu/\\w+\\.asp"));
            assertFalse(page.getStringExtra("TITLE").isEmpty());
            pages.add(page.getStringExtra("URL"));
        }
        // the two service center buttons share one page
        assertEquals(items.length - 1, pages.size());
        // A further menu round trip, checking that the cart page gets the cart string resource as
        // its title.
        assertEquals(activity.getString(R.string.home_menu_cart), pageOf(R.id.dlg_home_menu_btCart).getStringExtra("TITLE"));
    }

    private Intent pageOf(int id) {
        tap(openMenu(), id);
        return nextPage();
    }

    @Test
    public void logoutForgetsTheLogin() {
        saveLogin("mina");
        tap(openMenu(), R.id.dlg_home_menu_btLogout);
        // Logout clears the stored login, opens no page and leaves the logged-out section for the
        // next menu.
        assertFalse(Utils.getLoginState(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(openMenu().findViewById(R.id.dlg_home_menu_vNotYetLogin).isShown());
    }

    @Test
    public void allProductsListsTheCategoriesKeepsOneOpenAndOpensAProductPage() throws Exception {
        // The dialog returned is the all-products dialog that the item opened, because the menu
        // itself has already been dismissed.
        Dialog list = tap(openMenu(), R.id.dlg_home_menu_btAllProduct);
        assertTrue(list instanceof AllProductsDialog && list.isShowing());
        ExpandableListView categories = list.findViewById(R.id.dlg_all_products_elvContent);
        // The category adapter arrives asynchronously, so this polls up to 100 times with 20 ms of
        // real sleep and a looper idle in between, about two seconds; if it is still null, the
        // count check fails.
        for (int i = 0; i < 100 && categories.getExpandableListAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // The first category row shows its new badge and the second hides it.
        assertEquals(3, categories.getExpandableListAdapter().getGroupCount());
        assertEquals("사진인화", categoryName(categories, 0));
        assertEquals(View.VISIBLE, categories.getChildAt(0).findViewById(R.id.item_expandable_list_view_all_product_category_imvNew).getVisibility());
        assertEquals(View.GONE, categories.getChildAt(1).findViewById(R.id.item_expandable_list_view_all_product_category_imvNew).getVisibility());

        toggle(categories, 0);
        assertTrue(categories.isGroupExpanded(0));
        // rows: category 0, its products, category 1
        toggle(categories, 3);
        assertTrue(categories.isGroupExpanded(2));
        assertFalse(categories.isGroupExpanded(0));

        // rows: category 0, category 1, category 2, its products
        RecyclerView products = (RecyclerView) categories.getChildAt(3);
        products.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(list.isShowing());
        // Picking a product closes the list and opens its product page.
        assertEquals(SERVER + "/product/photo_book.asp", nextPage().getStringExtra("URL"));
    }

    @Test
    public void photocardProductsOpenTheirOwnScreens() {
        // Seeds the shared static selection so the check below can show that opening the picker
        // empties it.
        PhotoImageContents.selectedThumbIds.add(new PhotoImageContents.SelThumb());
        // The product code string comes through as the int TYPE extra, 25 here, and this pair
        // leads to the gallery, while the code 26 with the photocard path leads to the option
        // screen.
        activity.onSelectedProduct("25", "/product/trans_photocard.asp");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(25, intent.getIntExtra("TYPE", 0));
        // the picker starts with an empty shared selection
        assertTrue(PhotoImageContents.selectedThumbIds.isEmpty());
        activity.onSelectedProduct("26", "/product/photocard.asp");
        assertEquals(PhotocardOptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The row argument is a visible child position, not a group index, and positions shift
     * whenever a group above is expanded.
     */
    private static String categoryName(ExpandableListView categories, int row) {
        return ((TextView) categories.getChildAt(row).findViewById(R.id.item_expandable_list_view_all_product_category_tvName)).getText().toString();
    }

    private static void toggle(ExpandableListView categories, int row) {
        // Clicks the row's own toggle button and idles so the expand or collapse has taken effect
        // before the next row lookup.
        categories.getChildAt(row).findViewById(R.id.item_expandable_list_view_all_product_category_btToggle).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
