/*
 * Streams an OkHttp response body into a file and relays callbacks to the main thread through a
 * Handler on the main Looper. saveFile does the blocking copy on the caller's thread and throws on
 * I/O failure. postSuccess and postError deliver the outcome to the subclass afterwards.
 */
package com.fennotix.vpn.http.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded body to destFileDir/destFileName; progress, success and error reach the
 * subclass on the main thread.
 */
public abstract class ProgressCallBack<T> {
    private final String destFileDir;
    private final String destFileName;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(T t);

    public abstract void progress(long progress, long total);

    public abstract void onError(Throwable e);

    public void saveFile(ResponseBody body) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // contentLength is -1 when the server gives no length, so total can be -1 in progress
        // callbacks.
        long total = body.contentLength();
        long sum = 0;
        byte[] buf = new byte[8192];
        // try-with-resources closes both streams even when a write throws. An existing file with
        // the same name is overwritten.
        try (InputStream is = body.byteStream(); OutputStream fos = new FileOutputStream(new File(dir, destFileName))) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // The lambda runs later, so it needs an effectively final copy. There is one post
                // per read, so a 1 MB body read in full 8192-byte chunks queues 128 progress
                // messages.
                final long done = sum;
                handler.post(() -> progress(done, total));
            }
        }
    }

    public void postSuccess(T t) {
        handler.post(() -> onSuccess(t));
    }

    public void postError(Throwable e) {
        handler.post(() -> onError(e));
    }
}
