/*
 * Checks that HLSRecordService turns a remote HLS stream into a local recording. Each test runs a
 * LocalServer whose handler serves playlists, an AES-128 key and segments encrypted from plain(n).
 * It then starts a recording with DownloadFileTest.record, waits with untilStopped and reads the
 * files in recordDir. Because every segment is plain(n) encrypted under KEY, a saved file equal to
 * plain(n) proves the recorder both fetched and decrypted it. The cases cover a master playlist
 * leading to a VOD media playlist with sequence-derived IVs, a key request that fails once, and a
 * live playlist refreshed until it ends.
 */
package com.weldedex.app.service;

import com.weldedex.app.TestSupport.LocalServer;
import com.weldedex.app.TestSupport.Reply;
import com.weldedex.app.functions.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.weldedex.app.service.DownloadFileTest.record;
import static com.weldedex.app.service.DownloadFileTest.recordDir;
import static com.weldedex.app.service.DownloadFileTest.untilStopped;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordHlsTest {
    /**
     * Sixteen bytes, so an AES-128 key; the server hands out these same bytes as the key file,
     * which is what lets the recorder decrypt the segments.
     */
    static final byte[] KEY = "0123456789abcdef".getBytes();

    /**
     * Segment payload of 1000 + n bytes all set to n, so each segment differs in length and
     * content; plain(5) is 1005 bytes of value 5, not a multiple of 16, so PKCS5 padding adds 3
     * bytes that the recorder must strip to match.
     */
    static byte[] plain(int n) {
        byte[] data = new byte[1000 + n];
        Arrays.fill(data, (byte) n);
        return data;
    }

    /**
     * Failures become AssertionError so the server lambdas can call this without handling checked
     * exceptions.
     */
    static byte[] encrypt(byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * HLS gives an AES-128 segment without an IV attribute an IV equal to its media sequence
     * number as a 128-bit big-endian value; only the last byte is set, so this holds for sequences
     * below 256, e.g. 5 gives fifteen zero bytes then 5.
     */
    static byte[] sequenceIv(int sequence) {
        byte[] iv = new byte[16];
        iv[15] = (byte) sequence;
        return iv;
    }

    /** Master playlist, then a VOD media playlist whose AES-128 segments take the IV from their sequence number. */
    @Test
    public void recordsEncryptedPlaylistFromPlayer() throws Exception {
        try (LocalServer server = new LocalServer(0, r -> {
            switch (r.path) {
                // The variant URI is relative, so the recorder must resolve it against /hls/ to
                // reach /hls/low/index.m3u8.
                case "/hls/master.m3u8": return new Reply("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow/index.m3u8\n");
                // Media sequence 5 makes s5.ts and s6.ts sequences 5 and 6, and the relative key
                // URI resolves to /hls/low/key.bin.
                case "/hls/low/index.m3u8": return new Reply("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:5\n"
                        + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:4.0,\ns5.ts\n#EXTINF:4.0,\ns6.ts\n#EXT-X-ENDLIST\n");
                case "/hls/low/key.bin": return new Reply(200, "application/octet-stream", KEY);
                // Segment paths look like /hls/low/s5.ts, where index 10 is the digit, so n is
                // both the payload value and the media sequence number used for the IV.
                default: int n = r.path.charAt(10) - '0'; return new Reply(200, "video/mp2t", encrypt(plain(n), sequenceIv(n)));
            }
        })) {
            untilStopped(record(server.url("/hls/master.m3u8"), HLSRecordService.class));
            File dir = recordDir();
            // The saved playlist renumbers segments from 10000 whatever the source sequence and
            // carries no key tag, since the stored segments are already plain.
            assertEquals("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-ALLOW-CACHE:NO\n#EXT-X-MEDIA-SEQUENCE:10000\n#EXT-X-TARGETDURATION:4\n#EXT-X-DISCONTINUITY\n"
                    + "#EXTINF:4.0,\nmedia_10000.ts\n#EXTINF:4.0,\nmedia_10001.ts\n#EXT-X-ENDLIST", FileUtils.readFile(dir + "/playlist.m3u8"));
            // info.txt is JSON whose PlaylistFile points at the saved playlist by a path under
            // /Records/.
            assertEquals("/Records/" + dir.getName() + "/playlist.m3u8", new JSONObject(FileUtils.readFile(dir + "/info.txt")).getString("PlaylistFile"));
            assertArrayEquals(plain(5), Files.readAllBytes(new File(dir, "media_10000.ts").toPath()));
            assertArrayEquals(plain(6), Files.readAllBytes(new File(dir, "media_10001.ts").toPath()));
            // One entry for key.bin means the key shared by both segments is fetched once, not
            // once per segment.
            assertEquals(1, server.to("key.bin").size());
        }
    }

    /** A key that fails to load once is asked for again by the next segment. */
    @Test
    public void keyThatFailedOnceIsFetchedAgain() throws Exception {
        // Counts requests for /key.bin; the first gets a 500 with an empty body, later ones get
        // the real key.
        AtomicInteger keyCalls = new AtomicInteger();
        try (LocalServer server = new LocalServer(0, r -> {
            if (r.path.equals("/key.bin")) return keyCalls.incrementAndGet() == 1 ? new Reply(500, "text/plain", new byte[0]) : new Reply(200, "application/octet-stream", KEY);
            if (r.path.endsWith(".m3u8")) return new Reply("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:5\n"
                    + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:4.0,\ns5.ts\n#EXTINF:4.0,\ns6.ts\n#EXT-X-ENDLIST\n");
            // Paths here are /s5.ts or /s6.ts, so index 2 is the digit.
            int n = r.path.charAt(2) - '0';
            return new Reply(200, "video/mp2t", encrypt(plain(n), sequenceIv(n)));
        })) {
            untilStopped(record(server.url("/index.m3u8"), HLSRecordService.class));
            // Only the second segment is checked: it can be decrypted only if the earlier failure
            // was not kept as the key's result.
            assertArrayEquals(plain(6), Files.readAllBytes(new File(recordDir(), "media_10001.ts").toPath()));
            // Exactly two requests: the failed one and one success that is then reused, with no
            // further fetch.
            assertEquals(2, keyCalls.get());
        }
    }

    /** A live playlist is fetched again until #EXT-X-ENDLIST; each segment comes once, with the IV of the key tag. */
    @Test
    public void refreshesLivePlaylistUntilEndList() throws Exception {
        // The IV starts with 9 and matches the IV attribute in the key tag; at media sequence 0 a
        // sequence-derived IV would be all zeros, so decryption only works if the tag's IV is
        // used.
        byte[] iv = new byte[16];
        iv[0] = 9;
        // Set by the first segment request; until then the playlist lists only a1.ts with no end
        // tag, and afterwards it adds a2.ts and #EXT-X-ENDLIST, so the recorder sees a2.ts only by
        // reloading.
        AtomicBoolean fetched = new AtomicBoolean();
        String live = "#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-KEY:METHOD=AES-128,URI=\"/k\",IV=0x09000000000000000000000000000000\n#EXTINF:2,\na1.ts\n";
        try (LocalServer server = new LocalServer(0, r -> {
            if (r.path.equals("/k")) return new Reply(200, "application/octet-stream", KEY);
            if (!r.path.startsWith("/a")) return new Reply("application/vnd.apple.mpegurl", live + (fetched.get() ? "#EXTINF:2,\na2.ts\n#EXT-X-ENDLIST\n" : ""));
            fetched.set(true);
            // Paths are /a1.ts or /a2.ts, so index 2 is the digit; both segments use the same IV
            // from the key tag.
            return new Reply(200, "video/mp2t", encrypt(plain(r.path.charAt(2) - '0'), iv));
        })) {
            untilStopped(record(server.url("/live.m3u8"), HLSRecordService.class));
            File dir = recordDir();
            assertArrayEquals(plain(1), Files.readAllBytes(new File(dir, "media_10000.ts").toPath()));
            assertArrayEquals(plain(2), Files.readAllBytes(new File(dir, "media_10001.ts").toPath()));
            // a1.ts is listed in every reload but must be downloaded only once.
            assertEquals(1, server.to("a1.ts").size());
            assertTrue(new String(Files.readAllBytes(new File(dir, "playlist.m3u8").toPath())).endsWith("media_10001.ts\n#EXT-X-ENDLIST\n"));
        }
    }
}
