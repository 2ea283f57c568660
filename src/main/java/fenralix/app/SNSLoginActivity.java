/*
 * The sign-in screen the four social sources share: it signs in to the source, loads the
 * account's photos from the source's photo API into its PhotoImageContents.SNS entry (files
 * filled as the picker's InstagramDownloadTask fills them, m_lThumbnailId being the position),
 * then finishes with RESULT_OK, or RESULT_CANCELED when sign-in or loading fails.
 */
package fenralix.app;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import fenralix.app.data.PhotoImageContents;
import fenralix.app.data.SNSContents;
import fenralix.app.utils.Utils;
import standin.signin.SignIn;

/**
 * A subclass fixes its source through the constructor. onCreate signs in on the main thread,
 * LoadTask loads the photo list in the background, and onPostExecute writes it into the shared
 * entry and finishes the activity.
 */
public abstract class SNSLoginActivity extends BaseActivity {

    private final int snsType;
    private final String service;
    /**
     * A string resource id, read with getString only when no preference is stored.
     */
    private final int defaultApiUrl;
    private final boolean allPages;

    /** The source's photo API: the preference "<service>_api_url", by default this machine. */
    protected String apiUrl;

    /** snsType: the SNS entry; allPages: follow paging.next to the end, else load the first page. */
    protected SNSLoginActivity(int snsType, String service, int defaultApiUrl, boolean allPages) {
        this.snsType = snsType;
        this.service = service;
        this.defaultApiUrl = defaultApiUrl;
        this.allPages = allPages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apiUrl is set before sign-in, so onSignedIn can already use it.
        apiUrl = getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE).getString(service + "_api_url", getString(defaultApiUrl));
        String session = SignIn.signIn(service);
        // A null session ends the screen at once and no load task is started.
        if (session == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        onSignedIn(session);
        new LoadTask().execute(session);
    }

    /** Called with the session once signed in, before the photos load. */
    protected void onSignedIn(String session) {
    }

    private class LoadTask extends AsyncTask<String, Void, Vector<SNSContents.SNSImageFile>> {

        @Override
        protected Vector<SNSContents.SNSImageFile> doInBackground(String... session) {
            try {
                // Any failure while loading, whether network, JSON, image or date, comes back as
                // null, which onPostExecute reports as RESULT_CANCELED.
                return load(session[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Vector<SNSContents.SNSImageFile> files) {
            if (files != null) {
                // snsType indexes PhotoImageContents.SNS, which holds entries 0 to 4. On failure
                // the entry's earlier files stay as they were.
                SNSContents contents = PhotoImageContents.SNS.elementAt(snsType);
                // The list is replaced, not appended to, so each file's m_lThumbnailId stays equal
                // to its index in SNSFiles.
                contents.SNSFiles.clear();
                contents.SNSFiles.addAll(files);
                contents.Image_count = files.size();
            }
            setResult(files != null ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    private Vector<SNSContents.SNSImageFile> load(String session) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("fields", "id,media_count,username"));
        // media_count counts every kind of media. It only bounds the paging below.
        int mediaCount = new JSONObject(request(apiUrl, "GET", "/me", params, session)).getInt("media_count");
        params.clear();
        params.add(new BasicNameValuePair("fields", "id,media_type,media_url,timestamp"));
        String page = request(apiUrl, "GET", "/me/media", params, session);
        Vector<SNSContents.SNSImageFile> files = new Vector<>();
        while (page != null) {
            JSONObject json = new JSONObject(page);
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if (data.getJSONObject(i).getString("media_type").equals("IMAGE")) {
                    // Media other than IMAGE are skipped, and the position is files.size(), so
                    // positions stay dense: a page of IMAGE, VIDEO, IMAGE gives positions 0 and 1.
                    files.add(imageFile(files.size(), data.getJSONObject(i)));
                }
            }
            JSONObject paging = json.optJSONObject("paging");
            // Paging stops when allPages is false, once the image count reaches mediaCount, or
            // when no next link exists. The next link is read directly as given, not through
            // request.
            page = allPages && files.size() < mediaCount && paging != null && paging.has("next")
                    ? Utils.readHttp("GET", paging.getString("next")) : null;
        }
        return files;
    }

    private static SNSContents.SNSImageFile imageFile(int position, JSONObject item) throws Exception {
        SNSContents.SNSImageFile file = new SNSContents.SNSImageFile();
        String url = item.getString("media_url");
        String path = url.split("\\?")[0];
        file.m_lThumbnailId = position;
        file.m_sId = item.getString("id");
        file.m_strOriginalUrl = url;
        file.m_strMediumUrl = url;
        file.m_strSmallUrl = url;
        file.m_strName = path.substring(7).replace("/", "_");
        // With no dot, lastIndexOf gives -1 and the whole path becomes the extension.
        file.m_strFileExtension = path.substring(path.lastIndexOf(".") + 1);
        // the photo is fetched once to learn its size
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the dimensions are decoded and no bitmap is kept; try-with-resources closes the
        // stream.
        size.inJustDecodeBounds = true;
        try (InputStream in = new URL(url).openStream()) {
            BitmapFactory.decodeStream(in, null, size);
        }
        // A stream that cannot be decoded leaves outWidth not positive, and the throw fails the
        // whole load.
        if (size.outWidth <= 0) {
            throw new IOException("not an image: " + url);
        }
        file.m_nWidth = size.outWidth;
        file.m_nHeight = size.outHeight;
        // The timestamp needs a numeric zone such as +0000. The date is formatted in the device's
        // default zone, keeping only year.month.day.
        file.m_strTakenDate = new SimpleDateFormat("yyyy.MM.dd").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(item.getString("timestamp")));
        return file;
    }

    /** The body of method on apiUrl + path with params and the session as access_token. */
    public static String request(String apiUrl, String method, String path, List<NameValuePair> params, String session) throws IOException {
        // access_token always comes first, and each name and value is URL-encoded:
        // fields=id,media_count,username on "/me" becomes
        // apiUrl/me?access_token=…&fields=id%2Cmedia_count%2Cusername.
        StringBuilder url = new StringBuilder(apiUrl).append(path).append("?access_token=").append(URLEncoder.encode(session, "UTF-8"));
        for (NameValuePair param : params) {
            url.append('&').append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return Utils.readHttp(method, url.toString());
    }
}
