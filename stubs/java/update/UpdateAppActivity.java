// Stand-in for UpdateAppUtils' update dialog (teprinciple UpdateAppUtils 2.x, not served): shows the title and
// content in the custom layout, downloads the APK with OkHttp into a file and hands it to the installer.
package update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import model.UpdateConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateAppActivity extends Activity {
    private final UpdateAppUtils utils = UpdateAppUtils.getInstance();
    private final UpdateConfig config = utils.updateConfig;
    private Button sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(utils.uiConfig.getCustomLayoutId());
        setFinishOnTouchOutside(!config.isForce());
        ((TextView) view("tv_update_title")).setText(utils.title);
        ((TextView) view("tv_update_content")).setText(utils.content);
        View cancel = view("btn_update_cancel");
        cancel.setVisibility(config.isForce() ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> finish());
        sure = (Button) view("btn_update_sure");
        sure.setOnClickListener(v -> download());
    }

    private View view(String id) {
        return findViewById(getResources().getIdentifier(id, "id", getPackageName()));
    }

    @Override
    public void onBackPressed() {
        if (!config.isForce()) {
            super.onBackPressed();
        }
    }

    private void download() {
        String name = config.getApkSaveName();
        File file = new File(UpdateAppUtils.apkDir(this), name.endsWith(".apk") ? name : name + ".apk");
        sure.setEnabled(false);
        if (!config.isAlwaysShowDownLoadDialog() && !config.isForce()) {
            finish();
        }
        new OkHttpClient().newCall(new Request.Builder().url(utils.apkUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    sure.setText("下载失败，点击重试");
                    sure.setEnabled(true);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                file.getParentFile().mkdirs();
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        long percent = total > 0 ? done * 100 / total : 0;
                        runOnUiThread(() -> sure.setText("下载中 " + percent + "%"));
                    }
                } catch (IOException e) {
                    file.delete();
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(() -> {
                    sure.setText("安装");
                    sure.setEnabled(true);
                    sure.setOnClickListener(v -> install(file));
                    install(file);
                });
            }
        });
    }

    private void install(File file) {
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
