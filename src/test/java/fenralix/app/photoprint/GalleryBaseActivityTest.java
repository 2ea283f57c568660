package fenralix.app.photoprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class GalleryBaseActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsThePhotosOfTheStoreAndReloadsOnlyOnChange() throws Exception {
        File camera = tmp.newFolder("Camera");
        File red = new File(camera, "red.jpg");
        Files.copy(new File("stubs/photos/Camera/red.jpg").toPath(), red.toPath());
        Files.copy(new File("stubs/photos/Download/orange.jpg").toPath(), tmp.newFolder("Download").toPath().resolve("orange.jpg"));
        MediaStoreStandIn.register(tmp.getRoot());

        GalleryBaseActivity activity = Robolectric.buildActivity(GalleryBaseActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.mLoadCount != activity.count; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, activity.count);
        assertEquals(2, activity.mLoadCount);

        GalleryContents.GalleryFile newest = GalleryContents.galleryFiles.get(0);
        assertEquals(red.getAbsolutePath(), newest.m_strFullPath);
        assertEquals(400, newest.m_nWidth);
        assertEquals(600, newest.m_nHeight);
        assertEquals(red.length(), newest.m_lSize);
        assertEquals("jpg", newest.m_strFileExtension);
        assertEquals("2021.12.25", GalleryContents.galleryFiles.get(1).m_strCreateDate);
        assertEquals(2, GalleryContents.galleryDirs.size());
        assertEquals("Camera", GalleryContents.getGalleryDirById(newest.m_nDirId).m_strName);
        assertEquals(newest.m_lThumbnailId, GalleryContents.galleryDirs.get(0).m_lMainThumbnailId);

        newest.m_nSelectedCount = 2;
        assertFalse(activity.reLoadGallery());
        Files.copy(red.toPath(), new File(camera, "red2.jpg").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        assertTrue(activity.reLoadGallery());
        assertEquals(3, GalleryContents.galleryFiles.size());
        assertEquals(2, GalleryContents.getFileCntInDir(newest.m_nDirId));
        assertEquals(2, GalleryContents.getGalleryFileByThumbId(newest.m_lThumbnailId).m_nSelectedCount);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
