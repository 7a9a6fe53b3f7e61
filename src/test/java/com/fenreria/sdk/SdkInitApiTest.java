/*
 * Tests SdkInitApi.init against a stub ad server started as a separate Java process, with
 * HttpClient.HOST_PROPERTY pointing every request at it. The tests cover a successful init, the
 * server's error codes, transport failures that come back as -1, and that the sign ignores map
 * order.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitApiTest {

    /**
     * One stub process serves the whole class; it is started before the first test and destroyed
     * after the last.
     */
    private static Process stub;

    static class Recorder<T> implements Callback<T> {
        T data;
        /**
         * Stays null unless onFailure ran, which lets the tests tell the two callbacks apart.
         */
        Integer failureCode;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onFailure(int code, String message) {
            failureCode = code;
        }
    }

    @BeforeClass
    public static void startStub() throws Exception {
        int port = freePort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the stub's single source file with the java launcher, passing the port and the one
        // key=secret pair it accepts. stderr is merged so that one read sees all output.
        stub = new ProcessBuilder(java, "stubs/FakeAdServer.java", String.valueOf(port), "test-key=test-secret")
                .redirectErrorStream(true).start();
        // Blocks until the stub prints its first line, taken as the sign that it is listening;
        // null means it exited without output.
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        assertNotNull("stub did not start", line);
        System.setProperty(HttpClient.HOST_PROPERTY, "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
        // Clearing the property sends later HttpClient requests to their real hosts again.
        System.clearProperty(HttpClient.HOST_PROPERTY);
    }

    /**
     * Binds port 0 to get a port the system reports as free, then releases it for the caller.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void initReturnsTheServersInitData() {
        Recorder<InitResponse> callback = new Recorder<>();
        ApiResponse response = SdkInitApi.init("test-key", "test-secret", "adid-1", callback);

        assertEquals(0, response.getCode());
        assertNull(callback.failureCode);
        // Turning the data back into a JSON tree reads its fields by their serialised names.
        JsonObject data = new Gson().toJsonTree(callback.data).getAsJsonObject();
        assertEquals("test-key", data.get("appKey").getAsString());
        assertEquals("adid-1", data.get("deviceId").getAsString());
    }

    @Test
    public void wrongSecretOrUnknownKeyGetTheServersError() {
        Recorder<InitResponse> wrongSecret = new Recorder<>();
        // A wrong secret gets 1002 and an unknown key gets 1001; the callback receives the same
        // code and no data.
        assertEquals(1002, SdkInitApi.init("test-key", "other", "adid-1", wrongSecret).getCode());
        assertEquals(Integer.valueOf(1002), wrongSecret.failureCode);
        assertNull(wrongSecret.data);

        Recorder<InitResponse> unknownKey = new Recorder<>();
        SdkInitApi.init("nobody", "test-secret", "adid-1", unknownKey);
        assertEquals(Integer.valueOf(1001), unknownKey.failureCode);
    }

    @Test
    public void closedPortOrAnErrorWithNoBodyGivesAFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Status 500 with length -1 means no body at all.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // The released port refuses the connection, an IOException that HttpClient maps to -1.
        // setProperty returns the stub host, which finally puts back.
        String stubHost = System.setProperty(HttpClient.HOST_PROPERTY, "http://127.0.0.1:" + freePort());
        try {
            Recorder<InitResponse> callback = new Recorder<>();
            assertEquals(-1, SdkInitApi.init("test-key", "test-secret", "adid-1", callback).getCode());
            assertEquals(Integer.valueOf(-1), callback.failureCode);

            // A 500 with no body leaves nothing to parse, which HttpClient also maps to -1.
            System.setProperty(HttpClient.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
            Recorder<InitResponse> serverError = new Recorder<>();
            assertEquals(-1, SdkInitApi.init("test-key", "test-secret", "adid-1", serverError).getCode());
            assertEquals(Integer.valueOf(-1), serverError.failureCode);
        } finally {
            System.setProperty(HttpClient.HOST_PROPERTY, stubHost);
            server.stop(0);
        }
    }

    @Test
    public void signDependsOnValuesNotOrder() {
        // The same pairs inserted in different orders must sign the same, and a changed value must
        // not.
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("b", 2);
        a.put("a", "x");
        Map<String, Object> b = new HashMap<>();
        b.put("a", "x");
        b.put("b", 2);
        assertEquals(SignUtils.sign(a), SignUtils.sign(b));
        b.put("b", 3);
        assertNotEquals(SignUtils.sign(a), SignUtils.sign(b));
    }
}
