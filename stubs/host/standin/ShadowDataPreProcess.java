package standin;

/*
 * STAND-IN for the native library "MyDataProcess" of com.RenviRia.DataPreProcess (the app's own
 * native code is not here): a Robolectric shadow of its native methods, registered in
 * robolectric.properties. It crops the pictures the Java callers size, judges the label plainly
 * (position, size, a fitting frame) and gives the URL getters that the app calls on the server
 * stand-in, from the setting telveRa.server. It decodes no hidden string.
 */

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@Implements(className = "com.RenviRia.DataPreProcess")
public class ShadowDataPreProcess {

    /** A label answer is at least this long; shorter ones are error codes. */
    private static final int MIN_TEXT = 80;

    /**
     * Crops the middle of the picture (3 bytes a pixel) to the size BmpData allocates: the scan
     * area NewWidth x NewHeight with 20 pixels around it, or the whole picture in full screen.
     */
    @Implementation
    protected boolean MyBmpProcess(byte[] bmpData, int Width, int Height, int NewWidth, int NewHeight,
            boolean bFullScreen, byte[] outBmpData) {
        int outWidth = bFullScreen ? Width : NewWidth + 40;
        int outHeight = bFullScreen ? Height : NewHeight + 40;
        crop(bmpData, Width, Height, (Width - outWidth) / 2, (Height - outHeight) / 2, outWidth, outHeight,
                outBmpData);
        return true;
    }

    /**
     * Judges the label whose rectangle (Left, Top, NewWidth, NewHeight) AnalyzeDecodeData found
     * around the code: "9" when it leaves the scan area (the middle preWidth x preHeight of the
     * picture), "10" when it is under a quarter of that area's side, "4" when no frame of the
     * frame data fits (a label no larger than its picture). Else it crops the rectangle into
     * outBmpData and answers the code's text, the frame and the rectangle, and a digest of the
     * cropped label, separated by ';'.
     */
    @Implementation
    protected String JudgeDCodeData(int[] Params, int size, byte[] codedata, byte[] bmpData, int BmpWidth,
            int BmpHeight, int Left, int Top, int NewWidth, int NewHeight, byte[] outBmpData, int FrameCount,
            int[] FrameIndex, int[] LabelHeight, int[] LabelWidth, int[] Height, int[] Width, int iRet,
            int preWidth, int preHeight) {
        int areaLeft = Math.max(0, (BmpWidth - preWidth) / 2);
        int areaTop = Math.max(0, (BmpHeight - preHeight) / 2);
        if (Left < areaLeft || Top < areaTop || Left + NewWidth > BmpWidth - areaLeft
                || Top + NewHeight > BmpHeight - areaTop) {
            return "9";
        }
        if (NewWidth < preWidth / 4 || NewHeight < preHeight / 4) {
            return "10";
        }
        int frame = -1;
        for (int i = 0; i < FrameCount && frame < 0; i++) {
            if (LabelWidth[i] > 0 && LabelHeight[i] > 0 && LabelWidth[i] <= Width[i] && LabelHeight[i] <= Height[i]) {
                frame = i;
            }
        }
        if (frame < 0) {
            return "4";
        }
        crop(bmpData, BmpWidth, BmpHeight, Left, Top, NewWidth, NewHeight, outBmpData);
        StringBuilder text = new StringBuilder(new String(codedata, 0, Params[0], StandardCharsets.UTF_8));
        text.append(';').append(FrameIndex[frame]).append(';').append(LabelWidth[frame]).append('x')
                .append(LabelHeight[frame]).append(';').append(Left).append(',').append(Top).append(',')
                .append(NewWidth).append(',').append(NewHeight).append(';');
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest(outBmpData)) {
                text.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        while (text.length() < MIN_TEXT) {
            text.append('0');
        }
        return text.toString();
    }

    /** The checking server's endpoint. */
    @Implementation
    protected String MyHttpData() {
        return System.getProperty(Server.PROPERTY) + "/label/check";
    }

    /** The frame data. */
    @Implementation
    protected String MyUSBCodeData() {
        return System.getProperty(Server.PROPERTY) + "/label/frames";
    }

    /** Copies a rectangle of a picture (3 bytes a pixel); what lies outside the picture stays 0. */
    private static void crop(byte[] from, int width, int height, int left, int top, int cropWidth,
            int cropHeight, byte[] into) {
        for (int y = 0; y < cropHeight; y++) {
            for (int x = 0; x < cropWidth; x++) {
                int sx = left + x;
                int sy = top + y;
                if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                    System.arraycopy(from, (sy * width + sx) * 3, into, (y * cropWidth + x) * 3, 3);
                }
            }
        }
    }
}
