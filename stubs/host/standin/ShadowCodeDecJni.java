package standin;

/*
 * STAND-IN for the native library "CodeDecJni" of com.torletro.CodeDecJni (the app's own native
 * code is not here): a Robolectric shadow of its native CodeDecode, registered in
 * robolectric.properties. ZXing core reads the code in the gray picture.
 */

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

@Implements(className = "com.torletro.CodeDecJni")
public class ShadowCodeDecJni {

    /**
     * Finds a code in the gray picture (one byte a pixel). On success decodeData holds its text's
     * bytes (at most its length), decodeParam[0] their count and decodeParam[11..18] the corners
     * of the code's box as x,y pairs: top left, top right, bottom right, bottom left.
     */
    @Implementation
    protected boolean CodeDecode(byte[] bmpData, int width, int height, int[] decodeParam,
            byte[] decodeData, byte[] decodeImage) {
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(bmpData, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            return false;
        }
        byte[] text = result.getText().getBytes(StandardCharsets.UTF_8);
        int count = Math.min(text.length, decodeData.length);
        System.arraycopy(text, 0, decodeData, 0, count);
        decodeParam[0] = count;
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
        for (ResultPoint point : result.getResultPoints()) {
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        int[] corners = {(int) left, (int) top, (int) right, (int) top, (int) right, (int) bottom,
                (int) left, (int) bottom};
        System.arraycopy(corners, 0, decodeParam, 11, corners.length);
        return true;
    }
}
