/*
 * Drives GalleryActivity over photos in a temporary folder registered with MediaStoreStandIn,
 * passing product TYPE 25 or 26 in the intent. setUp copies six sample photos, giving green a file
 * time one day earlier, empties the static selection and turns the help and the card guide off.
 * Tests then tap cells, strip thumbnails and buttons, and answer whichever dialog is showing. The
 * selection is read from PhotoImageContents.selectedThumbIds and from select_Image_status, one
 * list of slot flags per page, and the grid from mData and GalleryContents.galleryFiles. Every
 * step ends in settle, which sleeps in real time and advances the main looper so background loads
 * and posted work land; waitFor repeats this until a condition holds.
 */
package fenralix.app.gallery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import fenralix.app.R;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.data.SNSContents;
import fenralix.app.db.PhotoSelectedDbAdapter;
import fenralix.app.dialog.AlertDlg;
import fenralix.app.dialog.Confirm2Dlg;
import fenralix.app.dialog.ConfirmPurpleDlg;
import fenralix.app.dialog.PhotoCheckDlg;
import fenralix.app.dialog.PhotoCheckNewDlg;
import fenralix.app.dialog.SortTypeDlg;
import fenralix.app.dialog.TransPhotoCardGuideDlg;
import fenralix.app.kakao.KakaoLoginActivity;
import fenralix.app.photoprint.GalleryContents;
import fenralix.app.transparentphotocard.CardMakeProductActivity;
import fenralix.app.utils.GlobalConst;
import standin.media.MediaStoreStandIn;
import standin.server.StandInServer;

/**
 * The picker over the sample photos in the stand-in store. Grid: 0 today, 1 red, 2 gray (gif),
 * 3 yesterday, 4 green (low), 5 2023.5.14, 6 yellow (low), 7 blue, 8 2021.12.25, 9 orange.
 * Folders: Camera (red, green, yellow, blue) and Download (gray, orange).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so one test can pause and resume the same activity.
     */
    private ActivityController<GalleryActivity> controller;
    private GalleryActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        long now = System.currentTimeMillis();
        for (String name : new String[]{"Camera/red.jpg", "Camera/green.jpg", "Camera/blue.jpg", "Camera/yellow.jpg", "Download/orange.jpg", "Download/gray.gif"}) {
            File file = new File(tmp.getRoot(), name);
            file.getParentFile().mkdirs();
            Files.copy(new File("stubs/photos", name).toPath(), file.toPath());
            // 86,400,000 ms is one day, so green falls under the yesterday header while the others
            // stay under today unless their own date says otherwise.
            file.setLastModified(name.contains("green") ? now - 86_400_000 : now);
        }
        // Registering the root makes the picker's media queries list exactly these files.
        MediaStoreStandIn.register(tmp.getRoot());
        // The selection is static and the picker adds to it, so each test starts empty.
        PhotoImageContents.selectedThumbIds.clear();
        // With help off and the guide marked as seen, opening the picker shows neither the help
        // screen nor the guide dialog.
        prefs(false, true);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        // Some tests add files to the Kakao entry, so it is replaced with an empty one.
        PhotoImageContents.SNS.set(1, new SNSContents());
    }

    private static void prefs(boolean help, boolean guideSeen) {
        RuntimeEnvironment.getApplication().getSharedPreferences("fenralix_photo", 0).edit()
                .putBoolean("gallery_help", help).putBoolean("pref_key_trans_photo_card_guide", guideSeen).commit();
    }

    private void open(int type) {
        // Ten cells: the six photos plus the four date headers listed in the class comment.
        open(type, 10);
    }

    private void open(int type, int cells) {
        controller = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("TYPE", type)).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.recyclerView);
        // Waits until the RecyclerView has laid out that many children, so positions match the
        // class comment before any tap.
        waitFor(() -> grid.getChildCount() == cells);
    }

    /** Opens the folder sheet and picks its row (0 is all photos, 2 Download), which shows cells. */
    private void folder(int row, int cells) {
        click(R.id.layoutTitle);
        ((ViewGroup) activity.findViewById(R.id.layoutList)).getChildAt(row).performClick();
        waitFor(() -> grid.getChildCount() == cells);
    }

    private void tapStrip(int index) {
        // Settling first lets the strip lay out its thumbnails; the strip's first child is the
        // container whose children are the thumbnails, counted from the start.
        settle(1);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.selPhotoListView)).getChildAt(0)).getChildAt(index).performClick();
        settle(1);
    }

    private List<Boolean> slots() {
        // The first flag of each of the first four pages, which is enough for these tests because
        // each pick here takes one flag per page.
        return activity.select_Image_status.stream().map(page -> page.get(0)).limit(4).collect(Collectors.toList());
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds, each about 10 ms of real time plus 50 ms of looper time; if the
        // condition still fails, the assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue(done.getAsBoolean());
    }

    static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            // The real-time park lets background threads make progress, and idleFor then runs any
            // main-looper work due within the next 50 ms.
            LockSupport.parkNanos(10_000_000);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private View cell(int position) {
        return grid.getChildAt(position);
    }

    /** Touches view (in the grid) at its middle for holdMs. */
    private void touch(View view, long holdMs) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Adds the offset of each ancestor up to the grid to turn the view's centre into grid
        // coordinates, so view has to sit inside the grid.
        for (View v = view; v != grid; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The hold is looper time between down and up: 0 acts as a tap, and 1000 ms is long enough
        // for the long-press test to open the viewer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle(10);
    }

    private void tap(int position) {
        touch(cell(position), 0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle(10);
    }

    private static Dialog showing(Class<? extends Dialog> cls) {
        // The first dialog of that class that is still showing, or null when none is, which lets
        // tests check that a dialog did not appear.
        return ShadowDialog.getShownDialogs().stream().filter(d -> cls.isInstance(d) && d.isShowing()).findFirst().orElse(null);
    }

    /** Answers the showing cls dialog with its button id. */
    private static Dialog answer(Class<? extends Dialog> cls, int id) {
        Dialog dialog = showing(cls);
        dialog.findViewById(id).performClick();
        settle(10);
        return dialog;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private long takenSlots() {
        return activity.select_Image_status.stream().flatMap(List::stream).filter(b -> b).count();
    }

    private GalleryContents.GalleryFile file(int position) {
        // A grid item's data is an index into the static galleryFiles list, so header positions
        // are not meant to be passed here.
        return GalleryContents.galleryFiles.get(activity.mData.get(position).getData());
    }

    private long id(int position) {
        return file(position).m_lThumbnailId;
    }

    private static List<Long> selected() {
        // Thumbnail ids in selection order, one per entry, so a photo picked twice appears twice.
        return PhotoImageContents.selectedThumbIds.stream().map(t -> t.ThumbIds).collect(Collectors.toList());
    }

    @Test
    public void opensOnAllPhotosUnderDateHeaders() throws Exception {
        // a photo with no EXIF date and a file time of 0
        File old = new File(tmp.getRoot(), "Camera/old.jpg");
        Files.copy(new File(tmp.getRoot(), "Camera/red.jpg").toPath(), old.toPath());
        old.setLastModified(0);
        // Twelve cells: the seven photos and five headers, with the dateless photo under its own
        // last header at 10 and itself at 11.
        open(25, 12);
        assertEquals("모든 사진", text(R.id.txtDetailTitle));
        assertEquals("오늘", text(cell(0), R.id.txt_header));
        assertEquals("어제", text(cell(3), R.id.txt_header));
        assertEquals("2023년 5월 14일 일요일", text(cell(5), R.id.txt_header));
        assertEquals("2021년 12월 25일 토요일", text(cell(8), R.id.txt_header));
        assertEquals("촬영일 없음", text(cell(10), R.id.txt_header));
    }

    @Test
    public void sortDialogReordersAndFolderSheetSwitchesFolders() {
        open(25);
        click(R.id.txtSortType);
        // Oldest first: the 2021 header and orange, the 2023 header with yellow and blue,
        // yesterday with green, and so today's header lands at 7.
        answer(SortTypeDlg.class, R.id.btnSortOld);
        waitFor(() -> file(1).m_strFullPath.endsWith("orange.jpg"));
        assertEquals("오늘", text(cell(7), R.id.txt_header));

        click(R.id.layoutTitle);
        ViewGroup sheet = activity.findViewById(R.id.layoutList);
        assertTrue(sheet.isShown());
        // The all-photos row counts all six photos.
        assertEquals("6장", text(sheet.getChildAt(0), R.id.txtTotalCount));
        assertEquals("Download", text(sheet.getChildAt(2), R.id.txtGalleryName));
        // the rebuild runs here; the grid keeps its list until the rebuild hands the new one over
        List<Runnable> background = new ArrayList<>();
        // The captured background task is run here on the test thread, after the executor is
        // restored, so the grid still reports the old ten items until the result is posted back on
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        sheet.getChildAt(2).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.forEach(Runnable::run);
        assertEquals(10, grid.getAdapter().getItemCount());
        // Download shows four cells: gray and orange, each under its own date header.
        waitFor(() -> grid.getChildCount() == 4);
        assertFalse(sheet.isShown());
        assertEquals("Download", text(R.id.txtDetailTitle));
        // The oldest-first order stays after the folder switch, so orange is still at position 1.
        assertTrue(file(1).m_strFullPath.endsWith("orange.jpg"));
    }

    @Test
    public void tapFillsTheFirstFreeSlotAndAFailingPhotoAsksFirst() {
        open(25);
        // Red fills the first slot of page 0, and its cell shows the fill mark.
        tap(1);
        assertTrue(activity.select_Image_status.get(0).get(0));
        assertTrue(cell(1).findViewById(R.id.iv_fill).isShown());

        tap(2);
        // The gif comes up with the PNG reason, and No leaves it out.
        assertEquals(List.of("PNG"), ((PhotoCheckNewDlg) answer(PhotoCheckNewDlg.class, R.id.btnNo)).mSelReasons);
        tap(4);
        // Green is low; answering Yes adds it with IsLow set.
        assertEquals(List.of("LOW"), ((PhotoCheckNewDlg) answer(PhotoCheckNewDlg.class, R.id.btnYes)).mSelReasons);
        assertEquals(List.of(id(1), id(4)), selected());
        assertTrue(PhotoImageContents.selectedThumbIds.get(1).IsLow);
        assertEquals("2", text(R.id.txtSelCount));
    }

    @Test
    public void secondTapAddsThePhotoAgainAndCloseTakesOneBack() {
        open(25);
        tap(1);
        // A second tap adds the same photo again, and the cell shows the entry count.
        tap(1);
        assertTrue(cell(1).findViewById(R.id.tv_count).isShown());
        assertEquals("+2", text(cell(1), R.id.tv_count));

        // The close mark inside the cell takes back one entry and frees its slot.
        touch(cell(1).findViewById(R.id.iv_close), 0);
        assertEquals(List.of(id(1)), selected());
        assertFalse(cell(1).findViewById(R.id.tv_count).isShown());
        assertEquals(1, takenSlots());
    }

    @Test
    public void tappingAThumbnailInTheStripRemovesIt() {
        open(25);
        tap(1);
        tap(9);
        tap(1);
        // red picked twice: its newest entry goes, and the slot that entry held is freed
        tapStrip(0);
        assertEquals(List.of(id(1), id(9)), selected());
        // Picks were red on page 0, orange on page 1 and red on page 2; removing red's newer entry
        // frees page 2 only.
        assertEquals(List.of(true, true, false, false), slots());
        tap(7);
        // Blue fills the first free page, 2.
        assertEquals(2, PhotoImageContents.selectedThumbIds.get(2).PageNo);
        tapStrip(0);
        assertEquals(List.of(id(9), id(7)), selected());
        // Removing red this time frees page 0, leaving orange and blue on pages 1 and 2.
        assertEquals(List.of(false, true, true, false), slots());

        // blue, tapped in the strip while Download is shown, is removed and the picker stays
        folder(2, 4);
        // Strip position 1 is blue, the second entry after orange.
        tapStrip(1);
        assertEquals("1", text(R.id.txtSelCount));
        assertEquals("Download", text(R.id.txtDetailTitle));
        folder(0, 10);
        assertFalse(cell(7).findViewById(R.id.iv_fill).isShown());
        // Back on all photos, blue's cell is unmarked and the 2023 header at position 5 is not
        // marked as fully selected.
        assertFalse(activity.mData.get(5).isAllSelect());
    }

    @Test
    public void selectAllAndHeaderTapFillSlotsAskingAboutLowPhotosAndRemoveAllClears() {
        open(25);
        tap(9);
        tap(7);
        click(R.id.btnAllSelect);
        // the walk starts at the first photo; green is low: add it; then yellow is low: skip
        // it; the gif is left out
        assertEquals(List.of("LOW"), ((PhotoCheckDlg) answer(PhotoCheckDlg.class, R.id.btnYes)).mSelReasons);
        answer(PhotoCheckDlg.class, R.id.btnNo);
        // Photos already picked are not added again, so only red and green follow orange and blue,
        // using four slots.
        assertEquals(List.of(id(9), id(7), id(1), id(4)), selected());
        assertEquals(4, takenSlots());

        click(R.id.btnAllRemoveSelected);
        assertTrue(selected().isEmpty());
        assertEquals(0, takenSlots());

        tap(1);
        // Position 5 is the 2023 header; tapping it picks that day's photos, yellow and blue, and
        // yellow's low prompt appears.
        tap(5);
        ((CheckBox) showing(PhotoCheckDlg.class).findViewById(R.id.chkAll)).setChecked(true);
        // With apply-to-all checked, Yes adds yellow, and the day's header is then marked as fully
        // selected.
        answer(PhotoCheckDlg.class, R.id.btnYes);
        assertEquals(List.of(id(1), id(6), id(7)), selected());
        assertTrue(activity.mData.get(5).isAllSelect());

        // blue again, then the header clears the day: every entry of its photos and just their
        // slots
        tap(7);
        // Picks are now red, yellow, blue and blue; tapping the header takes out all three day
        // entries and frees pages 1 to 3.
        tap(5);
        assertEquals(List.of(id(1)), selected());
        assertEquals(List.of(true, false, false, false), slots());
        tap(1);
        // The next red fills the first free slot, page 1.
        assertEquals(1, PhotoImageContents.selectedThumbIds.get(1).PageNo);

        // six picks, as many as the device holds; select-all on Download still adds orange
        for (int i = 0; i < 4; i++) {
            tap(1);
        }
        folder(2, 4);
        click(R.id.btnAllSelect);
        assertEquals(7, selected().size());
        // Orange is at position 3 in the Download view, after the today header, gray and the 2021
        // header, and is the seventh entry.
        assertEquals(id(3), (long) selected().get(6));
    }

    @Test
    public void longPressOpensTheViewer() {
        open(25);
        touch(cell(7), 1000);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageZoomViewerDuplicationActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the galleryFiles index of the pressed cell as its Sel extra.
        assertEquals(activity.mData.get(7).getData().intValue(), viewer.getIntExtra("Sel", -1));
    }

    @Test
    public void nextAsksWhenSlotsAreLeftThenGoesOnByProductType() {
        open(25);
        tap(1);
        click(R.id.btnNext);
        // With slots still free, Next asks first; confirming starts CardMakeProductActivity for
        // type 25 and finishes the picker.
        answer(ConfirmPurpleDlg.class, R.id.btnYes);
        assertEquals(CardMakeProductActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The selection is static, so it is cleared before the picker for type 26 is opened.
        PhotoImageContents.selectedThumbIds.clear();
        open(26);
        click(R.id.btnNext);
        // With nothing picked, Next shows an alert instead of going on.
        assertEquals("사진을 선택해 주십시오.", text(answer(AlertDlg.class, R.id.btnAlertOk).getWindow().getDecorView(), R.id.txtAlertMessage));
        // 34 photos, two slots a card: the 18th (green, low) still asks and gets its own slot
        for (int i = 0; i < 17; i++) {
            tap(1);
        }
        tap(4);
        answer(PhotoCheckNewDlg.class, R.id.btnYes);
        assertEquals("34", text(R.id.txtMaxCount));
        // Seventeen red picks plus green make eighteen taken slots against the shown maximum of
        // 34.
        assertEquals(18, takenSlots());
        click(R.id.btnNext);
        answer(ConfirmPurpleDlg.class, R.id.btnYes);
        // For type 26 the picker finishes with RESULT_OK after the confirm, as it started no new
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundSavesTheSelectionReopeningOffersItAndBackForgetsIt() {
        open(25);
        tap(1);
        tap(7);
        // between them, a Kakao photo of the loaded source, then one that is no longer in it
        SNSContents.SNSImageFile kakao = new SNSContents.SNSImageFile();
        kakao.m_strFileExtension = "jpg";
        kakao.m_nWidth = kakao.m_nHeight = 2000;
        PhotoImageContents.SNS.get(1).SNSFiles.add(kakao);
        // Inserting at thumbId plus one puts the Kakao entries between red and blue: red, Kakao 0,
        // Kakao 1, blue.
        for (long thumbId : new long[]{0, 1}) {
            PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
            selThumb.Type = 1;
            selThumb.ThumbIds = thumbId;
            PhotoImageContents.selectedThumbIds.add((int) thumbId + 1, selThumb);
        }
        // Hiding the UI saves the current selection for type 25.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        List<Long> saved = selected();
        // remove(int) drops index 2, the Kakao entry whose file is not in the source, which
        // restoring leaves out.
        saved.remove(2);
        PhotoImageContents.selectedThumbIds.clear();

        open(26);
        // A saved type 25 selection is not offered when the picker opens for type 26.
        assertNull(showing(Confirm2Dlg.class));
        open(25);
        answer(Confirm2Dlg.class, R.id.btnYes);
        assertEquals(saved, selected());
        assertEquals(1, PhotoImageContents.selectedThumbIds.get(1).Type);
        // Red, the Kakao photo and blue take three slots after the restore, and blue's cell gets
        // its mark again.
        assertEquals(3, takenSlots());
        waitFor(() -> cell(7).findViewById(R.id.iv_fill).isShown());

        click(R.id.btnBack);
        answer(ConfirmPurpleDlg.class, R.id.btnYes);
        // Confirming Back empties the selection and the saved list for type 25.
        assertTrue(activity.isFinishing() && selected().isEmpty());
        assertTrue(new PhotoSelectedDbAdapter(activity).open().getPhotoIdList(25).isEmpty());
    }

    @Test
    public void helpAndTheCardGuideShowUntilTurnedOff() {
        prefs(true, false);
        open(25);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryHelpActivity.class.getName(), help.getComponent().getClassName());
        GalleryHelpActivity helpScreen = Robolectric.buildActivity(GalleryHelpActivity.class, help).setup().get();
        helpScreen.findViewById(R.id.btnNoMore).performClick();
        // The help screen's result is handed back to the picker by hand, after which the card
        // guide dialog appears.
        shadowOf(activity).receiveResult(help, shadowOf(helpScreen).getResultCode(), null);
        answer(TransPhotoCardGuideDlg.class, R.id.btnNoMore);

        open(25);
        // Both stay hidden once turned off, so the second open starts nothing and shows no guide.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(showing(TransPhotoCardGuideDlg.class));
    }

    @Test
    public void returningReloadsNewPhotosAndKeepsTheSelectionMarks() throws Exception {
        open(25);
        tap(1);
        long red = id(1);
        Files.copy(new File(tmp.getRoot(), "Camera/red.jpg").toPath(), new File(tmp.getRoot(), "Camera/red2.jpg").toPath());
        controller.pause().resume();
        // The pause and resume rescan the folder; red2 adds an eleventh cell under today's header.
        waitFor(() -> grid.getChildCount() == 11);
        // Red keeps its selected count across the reload.
        assertEquals(1, GalleryContents.getGalleryFileByThumbId(red).m_nSelectedCount);
    }

    @Test
    public void socialPhotosPickedAreDownloadedBeforeGoingOn() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/standin/server/www"), 0).start();
        // Points the Kakao login at the sample folder on a fresh server.
        RuntimeEnvironment.getApplication().getSharedPreferences("fenralix_photo", 0).edit().putString("kakao_api_url", server.getAddress() + "/kakao").commit();
        open(25);
        click(R.id.btnSNSKakao);
        Intent login = shadowOf(activity).getNextStartedActivity();
        Activity kakao = Robolectric.buildActivity(KakaoLoginActivity.class, login).setup().get();
        waitFor(kakao::isFinishing);
        // The login's result is handed back to the picker, which then shows the Kakao photos.
        shadowOf(activity).receiveResult(login, shadowOf(kakao).getResultCode(), null);
        waitFor(() -> grid.getChildCount() == 3);
        tap(0);
        // The Kakao photo picked prompts a check dialog, and Yes adds it.
        answer(PhotoCheckNewDlg.class, R.id.btnYes);
        click(R.id.btnNext);
        answer(ConfirmPurpleDlg.class, R.id.btnYes);
        waitFor(activity::isFinishing);
        // After the confirm, the picked Kakao photo has been downloaded under its stored name into
        // the Kakao directory.
        assertTrue(new File(GlobalConst.PHOTO_FROM_SNS_DIR[1] + PhotoImageContents.SNS.get(1).SNSFiles.get(0).m_strName).isFile());
        server.stop();
    }
}
