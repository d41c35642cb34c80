/*
 * Runs asynchronous downloads through one lazily created instance and its single OkHttpClient. A
 * response body goes to the callback's saveFile, then postSuccess; network failures, non-success
 * statuses and IOExceptions from saveFile go to postError instead.
 */
package com.fennotix.vpn.http;

import com.fennotix.vpn.http.download.ProgressCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadManager {
    private static DownLoadManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    public void load(String url, final ProgressCallBack<ResponseBody> callBack) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.postError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body after both callbacks return, so the callback
                // must finish reading it inside saveFile.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A status such as 404 becomes an IOException reading "HTTP 404" and is
                        // reported like a network failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    callBack.saveFile(body);
                    callBack.postSuccess(body);
                } catch (IOException e) {
                    callBack.postError(e);
                }
            }
        });
    }
}
