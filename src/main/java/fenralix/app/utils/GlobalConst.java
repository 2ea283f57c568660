/*
 * Folders the app writes to: the downloaded photocard config and the photos taken from each
 * social source (index = PhotoImageContents.SNS entry: 0 device, 1 Kakao, 2 Google, 3 Facebook,
 * 4 Instagram). Each ends with a separator so a file name can follow.
 */
package fenralix.app.utils;

import android.os.Environment;

public class GlobalConst {

    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenralix/";

    public static final String PHOTOCARD_DOWNLOAD_DIR = APP_DIR + "photocard/";

    public static final String[] PHOTO_FROM_SNS_DIR = {
            APP_DIR + "sns/phone/",
            APP_DIR + "sns/kakao/",
            APP_DIR + "sns/google/",
            APP_DIR + "sns/facebook/",
            APP_DIR + "sns/instagram/"
    };
}
