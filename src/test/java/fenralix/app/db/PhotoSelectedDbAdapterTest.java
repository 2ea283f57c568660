package fenralix.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fenralix.app.data.PhotoImageContents.SelThumb;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectedDbAdapterTest {

    private static SelThumb thumb(int type, long id, int page, boolean low) {
        SelThumb selThumb = new SelThumb();
        selThumb.Type = type;
        selThumb.ThumbIds = id;
        selThumb.PageNo = page;
        selThumb.IsLow = low;
        return selThumb;
    }

    @Test
    public void savedSelectionComesBackPerProductTypeUntilDeleted() {
        PhotoSelectedDbAdapter db = new PhotoSelectedDbAdapter(RuntimeEnvironment.getApplication()).open();
        ArrayList<SelThumb> list = new ArrayList<>();
        list.add(thumb(0, 7_000_000_000L, 1, true));
        list.add(thumb(4, 2, 0, false));
        db.UpdatePhotoSelectedInfo(list, 25);
        db.UpdatePhotoSelectedInfo(new ArrayList<>(list.subList(1, 2)), 26);
        db.UpdatePhotoSelectedInfo(list, 25);

        ArrayList<SelThumb> back = db.getPhotoIdList(25);
        assertEquals(2, back.size());
        assertEquals(0, back.get(0).Type);
        assertEquals(Long.valueOf(7_000_000_000L), back.get(0).ThumbIds);
        assertEquals(1, back.get(0).PageNo);
        assertTrue(back.get(0).IsLow);
        assertEquals(4, back.get(1).Type);

        db.DeletePhotoSelectedInfo(25);
        assertTrue(db.getPhotoIdList(25).isEmpty());
        assertEquals(1, db.getPhotoIdList(26).size());
        db.close();
    }
}
