// Stand-in for the device camera's preview feed of the QR scan screen: there is no camera; start()
// hands the callback one frame, read from the image file named by the system property "scan.frame"
// (no frame when it is unset or unreadable).
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ScanCamera {
    public interface FrameCallback {
        void onFrame(Bitmap frame);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void start(final FrameCallback callback) {
        final String path = System.getProperty("scan.frame");
        if (path == null) return;
        pending = new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                try {
                    byte[] data = Files.readAllBytes(Paths.get(path));
                    frame = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (IOException ignored) {
                }
                if (frame != null) callback.onFrame(frame);
            }
        };
        handler.post(pending);
    }

    public void stop() {
        handler.removeCallbacks(pending);
    }
}
