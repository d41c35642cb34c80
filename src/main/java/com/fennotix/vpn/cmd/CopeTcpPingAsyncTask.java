/*
 * Runs one FiltUtils asset-copy call on the AsyncTask worker thread and returns its Boolean as the
 * task result.
 */
package com.fennotix.vpn.cmd;

import android.content.Context;
import android.os.AsyncTask;

import com.fennotix.vpn.vpn.utils.FiltUtils;

/**
 * 把assets里的tcpping复制到应用目录并设为可执行
 */
public class CopeTcpPingAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;

    public CopeTcpPingAsyncTask(Context context) {
        // Uses the application context, so a task that outlives its screen holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return FiltUtils.copeToolForAssetsToAppSD(context, "tcpping", "tcpping");
    }
}
