/*
 * Stand-in for the social sources' sign-in services (Kakao, Google, Facebook, Instagram), which
 * are not rebuilt here: it signs in this machine's account (the user the stand-in photo API
 * reports) at once and hands back a fresh session, the access token that API takes. The system
 * property "standin.signin" set to "fail" makes every sign-in fail, as a refused one does.
 */
package standin.signin;

import java.util.UUID;

public class SignIn {

    /** The session of this machine's account at service, or null when the sign-in fails. */
    public static String signIn(String service) {
        if ("fail".equals(System.getProperty("standin.signin"))) {
            return null;
        }
        return service + "-" + UUID.randomUUID();
    }
}
