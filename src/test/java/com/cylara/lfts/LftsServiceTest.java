/*
 * Tests LftsService file transfer by wiring two End instances back to back. Each send copies the
 * packet and hands it to the peer's onMessage on the sending end's single network thread.
 * onComplete and onError settle a future that the test waits on. One test uploads a random
 * 150000-byte file and compares the receiver's copy byte for byte. The other round-trips a
 * FilePacket through its wire form and through the resume record from key() and parseFrom.
 */
package com.cylara.lfts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LftsServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One end of the link: what it sends is copied and handed to the peer on a network thread. */
    static class End extends LftsService {
        final ExecutorService net = Executors.newSingleThreadExecutor();
        final CompletableFuture<String> done = new CompletableFuture<>();
        End peer;

        End(Context context, File cacheDir) {
            super(context, cacheDir, 600, 3000);
        }

        @Override
        public boolean send(ByteBuffer packet) {
            // Copies only the remaining bytes, so the peer gets its own buffer whatever later
            // happens to the sender's. flip() sets the copy for reading from position 0.
            ByteBuffer copy = ByteBuffer.allocate(packet.remaining());
            copy.put(packet).flip();
            // Delivery runs on this end's executor, not on the thread that called send.
            net.execute(() -> peer.onMessage(copy));
            return true;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public void onComplete(String id, String path, String extra) {
            super.onComplete(id, path, extra);
            // Completes with the path reported by the service. For the sender, the test expects
            // this to be the source file's path.
            done.complete(path);
        }

        @Override
        public void onError(String id, String path, long offset, String key, Exception e) {
            super.onError(id, path, offset, key, e);
            done.completeExceptionally(e);
        }
    }

    @Test
    public void uploadArrivesWholeAtTheReceiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = tmp.newFile("app.apk");
        byte[] data = new byte[150_000];
        // The fixed seed 7 gives the same file content on every run.
        new Random(7).nextBytes(data);
        Files.write(source.toPath(), data);

        // Only the receiver is given a folder to write into; the sender is built with none.
        End sender = new End(context, null);
        End receiver = new End(context, tmp.newFolder("in"));
        sender.peer = receiver;
        receiver.peer = sender;

        String id = sender.upload(source.getPath(), new JSONObject().put("pkg", "a.b"), 160000);
        // the sender paces its packets on the (paused) Android clock: let it run
        for (int i = 0; i < 20_000 && !sender.done.isDone(); i++) {
            // Each step moves the paused Android clock 20 ms. Up to 20000 steps allows 400 s of
            // simulated time, and the loop stops early once the sender's future is done.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(1);
        }
        // By now the sender has finished, so the receiver gets only a 1-second grace period.
        String received = receiver.done.get(1, TimeUnit.SECONDS);
        assertEquals(source.getPath(), sender.done.get(1, TimeUnit.SECONDS));
        // The received file is named by the upload id joined to the source name with '_'.
        assertTrue(received.endsWith(id + "_app.apk"));
        assertArrayEquals(data, Files.readAllBytes(new File(received).toPath()));
    }

    @Test
    public void packetRoundTripAndResumeRecord() {
        File file = new File("/sdcard/x.apk");
        FilePacket out = new FilePacket(file, "{\"k\":1}");
        out.offset = 4096;
        ByteBuffer wire = out.buildEof();
        // buildEof leaves the buffer positioned after what it wrote. flip() lets the reading
        // FilePacket start at the beginning.
        wire.flip();
        FilePacket in = new FilePacket(wire, null);
        in.readPacket();
        // The command read back is the one buildEof writes.
        assertEquals(305, in.cmd);
        assertEquals(out.fileId, in.fileId);
        assertEquals(file.getAbsolutePath(), in.filePath);
        assertEquals(4096, in.offset);
        assertEquals("{\"k\":1}", in.extra);

        // the record saved when an upload stops is what a later upload resumes from
        FilePacket resumed = new FilePacket((ByteBuffer) null, null);
        // parseFrom returns true when it could read the record.
        assertTrue(resumed.parseFrom(out.key()));
        assertEquals(file.getAbsolutePath(), resumed.filePath);
        assertEquals(4096, resumed.offset);
        assertEquals("{\"k\":1}", resumed.extra);

        // an upload without extra data resumes too
        FilePacket plain = new FilePacket(file, null);
        plain.offset = 8192;
        assertTrue(resumed.parseFrom(plain.key()));
        assertEquals(8192, resumed.offset);
        // A packet created with null extra reads back from its record with an empty string.
        assertEquals("", resumed.extra);
    }
}
