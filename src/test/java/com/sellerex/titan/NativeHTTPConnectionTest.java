package com.sellerex.titan;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import engine.EngineRunner;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import servers.FileServer;

@RunWith(EngineRunner.class)
public class NativeHTTPConnectionTest {

    /**
     * The file download passes with this digest, so it matches the served hello.txt; it is passed
     * in upper case, which shows the comparison ignores case.
     */
    private static final String HELLO_SHA1 = "665ff764453cb809190a4c70fc8e0fab1c28dfaa";

    private GameApp app;
    private FileServer server;
    private final List<Object> delivered = new ArrayList<>();
    private Handler handler;

    @Before
    public void start() throws Exception {
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        server = new FileServer("stubs/host/servers/www");
        // Each message's obj is added in delivery order, so an index into delivered counts the
        // connections that have finished.
        handler = new Handler(Looper.getMainLooper(), message -> delivered.add(message.obj));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds, runs and delivers one GET; a null target becomes an empty path, which keeps the body
     * in memory.
     */
    private NativeHTTPConnection get(String path, String sha1, File target) {
        NativeHTTPConnection connection = new NativeHTTPConnection(handler, sha1, target == null ? "" : target.getPath());
        connection.prepareGet(server.url(path), "");
        connection.run();
        shadowOf(Looper.getMainLooper()).idle();
        return connection;
    }

    @Test
    public void getsIntoMemoryAndIntoACheckedFileAndPostsAForm() throws Exception {
        NativeHTTPConnection memory = get("/hello.txt", "", null);
        assertEquals(NativeHTTPConnection.Status.OK, memory.getStatus());
        assertEquals(200, memory.getResponseCode());
        assertEquals("Hello from the game server.\n", new String(memory.getReceivedData(), UTF_8));

        File target = new File(app.getFilesDir(), "hello.txt");
        // With a target path the body goes to the file, and the OK status shows the digest check
        // passed.
        NativeHTTPConnection file = get("/hello.txt", HELLO_SHA1.toUpperCase(), target);
        assertEquals(NativeHTTPConnection.Status.OK, file.getStatus());
        assertArrayEquals(Files.readAllBytes(new File("stubs/host/servers/www/hello.txt").toPath()), Files.readAllBytes(target.toPath()));

        NativeHTTPConnection post = new NativeHTTPConnection(handler, "", "");
        post.preparePost(server.url("/score"), "player=alice".getBytes(UTF_8), "17");
        post.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NativeHTTPConnection.Status.OK, post.getStatus());
        // The third argument 17 appears first as X-timestamp=17, joined to the posted bytes with
        // an ampersand.
        assertEquals("X-timestamp=17&player=alice", new String(post.getReceivedData(), UTF_8));

        // One message per run: memory, file and post, with the post last.
        assertEquals(3, delivered.size());
        assertSame(post, delivered.get(2));
    }

    @Test
    public void aWrongSha1OrAnErrorStatusFailsAndLeavesNoFile() {
        File target = new File(app.getFilesDir(), "wrong.txt");
        // A wrong digest must fail the download, leave the target absent and leave no temporary
        // file starting with "download" in the cache directory.
        NativeHTTPConnection mismatch = get("/hello.txt", "0000000000000000000000000000000000000000", target);
        assertEquals(NativeHTTPConnection.Status.FAILED, mismatch.getStatus());
        assertFalse(target.exists());
        assertEquals(0, app.getCacheDir().list((dir, name) -> name.startsWith("download")).length);

        NativeHTTPConnection missing = get("/missing.txt", "", null);
        assertEquals(NativeHTTPConnection.Status.FAILED, missing.getStatus());
        // This is index 1 because the mismatch run in this test was delivered at index 0.
        assertSame(missing, delivered.get(1));
    }

    @Test
    public void aServerThatStopsAnsweringFailsTheDownload() throws Exception {
        // Port 0 picks a free loopback port with a backlog of one; the connection is accepted but
        // nothing is ever written back.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // takes the connection, never answers
            NativeHTTPConnection stalled = new NativeHTTPConnection(handler, "", "");
            stalled.prepareGet("http://127.0.0.1:" + silent.getLocalPort() + "/hello.txt", "");
            // The run happens on a daemon thread joined for at most 30 seconds, so a hang cannot
            // block the test run; FAILED afterwards shows the connection gave up by itself within
            // that time.
            Thread worker = new Thread(stalled::run);
            worker.setDaemon(true);
            worker.start();
            worker.join(30000);
            assertEquals(NativeHTTPConnection.Status.FAILED, stalled.getStatus());
        }
    }
}
