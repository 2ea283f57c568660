/*
 * Kakao's sign-in: loads the account's photos into PhotoImageContents.SNS entry 1.
 */
package fenralix.app.kakao;

import fenralix.app.R;
import fenralix.app.SNSLoginActivity;

public class KakaoLoginActivity extends SNSLoginActivity {

    public KakaoLoginActivity() {
        super(1, "kakao", R.string.default_kakao_api_url, true);
    }
}
