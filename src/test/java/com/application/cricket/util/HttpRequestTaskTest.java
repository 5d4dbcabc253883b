/*
 * Checks that performRequest turns failures into response codes instead of throwing. Also provides
 * the socket helpers that ApiRequestManagerTest reuses.
 */
package com.application.cricket.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;

import network.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    /** A URL on 127.0.0.1 where nothing listens. */
    static String refusingUrl() throws IOException {
        // Binding to port 0 takes a free loopback port, and closing the socket when the block
        // exits frees it again, so requests to that port are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** A server on 127.0.0.1 that gives every request the same answer. */
    static HttpServer answering(int code, String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Reads the request body in full before the answer is sent.
            exchange.getRequestBody().readAllBytes();
            // Uses the body's char count as the content length, which matches its byte count for
            // the ASCII bodies passed here.
            exchange.sendResponseHeaders(code, body.length());
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body.getBytes());
            }
        });
        server.start();
        return server;
    }

    @Test
    public void failuresComeBackAsClientCodes() throws Exception {
        HttpResponse refused = new HttpRequestTask().performRequest("get_version",
                new URL(refusingUrl() + "/x"), "POST", true, "{}", "1.11", "");
        // A refused connection yields code 996 and no JSON.
        assertEquals(996, refused.getResponseCode());
        assertNull(refused.getJson());

        HttpServer server = answering(200, "<html>not json</html>");
        try {
            HttpResponse notJson = new HttpRequestTask().performRequest("keep_session",
                    new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"), "POST", false,
                    null, "1.11", "s1");
            // An HTTP 200 whose body is not JSON yields code 999, and the response still carries
            // the key it was made with.
            assertEquals(999, notJson.getResponseCode());
            assertEquals("keep_session", notJson.getKey());
        } finally {
            server.stop(0);
        }
    }
}
