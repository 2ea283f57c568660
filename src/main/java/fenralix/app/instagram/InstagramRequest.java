/*
 * A request to the Instagram photo API with a signed-in session, as the picker makes them when it
 * loads more Instagram photos.
 */
package fenralix.app.instagram;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.List;

import fenralix.app.SNSLoginActivity;

public class InstagramRequest {

    /** The API's address, set by InstagramLoginActivity from its setting. */
    static String apiUrl;

    private final String session;

    public InstagramRequest(String session) {
        this.session = session;
    }

    /** The body of method on path with params; an IOException when the API refuses it. */
    public String createRequest(String method, String path, List<NameValuePair> params) throws IOException {
        return SNSLoginActivity.request(apiUrl, method, path, params, session);
    }
}
