package standin;

/*
 * STAND-IN for the platform's JPEG encoder of android.graphics.YuvImage, which Robolectric 4.18.1
 * lacks (compressToJpeg gives nothing there): a shadow, registered in robolectric.properties, that
 * converts the NV21 picture to colours and compresses it with Bitmap.compress.
 */

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Unlike the real YuvImage, which also takes YUY2 and honours its row strides, this stub
        // always reads the data as NV21 whose rows are exactly the picture's width.
        byte[] yuv = real.getYuvData();
        int width = real.getWidth();
        int frameSize = width * real.getHeight();
        int[] colors = new int[rectangle.width() * rectangle.height()];
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma = yuv[y * width + x] & 0xFF;
                int chroma = frameSize + (y >> 1) * width + (x & ~1);
                int v = (yuv[chroma] & 0xFF) - 128;
                int u = (yuv[chroma + 1] & 0xFF) - 128;
                colors[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = 0xFF000000
                        | clamp(luma + 1.402f * v) << 16 | clamp(luma - 0.344f * u - 0.714f * v) << 8
                        | clamp(luma + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(colors, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
