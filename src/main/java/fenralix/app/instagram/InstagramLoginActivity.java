/*
 * Instagram's sign-in: loads the account's first page of photos into PhotoImageContents.SNS
 * entry 4 and saves the session, with which the picker loads the next pages when its grid is
 * scrolled to the bottom.
 */
package fenralix.app.instagram;

import fenralix.app.R;
import fenralix.app.SNSLoginActivity;
import fenralix.app.utils.Utils;

public class InstagramLoginActivity extends SNSLoginActivity {

    public InstagramLoginActivity() {
        super(4, "instagram", R.string.default_instagram_api_url, false);
    }

    @Override
    protected void onSignedIn(String session) {
        InstagramRequest.apiUrl = apiUrl;
        getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE).edit().putString("account_instagram_session", session).apply();
    }
}
