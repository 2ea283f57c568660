/*
 * The device's photos and their folders as GalleryBaseActivity last read them from the media
 * store. GalleryActivity addresses files by their position in galleryFiles.
 */
package fenralix.app.photoprint;

import android.graphics.BitmapFactory;

import java.util.Vector;

public class GalleryContents {

    public static Vector<GalleryFile> galleryFiles = new Vector<>();

    public static Vector<GalleryDir> galleryDirs = new Vector<>();

    /** The file with this media-store id, or null. */
    public static GalleryFile getGalleryFileByThumbId(long thumbId) {
        for (GalleryFile file : galleryFiles) {
            if (file.m_lThumbnailId == thumbId) {
                return file;
            }
        }
        return null;
    }

    public static int getFileCntInDir(int dirId) {
        GalleryDir dir = getGalleryDirById(dirId);
        return dir == null ? 0 : dir.m_nFileCnt;
    }

    /** The folder with this bucket id, or null. */
    public static GalleryDir getGalleryDirById(int dirId) {
        for (GalleryDir dir : galleryDirs) {
            if (dir.m_nId == dirId) {
                return dir;
            }
        }
        return null;
    }

    /** One photo of the media store. */
    public static class GalleryFile {
        /** Its media-store id. */
        public long m_lThumbnailId;
        /** 0 when the store doesn't know it, -1 when the file can't be decoded. */
        public int m_nWidth;
        public int m_nHeight;
        public String m_strFullPath;
        public String m_strFileExtension;
        public long m_lSize;
        public String m_strPhotoDate;
        public boolean m_bSelected = false;
        public int m_nSelectedCount = 0;
        /** When it was taken (or else last changed), in ms. */
        public Long m_lCreateDate;
        /** The same day as "yyyy.M.d", as GlobalFunction.getTodayStr() gives it. */
        public String m_strCreateDate;
        /** Its position in GalleryActivity's grid list. */
        public int m_nGridPosition;
        /** The bucket id of its folder. */
        public int m_nDirId;

        /** Reads the width and height from the file itself (-1 each when it can't be decoded). */
        public void setImageSizeFromFile() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(m_strFullPath, options);
            m_nWidth = options.outWidth;
            m_nHeight = options.outHeight;
        }
    }

    /** One folder (media-store bucket). */
    public static class GalleryDir {
        public int m_nId;
        public String m_strName;
        public int m_nFileCnt;
        /** The id of the folder's newest photo, its cover. */
        public long m_lMainThumbnailId;
    }
}
