/*
 * Asks the update server for the latest release and, when its version code is higher than the
 * installed one, sets up and launches an UpdateAppUtils download dialog that uses a custom layout.
 * Two entry points share one static flag. Once a newer version has been found, both refuse further
 * checks with haveError("") until clearShowMsg or a later response clears the flag.
 * backgroupCheckUpdate offers optional updates at most once per calendar day, using a timestamp
 * stored through SPUtils, while forced updates (constraint 1) are offered on every check.
 * backgroupCheckUpdateForUser has no daily limit. Results reach the caller through the callback
 * interface.
 */
package com.fennotix.vpn.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotix.vpn.R;
import com.fennotix.vpn.comon.Const;
import com.fennotix.vpn.http.RetrofitUpdataClient;
import com.fennotix.vpn.http.api.UpdateService;
import com.fennotix.vpn.http.bean.AppUpdatDataBean;
import com.fennotix.vpn.http.bean.UpdateInfo;

import java.util.Date;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

public class CheckUpadateUtils {
    /**
     * Holds the outcome of the last version comparison: true when the server's version code was
     * higher than the local one. While it is true, both check methods return at once, so no second
     * request or prompt starts. clearShowMsg, a non-OK response in backgroupCheckUpdate, or any
     * delivered response in backgroupCheckUpdateForUser clears it.
     */
    private static boolean isSHowUpdata = false;
    /**
     * The request body is a fresh, empty AppUpdatDataBean. All reporting happens in the subscribe
     * lambdas, so this method returns before either callback method fires.
     */
    public static void backgroupCheckUpdate(final AppCompatActivity appCompatActivity, final callback updateCallback){
        KLog.d("启动检测更新");
        // A newer version was already found, so this call reports haveError("") and sends no
        // request.
        if (isSHowUpdata){
            if (updateCallback!=null){
                updateCallback.haveError("");
            }
            return;
        }
        // The local version code is read before the request and captured by the lambda for the
        // comparison with the server's versioncode.
        int localVersionCode = SystemUtils.getVersionCode(appCompatActivity);
        AppUpdatDataBean appUpdatDataBean = new AppUpdatDataBean();
        RetrofitUpdataClient.getInstance().create(UpdateService.class)
                .getUpdataInfo(appUpdatDataBean)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(baseHttpResult -> {
                    if(baseHttpResult.isOk()){
                        UpdateInfo updataInfo = baseHttpResult.getData();
                        try {
                            if (updataInfo != null) {
                                // The flag is set from the comparison before the forced/optional
                                // branch. For example, local 10 and server 12 give true, while
                                // local 12 and server 12 give false.
                                isSHowUpdata = localVersionCode < updataInfo.getVersioncode();
                                // Constraint 1 marks a forced update. The check time is recorded,
                                // and the prompt is shown whenever the server is newer, whatever
                                // the last check time was.
                                if (updataInfo.getConstraint()==1){
                                    SPUtils.getInstance().put(Const.INSTANCE.getCHECK_UPDATE_APP_TIME(),System.currentTimeMillis());
                                    if (localVersionCode < updataInfo.getVersioncode()) {
                                        UpdateConfig updateConfig = new UpdateConfig();
                                        updateConfig.setCheckWifi(false);
                                        updateConfig.setNeedCheckMd5(false);
                                        updateConfig.setDebug(false);
                                        updateConfig.setApkSaveName(String.format(Utils.getContext().getString(R.string.apk_name),updataInfo.getVersionname()));
                                        // In this branch constraint is always 1, so force is
                                        // always true here.
                                        updateConfig.setForce(updataInfo.getConstraint()==1);
                                        updateConfig.setServerVersionCode(updataInfo.getVersioncode());
                                        updateConfig.setServerVersionName(updataInfo.getVersionname());
                                        updateConfig.setNotifyImgRes(R.mipmap.ic_launcher);
                                        // The dialog is built with the custom layout below instead
                                        // of the library's default UI.
                                        updateConfig.setAlwaysShowDownLoadDialog(true);
                                        UiConfig uiConfig = new UiConfig();
                                        uiConfig.setUiType("CUSTOM");
                                        uiConfig.setCustomLayoutId(R.layout.layout_update_dialog_custom);
                                        UpdateAppUtils.getInstance()
                                                .apkUrl(updataInfo.getDownloadurl())
                                                .updateTitle(String.format(Utils.getContext().getString(R.string.app_new_version_msg),updataInfo.getVersionname()))
                                                .updateContent(updataInfo.getContent())
                                                .uiConfig(uiConfig)
                                                .updateConfig(updateConfig)
                                                .update();
                                    }
                                }else {
                                    //不是强制更新的时候
                                    long lastCheckTime = SPUtils.getInstance().getLong(Const.INSTANCE.getCHECK_UPDATE_APP_TIME(), -1);
                                    // The code goes on when no time is stored (the default -1) or
                                    // the stored time is not today. For example, a last check
                                    // yesterday records now and prompts if newer. A last check
                                    // earlier today goes to the else branch and is skipped.
                                    if (!(lastCheckTime!=-1&&TimeShowUtils.isToday(new Date(lastCheckTime)))){
                                        SPUtils.getInstance().put(Const.INSTANCE.getCHECK_UPDATE_APP_TIME(),System.currentTimeMillis());
                                        if (localVersionCode < updataInfo.getVersioncode()) {
                                            UpdateConfig updateConfig = new UpdateConfig();
                                            updateConfig.setCheckWifi(false);
                                            updateConfig.setNeedCheckMd5(false);
                                            updateConfig.setDebug(false);
                                            updateConfig.setApkSaveName(String.format(Utils.getContext().getString(R.string.apk_name),updataInfo.getVersionname()));
                                            // In the optional branch constraint is not 1, so force
                                            // is always false here.
                                            updateConfig.setForce(updataInfo.getConstraint()==1);
                                            updateConfig.setServerVersionCode(updataInfo.getVersioncode());
                                            updateConfig.setServerVersionName(updataInfo.getVersionname());
                                            updateConfig.setNotifyImgRes(R.mipmap.ic_launcher);
                                            updateConfig.setAlwaysShowDownLoadDialog(true);
                                            UiConfig uiConfig = new UiConfig();
                                            uiConfig.setUiType("CUSTOM");
                                            uiConfig.setCustomLayoutId(R.layout.layout_update_dialog_custom);
                                            UpdateAppUtils.getInstance()
                                                    .apkUrl(updataInfo.getDownloadurl())
                                                    .updateTitle(String.format(Utils.getContext().getString(R.string.app_new_version_msg),updataInfo.getVersionname()))
                                                    .updateContent(updataInfo.getContent())
                                                    .uiConfig(uiConfig)
                                                    .updateConfig(updateConfig)
                                                    .update();
                                        }
                                    }else {
                                        // An optional update was already checked today. The method
                                        // reports haveError("") and returns, so haveUpdate is not
                                        // called for this response.
                                        if (updateCallback!=null){
                                            updateCallback.haveError("");
                                        }
                                        return;
                                    }
                                }
                            }
                            // This is also reached when the response data is null. In that case
                            // the flag keeps whatever value it had before the response.
                            if (updateCallback!=null){
                                updateCallback.haveUpdate(isSHowUpdata);
                            }
                        }catch (Exception e){
                            // Any exception while building the configuration or starting the
                            // dialog is reported as haveError("") instead of haveUpdate.
                            e.printStackTrace();
                            if (updateCallback!=null){
                                updateCallback.haveError("");
                            }
                        }
                    }else {
                        // A response that is not OK counts as "no update". The flag is cleared so
                        // later checks can run.
                        isSHowUpdata = false;
                        if (updateCallback!=null){
                            updateCallback.haveUpdate(isSHowUpdata);
                        }
                    }

                },throwable -> {
                    // Request or transport failures go here. The flag is left unchanged.
                    if (updateCallback!=null){
                        updateCallback.haveError("");
                    }
                });
    }

    /**
     * This is the user-triggered variant. It has the same early exit as backgroupCheckUpdate, but
     * it has no daily limit and no special handling for forced updates.
     */
    public static void backgroupCheckUpdateForUser(final AppCompatActivity appCompatActivity, final callback updateCallback){
        if (isSHowUpdata){
            if (updateCallback!=null){
                updateCallback.haveError("");
            }
            return;
        }
        int localVersionCode = SystemUtils.getVersionCode(appCompatActivity);
        AppUpdatDataBean appUpdatDataBean = new AppUpdatDataBean();
        RetrofitUpdataClient.getInstance().create(UpdateService.class)
                .getUpdataInfo(appUpdatDataBean)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(baseHttpResult -> {
                    // The check time is stored for every delivered response, OK or not. A manual
                    // check therefore also counts as today's check for the optional path of
                    // backgroupCheckUpdate.
                    SPUtils.getInstance().put(Const.INSTANCE.getCHECK_UPDATE_APP_TIME(),System.currentTimeMillis());
                    // The flag is reset first, so a non-OK response or null data reports false
                    // through haveUpdate.
                    isSHowUpdata = false;
                    if(baseHttpResult.isOk()){
                        UpdateInfo updataInfo = baseHttpResult.getData();
                        try {
                            if (updataInfo != null) {
                                isSHowUpdata = localVersionCode < updataInfo.getVersioncode();
                                if (localVersionCode < updataInfo.getVersioncode()) {
                                    UpdateConfig updateConfig = new UpdateConfig();
                                    updateConfig.setCheckWifi(false);
                                    updateConfig.setNeedCheckMd5(false);
                                    updateConfig.setDebug(false);
                                    updateConfig.setApkSaveName(String.format(Utils.getContext().getString(R.string.apk_name),updataInfo.getVersionname()));
                                    // There is no forced/optional split here, so force follows the
                                    // server's constraint directly.
                                    updateConfig.setForce(updataInfo.getConstraint()==1);
                                    updateConfig.setServerVersionCode(updataInfo.getVersioncode());
                                    updateConfig.setServerVersionName(updataInfo.getVersionname());
                                    // The notification icon is ic_logo here, while
                                    // backgroupCheckUpdate uses ic_launcher.
                                    updateConfig.setNotifyImgRes(R.drawable.ic_logo);
                                    updateConfig.setAlwaysShowDownLoadDialog(true);
                                    UiConfig uiConfig = new UiConfig();
                                    uiConfig.setUiType("CUSTOM");
                                    uiConfig.setCustomLayoutId(R.layout.layout_update_dialog_custom);
                                    UpdateAppUtils.getInstance()
                                            .apkUrl(updataInfo.getDownloadurl())
                                            .updateTitle(String.format(Utils.getContext().getString(R.string.app_new_version_msg),updataInfo.getVersionname()))
                                            .updateContent(updataInfo.getContent())
                                            .uiConfig(uiConfig)
                                            .updateConfig(updateConfig)
                                            .update();
                                }
                            }
                            if (updateCallback!=null){
                                updateCallback.haveUpdate(isSHowUpdata);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            if (updateCallback!=null){
                                updateCallback.haveError("");
                            }
                        }
                    }else {
                        if (updateCallback!=null){
                            updateCallback.haveUpdate(isSHowUpdata);
                        }
                    }

                },throwable -> {
                    if (updateCallback!=null){
                        updateCallback.haveError("");
                    }
                });
    }

    /**
     * Clears the found-update flag so the next call to either check method sends a request again.
     */
    public static void clearShowMsg(){
        isSHowUpdata = false;
    }

    /**
     * haveUpdate reports a completed check and whether the server is newer. haveError is used both
     * for skipped checks and for failures, and in this class its message is always empty.
     */
    public interface callback{
        void haveUpdate(boolean hasUpdate);
        void haveError(String msg);
    }
}
