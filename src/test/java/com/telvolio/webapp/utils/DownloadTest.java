/*
 * Checks three download paths against a local MockWebServer. FileDownloader reports through a
 * main-looper Handler and records the version only on success. HongbaoFetcher stores a fetched
 * offer in JsCallbackStore and posts an EventBus message only when the reply's code is 200.
 * PictureDownloader saves single and batch images and names them. Handler messages, EventBus
 * events and download callbacks all land in the shared received list, which each test polls with
 * waitFor.
 */
package com.telvolio.webapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.callback.JsCallbackStore;
import com.telvolio.webapp.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class DownloadTest extends AppTestBase {
    /**
     * Synchronized because handlers, subscribers and download callbacks add to it while the test
     * thread reads it. JUnit builds a new instance per test, so each test starts from an empty
     * list.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Called only while registered, which happens in the hongbao test alone; it records each
     * message's flag1 so that test can expect exactly one hongbao event.
     */
    @Subscribe
    public void onEvent(EventBusMessage message) {
        received.add(message.flag1);
    }

    @Test
    public void updateFileArrivesWithProgressAndItsVersionIsRecorded() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Two replies, served in order: a 20000-byte body for the first download, then a 404
            // for the second.
            server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[20000])));
            server.enqueue(new MockResponse().setResponseCode(404));
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Each message becomes its what value, and what 2 also carries arg1, e.g.
                    // "2:100", so order and the final progress value can be checked as strings.
                    received.add(msg.what == 2 ? "2:" + msg.arg1 : String.valueOf(msg.what));
                }
            };
            File file = new File(activity.getCacheDir(), "update.apk");

            new FileDownloader().download(activity, server.url("/app.apk").toString(), file.getPath(), "2.0", handler);
            // Stops on either 4 or 3, so a failed download ends the wait instead of running to a
            // timeout.
            waitFor(() -> received.contains("4") || received.contains("3"));
            assertEquals("1", received.get(0));
            assertTrue(received.contains("2:100"));
            assertEquals("4", received.get(received.size() - 1));
            assertEquals(20000, file.length());
            // The version passed to download is stored once the 20000 bytes have arrived.
            assertEquals("2.0", PrefUtils.get(activity, "updateVersionCode", ""));

            // Cleared so the second run's messages are checked on their own.
            received.clear();
            new FileDownloader().download(activity, server.url("/gone.apk").toString(), file.getPath(), "3.0", handler);
            waitFor(() -> received.contains("3"));
            // A 404 yields a single what-3 message with no 1 or progress before it, and the stored
            // version stays at 2.0.
            assertEquals(Arrays.asList("3"), received);
            assertEquals("2.0", PrefUtils.get(activity, "updateVersionCode", ""));
        }
    }

    @Test
    public void hongbaoOfferIsKeptAndAnnouncedOnlyForCode200() throws Exception {
        EventBus.getDefault().register(this);
        // The settings' server address is this machine, port 8099.
        try (MockWebServer server = new MockWebServer()) {
            server.start(8099);
            server.enqueue(new MockResponse().setBody("{\"code\":\"500\",\"title\":\"none\",\"url\":\"http://x/none\"}"));
            server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"title\":\"红包\",\"url\":\"http://x/hb\"}"));
            // The key set here appears as key=k1 in the request; title and url are nulled so the
            // checks see only what this test's replies store.
            JsCallbackStore.hongbaoKey = "k1";
            JsCallbackStore.hongbaoTitle = null;
            JsCallbackStore.hongbaoUrl = null;

            new HongbaoFetcher(activity, true);
            RecordedRequest request = server.takeRequest();
            // With the flag true the request carries region=98, and deviceId is empty here.
            assertEquals("/hongbao?key=k1&appId=webapp&appKey=webapp-key&region=98&deviceId=", request.getPath());
            // The code-500 reply posts nothing that could be waited for, so a fixed pause lets it
            // be handled before checking that no url was stored.
            Thread.sleep(300);
            waitFor(() -> true);
            assertNull(JsCallbackStore.hongbaoUrl);

            new HongbaoFetcher(activity, false);
            // With the flag false the region becomes 99.
            assertTrue(server.takeRequest().getPath().contains("region=99"));
            waitFor(() -> received.contains("hongbao"));
            assertEquals("红包", JsCallbackStore.hongbaoTitle);
            assertEquals("http://x/hb", JsCallbackStore.hongbaoUrl);
            // Exactly one event arrives, so the code-500 reply announced nothing.
            assertEquals(Arrays.asList("hongbao"), received);
        } finally {
            // Unregistered in finally so a failing assertion does not leave this instance
            // subscribed to the default bus.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void picturesAreSavedToThePackageFolderAFolderAndManyAtOnce() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Paths ending in missing get a 404; every other path gets a body naming its
                    // own path, so each saved file can be matched to its request.
                    return request.getPath().endsWith("missing") ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setBody("picture " + request.getPath());
                }
            });
            PictureDownloader.DownloadCallback callback = new PictureDownloader.DownloadCallback() {
                @Override
                public void getDownPath(String path) {
                    received.add(path);
                }

                @Override
                public void onDownPath(List<String> paths) {
                    received.addAll(paths);
                }
            };
            File dir = new File(activity.getCacheDir(), "pictures");

            PictureDownloader.downloadToPackageDir(activity, server.url("/p/a.jpg").toString(), callback);
            waitFor(() -> received.size() == 1);
            PictureDownloader.downloadImage(server.url("/p/b").toString(), dir.getPath(), "photo", callback);
            waitFor(() -> received.size() == 2);
            // The batch adds two paths, not three, because the 404 url yields no file; that is why
            // the wait below is for four.
            PictureDownloader.downloadAll(new String[]{server.url("/p/C").toString(), server.url("/p/missing").toString(),
                    server.url("/p/d").toString()}, dir.getPath(), callback);
            waitFor(() -> received.size() == 4);

            // Expected names: the package-folder download keeps a.jpg and appends .png, and a
            // named download uses the name plus .png. Batch files use CommonUtils.toFileName of
            // the url, lowercased, so /p/C becomes prefix + "c.png".
            String packageDir = Environment.getExternalStorageDirectory() + "/com.kpbxpe.kdfdirc/";
            String prefix = dir + "/" + CommonUtils.toFileName(server.url("/p/").toString()).toLowerCase();
            assertEquals(Arrays.asList(packageDir + "a.jpg.png", dir + "/photo.png", prefix + "c.png", prefix + "d.png"),
                    received);
            String[] served = {"/p/a.jpg", "/p/b", "/p/C", "/p/d"};
            // Reading each file back proves the i-th reported path holds the i-th served body, so
            // paths come back in request order.
            for (int i = 0; i < 4; i++) {
                assertEquals("picture " + served[i], new String(Files.readAllBytes(new File(received.get(i)).toPath())));
            }
        }
    }
}
