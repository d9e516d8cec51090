/*
 * Builds OkHttp clients and requests for the bridge and runs blocking GET calls. get applies the
 * mask defaults, turns the url, headers and params into a Request with buildRequest, and executes
 * it on a newly built client. It returns the body text of a 200 response in an HttpResult. Each
 * call builds its own client with gzip interceptors, an optional retry interceptor, and
 * certificate and host-name checks handed to the platform through SystemTrustManager and
 * DefaultHostnameVerifier.
 */
package app.jsbridge;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * http utils
 */
public final class HttpClient {
    /**
     * Shared instance; the class keeps no state between calls.
     */
    public static final HttpClient INSTANCE = new HttpClient();

    @SuppressLint({"AllowAllHostnameVerifier"})
    public final OkHttpClient buildClient(boolean addRetryInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors run in the order they are added, so the retry interceptor, when requested,
        // comes after both gzip interceptors.
        builder.addInterceptor(new GzipRequestInterceptor());
        builder.addInterceptor(new GzipDecodeInterceptor());
        if (addRetryInterceptor) {
            builder.addInterceptor(new RetryInterceptor(3));
        }

        builder.hostnameVerifier(new DefaultHostnameVerifier());
        SystemTrustManager trustManager = new SystemTrustManager();
        Intrinsics.checkNotNullParameter(trustManager, "trustManager");
        // Stays null if building the TLS context fails; the builder then keeps OkHttp's default
        // socket factory.
        SSLSocketFactory sslFactory = null;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the platform-backed trust manager is installed for checking certificates.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslFactory = sslContext.getSocketFactory();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (sslFactory != null) {
            // OkHttp is given a trust manager that matches the one the socket factory was built
            // with.
            builder.sslSocketFactory(sslFactory, new SystemTrustManager());
        }

        return builder.build();
    }

    // the bits of mask reset headers (2), params (4) and addRetryInterceptor (8) to their defaults
    public static HttpResult get(HttpClient httpClient, String url, Map headers, Map params, boolean addRetryInterceptor, int mask) throws IOException {
        // Example: mask 6 drops headers and params but keeps addRetryInterceptor as passed, and
        // mask 8 alone forces no retry.
        if ((mask & 2) != 0) {
            headers = null;
        }

        if ((mask & 4) != 0) {
            params = null;
        }

        if ((mask & 8) != 0) {
            addRetryInterceptor = false;
        }

        Intrinsics.checkNotNullParameter(url, "url");
        Request request = httpClient.buildRequest(url, headers, params, "get");
        OkHttpClient client = httpClient.buildClient(addRetryInterceptor);
        // execute() blocks the calling thread; when the call itself fails, its IOException
        // propagates out of get.
        Response response = client.newCall(request).execute();
        Intrinsics.checkNotNullExpressionValue(response, "response");
        HttpResult<String> result = new HttpResult<String>();

        try {
            // Only a 200 status fills value; any other status, a missing body or a read failure
            // returns an HttpResult whose value is null.
            if (response.code() == 200) {
                ResponseBody body;
                String json;
                if ((body = response.body()) != null && (json = body.string()) != null) {
                    result.value = json;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the response whatever happened while reading it.
            response.close();
        }

        return result;
    }

    /**
     * Builds a GET or POST request, matching method without regard to case; any other method
     * throws RuntimeException. For GET, params become query parameters and null values are
     * skipped; for POST, params become a form body and null values are sent as empty strings.
     * Example: params {a=1, b=null} give ?a=1 for GET and a=1&b= for POST.
     */
    public final Request buildRequest(String url, Map<String, String> headers, Map<String, String> params, String method) {
        Request.Builder requestBuilder = new Request.Builder();
        String lowerMethod = method.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerMethod, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        if (Intrinsics.areEqual(lowerMethod, "get")) {
            if (params != null) {
                HttpUrl parsedUrl = HttpUrl.parse(url);
                // A url that HttpUrl cannot parse makes this check throw, so a GET with params
                // needs a valid http or https url.
                Intrinsics.checkNotNull(parsedUrl);
                Intrinsics.checkNotNullExpressionValue(parsedUrl, "parse(url)!!");
                HttpUrl.Builder urlBuilder = parsedUrl.newBuilder();

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }

                requestBuilder.url(urlBuilder.build());
            } else {
                requestBuilder.url(url);
            }
        } else {
            requestBuilder.url(url);
        }

        requestBuilder.header("User-Agent", "");
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces earlier values of the same name, so caller headers, including
                // a User-Agent, override the one set above.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        requestBuilder.tag(requestBuilder);
        lowerMethod = method.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerMethod, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        if (Intrinsics.areEqual(lowerMethod, "get")) {
            requestBuilder.get();
        } else {
            if (!Intrinsics.areEqual(lowerMethod, "post")) {
                throw new RuntimeException("wrong http method: " + method);
            }

            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value == null) {
                        value = "";
                    }

                    formBuilder.add(key, value);
                }
            }


            requestBuilder.post(formBuilder.build());
        }

        Request request = requestBuilder.build();
        Intrinsics.checkNotNullExpressionValue(request, "Builder().apply {\n      …      }\n        }.build()");
        return request;
    }
}
