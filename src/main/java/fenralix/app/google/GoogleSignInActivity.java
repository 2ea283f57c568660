/*
 * Google's sign-in: loads the account's photos into PhotoImageContents.SNS entry 2.
 */
package fenralix.app.google;

import fenralix.app.R;
import fenralix.app.SNSLoginActivity;

public class GoogleSignInActivity extends SNSLoginActivity {

    public GoogleSignInActivity() {
        super(2, "google", R.string.default_google_api_url, true);
    }
}
