/*
 * Checks HttpClient against a local HttpServer bound to a free loopback port for each test. It
 * covers request building for GET and POST, gzip in both directions, the retry option, and that an
 * unsuccessful answer's connection is closed. Each context scripts one server behaviour, and
 * flakyCalls counts hits on /flaky so retries can be observed.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    private final AtomicInteger flakyCalls = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the request's Content-Encoding and its body, gunzipping when the header is gzip;
        // with no header the prefix reads null.
        server.createContext("/echo", exchange -> {
            String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
            InputStream body = "gzip".equals(encoding) ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
            reply(exchange, 200, (encoding + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        });
        // Always answers hello gzipped, labelled with Content-Encoding gzip.
        server.createContext("/gzip", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write("hello".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            reply(exchange, 200, bytes.toByteArray());
        });
        // Calls 1 and 2 get 500; call 3 onwards gets 200 with ok.
        server.createContext("/flaky", exchange ->
                reply(exchange, flakyCalls.incrementAndGet() < 3 ? 500 : 200, "ok".getBytes(StandardCharsets.UTF_8)));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        // The length is sent before the body, and closing the stream ends the exchange.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void buildRequestSendsGetParamsInTheQueryAndPostParamsAsAForm() throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        // A space must encode as %20, and a null value is left out of the query but sent empty in
        // the form.
        params.put("a", "1 2");
        params.put("b", null);
        Request get = HttpClient.INSTANCE.buildRequest("http://h.test/p", Map.of("X-K", "v"), params, "GET");
        assertEquals("http://h.test/p?a=1%202", get.url().toString());
        assertEquals("v", get.header("X-K"));
        // Lowercase post is accepted and null headers are allowed; put is rejected.
        Request post = HttpClient.INSTANCE.buildRequest("http://h.test/p", null, params, "post");
        Buffer body = new Buffer();
        post.body().writeTo(body);
        assertEquals("a=1%202&b=", body.readUtf8());
        assertThrows(RuntimeException.class, () -> HttpClient.INSTANCE.buildRequest("http://h.test/p", null, null, "put"));
    }

    @Test
    public void requestBodiesAreSentGzipped() throws IOException {
        Request post = HttpClient.INSTANCE.buildRequest(base + "/echo", null, Map.of("k", "v"), "post");
        try (Response response = HttpClient.INSTANCE.buildClient(false).newCall(post).execute()) {
            // The server side gunzips, so gzip k=v proves the body went out compressed with the
            // header set.
            assertEquals("gzip k=v", response.body().string());
        }
    }

    @Test
    public void gzipEncodedResponsesAreDecoded() throws IOException {
        // Setting Accept-Encoding by hand turns off OkHttp's own transparent gzip, so hello here
        // shows HttpClient decoded the body.
        HttpResult<?> result = HttpClient.get(HttpClient.INSTANCE, base + "/gzip", Map.of("Accept-Encoding", "gzip"), null, false, 0);
        assertEquals("hello", result.value);
    }

    @Test
    public void failedCallsAreRetriedOnlyWhenAsked() throws IOException {
        // Without retry, the first 500 yields a null value.
        assertNull(HttpClient.get(HttpClient.INSTANCE, base + "/flaky", null, null, false, 0).value);
        flakyCalls.set(0);
        // With retry on, the two 500s are retried and the third call's ok comes back, three hits
        // in all.
        assertEquals("ok", HttpClient.get(HttpClient.INSTANCE, base + "/flaky", null, null, true, 0).value);
        assertEquals(3, flakyCalls.get());
    }

    @Test
    public void anUnsuccessfulAnswerReleasesItsConnection() throws Exception {
        // A raw socket server with backlog 1 answers one request with a 500 and Connection: close,
        // then waits up to 3 s for more.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Integer> afterReply = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = listener.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 5\r\nConnection: close\r\n\r\nerror"
                            .getBytes(StandardCharsets.UTF_8));
                    socket.setSoTimeout(3000);
                    // read returns -1 once the client has closed its end; a timeout or other
                    // IOException becomes -2.
                    return socket.getInputStream().read();
                } catch (IOException e) {
                    return -2;
                }
            });
            assertNull(HttpClient.get(HttpClient.INSTANCE, "http://127.0.0.1:" + listener.getLocalPort() + "/", null, null, false, 0).value);
            // -1 shows the client closed the connection after the failed answer instead of leaving
            // it open.
            assertEquals(-1, (int) afterReply.get());
        }
    }
}
