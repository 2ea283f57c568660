/*
 * Base of the photo picker. On creation it reads the device's photos from the media store into
 * GalleryContents on a background thread behind waitDlg, counting mLoadCount up to count (the
 * store's number of photos); the picker waits for the two to meet. It also holds what the picker
 * shares: the slots (select_Image_status, one list of taken/free per page), the image loader and
 * its options, and the strip adapter of chosen photos.
 */
package fenralix.app.photoprint;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.adapter.SelectedPhotoAdapter;
import fenralix.app.dialog.AlertDlg;
import fenralix.app.dialog.LoadingDialog;
import fenralix.app.utils.GlobalFunction;
import fenralix.app.utils.Utils;

public class GalleryBaseActivity extends BaseActivity {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_MODIFIED
    };

    /** For each page, for each slot on it, whether a photo fills it. */
    public ArrayList<ArrayList<Boolean>> select_Image_status = new ArrayList<>();
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    public LoadingDialog waitDlg;
    /** Photos read so far by the first load, and the store's number of photos (-1 until known). */
    public volatile int mLoadCount = 0;
    public volatile int count = -1;
    /** True while the first load runs; clearing it stops the load. */
    public volatile boolean isLoading = false;
    public SelectedPhotoAdapter mSelectedPhotoAdapter;

    /** Each message turns the loading indicator (R.id.imgLoading) a step and sends the next one. */
    public final Handler mloadingImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            View indicator = findViewById(R.id.imgLoading);
            if (indicator != null) {
                indicator.setRotation((indicator.getRotation() + 30) % 360);
            }
            mloadingImageHandler.sendEmptyMessageDelayed(0, 100);
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = Utils.getImageLoader(this);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        waitDlg = new LoadingDialog(this);
        waitDlg.setCancelable(false);
        waitDlg.show();
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadGallery(true);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        isLoading = false;
        mloadingImageHandler.removeMessages(0);
        if (waitDlg.isShowing()) {
            waitDlg.dismiss();
        }
        super.onDestroy();
    }

    /** Reads the media store again; true when its photos differ from those held. */
    public boolean reLoadGallery() {
        return loadGallery(false);
    }

    public void ShowAlertDialog(String msg) {
        new AlertDlg(this, msg).show();
    }

    /**
     * Reads every photo of the store, newest first, into new lists that replace GalleryContents'.
     * A photo already held keeps its object, so its selection marks stay. firstLoad counts
     * mLoadCount up to count and stops early when isLoading is cleared.
     */
    private synchronized boolean loadGallery(boolean firstLoad) {
        HashMap<Long, GalleryContents.GalleryFile> held = new HashMap<>();
        for (GalleryContents.GalleryFile file : GalleryContents.galleryFiles) {
            held.put(file.m_lThumbnailId, file);
        }
        Vector<GalleryContents.GalleryFile> files = new Vector<>();
        Vector<GalleryContents.GalleryDir> dirs = new Vector<>();
        boolean changed;
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            if (firstLoad) {
                count = cursor == null ? 0 : cursor.getCount();
            }
            changed = cursor != null && cursor.getCount() != held.size();
            while (cursor != null && cursor.moveToNext() && (isLoading || !firstLoad)) {
                GalleryContents.GalleryFile file = held.get(cursor.getLong(0));
                if (file == null) {
                    changed = true;
                    file = new GalleryContents.GalleryFile();
                }
                readFile(cursor, file);
                files.add(file);

                GalleryContents.GalleryDir dir = findDir(dirs, file.m_nDirId);
                if (dir == null) {
                    dir = new GalleryContents.GalleryDir();
                    dir.m_nId = file.m_nDirId;
                    dir.m_strName = cursor.getString(3);
                    dir.m_lMainThumbnailId = file.m_lThumbnailId;
                    dirs.add(dir);
                }
                dir.m_nFileCnt++;
                if (firstLoad && files.size() < count) {
                    mLoadCount = files.size();
                }
            }
        }
        GalleryContents.galleryFiles = files;
        GalleryContents.galleryDirs = dirs;
        if (firstLoad) {
            isLoading = false;
            // set last, so that the picker sees every photo once mLoadCount reaches count
            count = files.size();
            mLoadCount = files.size();
        }
        return changed;
    }

    private static void readFile(Cursor cursor, GalleryContents.GalleryFile file) {
        file.m_lThumbnailId = cursor.getLong(0);
        file.m_strFullPath = cursor.getString(1);
        file.m_nDirId = cursor.getInt(2);
        file.m_lSize = cursor.getLong(4);
        file.m_nWidth = cursor.getInt(5);
        file.m_nHeight = cursor.getInt(6);
        long taken = cursor.getLong(7);
        file.m_lCreateDate = taken > 0 ? taken : cursor.getLong(8) * 1000;
        file.m_strCreateDate = GlobalFunction.format(new Date(file.m_lCreateDate));
        file.m_strPhotoDate = file.m_strCreateDate;
        int dot = file.m_strFullPath.lastIndexOf('.');
        file.m_strFileExtension = dot < 0 ? "" : file.m_strFullPath.substring(dot + 1);
    }

    private static GalleryContents.GalleryDir findDir(Vector<GalleryContents.GalleryDir> dirs, int id) {
        for (GalleryContents.GalleryDir dir : dirs) {
            if (dir.m_nId == id) {
                return dir;
            }
        }
        return null;
    }
}
