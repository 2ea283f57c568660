/*
 * The viewer for pickers without repeated photos: as ImageZoomViewerDuplicationActivity, but the
 * recommended size comes in the extras "MIN_WIDTH" and "MIN_HEIGHT".
 */
package fenralix.app.gallery;

public class ImageZoomViewerAiroActivity extends ImageZoomViewerDuplicationActivity {

    @Override
    protected int[] getMinSize() {
        return new int[]{getIntent().getIntExtra("MIN_WIDTH", 0), getIntent().getIntExtra("MIN_HEIGHT", 0)};
    }
}
