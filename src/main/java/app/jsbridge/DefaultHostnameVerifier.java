package app.jsbridge;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class DefaultHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // A missing host name or session is rejected without consulting the platform verifier.
        if (hostname == null || session == null) {
            return false;
        }
        // the platform verifier matches the host name against the server certificate
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
