/*
 * Checks the smaller helpers in the utils package: BitmapLoader shrinking a large picture,
 * DrawableUtils building color and image state lists, SerializeUtils round-tripping objects
 * through text, and ResourceUtils finding resource ids by name. noisePicture, package-visible,
 * builds poorly compressible test images, and a MockWebServer serves them when state drawables are
 * built from urls.
 */
package com.telvolio.webapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.kpbxpe.kdfdirc.R;
import com.telvolio.webapp.AppTestBase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class UtilsTest extends AppTestBase {
    /**
     * State sets for setState and getColorForState; NORMAL is the empty set, matching no
     * particular state.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] NORMAL = {};

    /**
     * Fills every pixel with an opaque random color from a fixed seed, so the bytes are the same
     * on each run and compress poorly. At 2400 by 1200, JPEG quality 100 makes a file over 100 KB.
     */
    static byte[] noisePicture(int width, int height, Bitmap.CompressFormat format) {
        int[] pixels = new int[width * height];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        return out.toByteArray();
    }

    @Test
    public void bitmapIsSubsampledAndRecompressedUnder100KB() throws IOException {
        File file = new File(activity.getCacheDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(noisePicture(2400, 1200, Bitmap.CompressFormat.JPEG));
        }
        // Guards the premise: the source must be over 100 KB for the loader to have something to
        // shrink.
        assertTrue(file.length() > 100 * 1024);

        Bitmap bitmap = BitmapLoader.decodeScaledFile(file.getPath());

        // Sample size 5: at most 600 wide (where the decoder rounds it down to 4), same shape.
        assertTrue(bitmap.getWidth() <= 600);
        // A width twice the height keeps the 2400:1200 shape of the source.
        assertEquals(bitmap.getWidth(), 2 * bitmap.getHeight());
    }

    @Test
    public void colorStatesPickSelectedForPressedAndNormalOtherwise() {
        ColorStateList colors = DrawableUtils.createColorStateList(Color.GRAY, Color.RED);
        assertEquals(Color.RED, colors.getColorForState(PRESSED, 0));
        // The checked state also gets the selected color, not only the pressed state.
        assertEquals(Color.RED, colors.getColorForState(new int[]{android.R.attr.state_checked}, 0));
        assertEquals(Color.GRAY, colors.getColorForState(NORMAL, 0));

        StateListDrawable drawable = DrawableUtils.createColorStateDrawable(Color.GRAY, Color.RED);
        drawable.setState(PRESSED);
        assertEquals(Color.RED, ((ColorDrawable) drawable.getCurrent()).getColor());
        drawable.setState(NORMAL);
        assertEquals(Color.GRAY, ((ColorDrawable) drawable.getCurrent()).getColor());
    }

    @Test
    public void stateDrawablesComeFromMipmapsOrImageUrls() throws Exception {
        StateListDrawable fromMipmaps = DrawableUtils.createStateDrawable(activity, "ic_launcher", "ic_launcher");
        // Two mipmap names still yield four states.
        assertEquals(4, fromMipmaps.getStateCount());

        try (MockWebServer server = new MockWebServer()) {
            // The 8 px default image (statePressed) arrives first, the 16 px bgNormal one later.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    boolean first = request.getPath().equals("/pressed.png");
                    return new MockResponse().setBody(new Buffer().write(noisePicture(first ? 8 : 16, 8,
                            Bitmap.CompressFormat.PNG))).setBodyDelay(first ? 0 : 500, TimeUnit.MILLISECONDS);
                }
            });
            final StateListDrawable fromUrls = DrawableUtils.createStateDrawable(activity,
                    server.url("/pressed.png").toString(), server.url("/normal.png").toString());
            // Bounds are already 30 dp wide, before either image has loaded.
            assertEquals(CommonUtils.dpToPx(activity, 30), fromUrls.getBounds().width());
            // Four states appear only after both downloads have been applied.
            waitFor(() -> fromUrls.getStateCount() == 4);
            fromUrls.setState(new int[]{android.R.attr.state_checked});
            int checkedWidth = fromUrls.getCurrent().getIntrinsicWidth();
            fromUrls.setState(NORMAL);
            // The checked state shows the 16 px image from /normal.png and the plain state the 8
            // px one from /pressed.png, so the checked width is twice the plain width: 16 = 2 × 8.
            assertEquals(2 * fromUrls.getCurrent().getIntrinsicWidth(), checkedWidth);
        }
    }

    @Test
    public void serializeRoundTripsAndWrapsErrors() throws IOException {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        String text = SerializeUtils.serialize(map);
        // Serialized text uses only the letters a to p and deserializes back to an equal map.
        assertTrue(text.matches("[a-p]+"));
        assertEquals(map, SerializeUtils.deserialize(text));

        // null serializes to the empty string, and the empty string deserializes to null.
        assertEquals("", SerializeUtils.serialize(null));
        assertNull(SerializeUtils.deserialize(""));
        try {
            // Text that isn't valid serialized data is wrapped in an IOException whose message
            // starts with Deserialization error and whose cause is kept.
            SerializeUtils.deserialize("abcd");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Deserialization error"));
            assertTrue(e.getCause() != null);
        }
    }

    @Test
    public void resourceIdsAreFoundByName() {
        assertEquals(R.mipmap.ic_launcher, ResourceUtils.getMipmapId(activity, "ic_launcher"));
        assertEquals(R.string.QQ_APP_ID, ResourceUtils.getStringId(activity, "QQ_APP_ID"));
        // Names with no matching resource give 0 rather than throwing.
        assertEquals(0, ResourceUtils.getDrawableId(activity, "no_such_picture"));
        assertEquals(0, ResourceUtils.getRawId(activity, "no_such_file"));
    }
}
