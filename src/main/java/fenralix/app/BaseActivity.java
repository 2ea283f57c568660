/*
 * The app's common Activity base: every screen of the app extends it.
 */
package fenralix.app;

import android.app.Activity;

public class BaseActivity extends Activity {
}
