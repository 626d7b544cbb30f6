/*
 * Robolectric tests of Util's URL fetching, image loading, hashing and device id. They run against
 * a JDK HttpServer on the loopback address, started once for the class and stopped after it. Each
 * registered path answers with fixed bytes, and any other path gets the server's 404, which drives
 * the failure cases: an empty string for text and null for images.
 */
package com.draderel.caltrain.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void serve() throws IOException {
        // Port 0 lets the system pick a free port and backlog 0 takes the default; binding to
        // loopback keeps the server local to the machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/text", "first line\nsecond line".getBytes("UTF-8"));
        // The path is relative to the working directory, so the tests must run from the module
        // root.
        serve("/image", Files.readAllBytes(Paths.get("src/main/res/drawable/train.png")));
        ByteArrayOutputStream large = new ByteArrayOutputStream();
        // A 400x300 PNG made in memory, large enough for loadBitmap to scale it down.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", large);
        serve("/large", large.toByteArray());
        server.start();
        // The URL uses the port that was actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void textAndImagesComeFromAUrlAndFailuresGiveEmptyOrNull() {
        // The newline is gone, so lines are joined with no separator.
        assertEquals("first linesecond line", Util.getStringFromUrl(base + "/text"));
        assertEquals("", Util.getStringFromUrl(base + "/missing"));
        assertNotNull(Util.getImageFromUrl(base + "/image"));
        assertNull(Util.getImageFromUrl(base + "/missing"));
        assertEquals(64, Util.loadBitmap(base + "/image").getWidth());
        // 400x300 halves twice, to 100x75.
        assertEquals(100, Util.loadBitmap(base + "/large").getWidth());
        assertNull(Util.loadBitmap(base + "/missing"));
    }

    @Test
    public void hashesAndDeviceIdsAre32HexDigits() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getHash("abc"));
        // This hash starts with eight zeros, so leading zeros are kept and the text is always 32
        // digits.
        assertEquals("0000000018e6137ac2caab16074784a6", Util.getHash("jk8ssl"));
        String id = Util.getDeviceId(RuntimeEnvironment.getApplication());
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        // A second call gives the same id.
        assertEquals(id, Util.getDeviceId(RuntimeEnvironment.getApplication()));
    }

    private static void serve(String path, final byte[] body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Android hands back the stream for any type; the JVM only for types it has no handler for.
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                // The length is known before sending, so the response has a fixed length; closing
                // the body stream ends the exchange.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }
}
