/*
 * The picker's help screen. GalleryActivity opens it while the preference "gallery_help" in
 * "fenralix_photo" is true (its default); "don't show again" turns it off. Either button closes
 * the screen with RESULT_OK.
 */
package fenralix.app.gallery;

import android.os.Bundle;
import android.view.View;

import fenralix.app.BaseActivity;
import fenralix.app.R;

public class GalleryHelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_help);
        setResult(RESULT_OK);
        findViewById(R.id.btnNoMore).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNoMore) {
            getSharedPreferences("fenralix_photo", MODE_PRIVATE).edit().putBoolean("gallery_help", false).apply();
        }
        finish();
    }
}
