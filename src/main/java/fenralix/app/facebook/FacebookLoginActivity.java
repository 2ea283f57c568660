/*
 * Facebook's sign-in: loads the account's photos into PhotoImageContents.SNS entry 3.
 */
package fenralix.app.facebook;

import fenralix.app.R;
import fenralix.app.SNSLoginActivity;

public class FacebookLoginActivity extends SNSLoginActivity {

    public FacebookLoginActivity() {
        super(3, "facebook", R.string.default_facebook_api_url, true);
    }
}
