// Stand-in for zbar's QrManager (bertsir zbarLibary 1.4.x, not served). This host has no camera:
// startScan waits for a frame, and whoever plays the camera hands one to onFrame, which decodes it
// with zxing and reports the text to the waiting callback.
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.utils.QRUtils;

public class QrManager {
    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);
    }

    private static final QrManager INSTANCE = new QrManager();
    private OnScanResultCallback callback;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.callback = callback;
    }

    /** A camera frame; returns false while no scan waits or the frame holds no QR code. */
    public boolean onFrame(Bitmap frame) {
        String text = QRUtils.getInstance().decodeQRcode(frame);
        OnScanResultCallback waiting = callback;
        if (waiting == null || text == null) {
            return false;
        }
        callback = null;
        ScanResult result = new ScanResult();
        result.content = text;
        waiting.onScanSuccess(result);
        return true;
    }
}
