// Stand-in for AgentWeb's AgentWebUIControllerImplBase (AgentWeb 4.x, not served): the dialogs AgentWeb shows.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;

public class AgentWebUIControllerImplBase {
    public void onOpenPagePrompt(Activity activity, String url, Runnable open) {
        new AlertDialog.Builder(activity)
                .setMessage("是否打开其他应用？\n" + url)
                .setNegativeButton("取消", null)
                .setPositiveButton("打开", (dialog, which) -> open.run())
                .show();
    }
}
