/*
 * Builds CustomDialog instances for plain message dialogs, a help dialog and a loading dialog.
 * Loading dialogs are kept in a static map keyed by the simple class name of the Context that
 * showed them. Each class holds at most one, and a new one replaces the previous one for that
 * class. dismissLoadingDialog keeps a loading dialog on screen for at least three seconds after
 * the most recent showLoadingDialog call, delaying the dismissal on an RxJava timer when needed.
 */
package com.fennotix.vpn.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.vpn.R;
import com.fennotix.vpn.utils.dialog.CustomDialog;
import com.fennotix.vpn.utils.dialog.IDialog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DialogUtils {
    /**
     * Maps a Context's simple class name to its loading dialog. Two contexts of the same class
     * share one entry.
     */
    private static HashMap<String,CustomDialog> hashMap = new HashMap<>();
    /**
     * This is a single time for the whole app, overwritten by every showLoadingDialog call from
     * any context.
     */
    private static long showLoadingTime = 0;
    public static void showDefaultDialog(Context context,String title,String content,
                                         String singleMsg, IDialog.OnClickListener singleOnClickListener){
        // This is the one-button form: an empty right label and a null listener mean only the
        // positive button is added.
        showDefaultDialog(context,title,content,singleMsg,singleOnClickListener,"",null);
    }

    /**
     * A button is added only when its label is non-empty. The left label maps to the positive
     * button and the right label to the negative one. When both labels are empty, the dialog has
     * no buttons.
     */
    public static void showDefaultDialog(Context context,String title,String content,
                                         String leftMsg, IDialog.OnClickListener leftOnClickListener,
                                         String rightMsg,IDialog.OnClickListener rightOnClickListener){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        if (!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)){
            builder.setContent(content);
        }
        if (!TextUtils.isEmpty(leftMsg)){
            builder.setPositiveButton(leftMsg, leftOnClickListener);
            if (!TextUtils.isEmpty(rightMsg)){
                builder.setNegativeButton(rightMsg,rightOnClickListener);
            }
        }
        if (!TextUtils.isEmpty(rightMsg)){
            builder.setNegativeButton(rightMsg,rightOnClickListener);
            if (!TextUtils.isEmpty(leftMsg)){
                builder.setPositiveButton(leftMsg, leftOnClickListener);
            }
        }
        builder.show();
    }

    public static void showHelpForDialog(Context context,IDialog.OnBuildListener onBuildListener,IDialog.OnDismissListener onDismissListener){
        // The help dialog takes 80% of the screen width and 35% of its height over a 50%
        // background. It can only be closed by the caller's own views, set up through
        // onBuildListener.
        new CustomDialog.Builder(context)
                .setDialogView(R.layout.layout_dialog_help)
                .setWindowBackgroundP( 0.5f )
                .setScreenWidthP( 0.8f )
                .setScreenHeightP( 0.35f )
                .setCancelableOutSide(false)
                .setCancelable(false)
                .setBuildChildListener(onBuildListener)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    public static void showLoadingDialog(Context context,final String message){
        showLoadingTime = System.currentTimeMillis();
        // Any loading dialog still shown for the same class is dismissed first, so the map entry
        // never loses track of a visible dialog.
        dismissLoadingDialogForStart(context);
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setDialogView(R.layout.layout_dialog_loading)
                .setWindowBackgroundP( 0.5f )
                .setCancelableOutSide(false)
                .setCancelable(false)
                .setBuildChildListener(new IDialog.OnBuildListener() {
                    @Override
                    public void onBuildChildView(IDialog dialog, View view, int layoutRes) {
                        ImageView imageView = view.findViewById(R.id.imageview);
                        // This cast requires the layout's imageview background to be an
                        // AnimationDrawable, which is then started.
                        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                        animationDrawable.start();
                        // The layout's default text stays when the message is null, empty or only
                        // whitespace.
                        if (message!=null&&!TextUtils.isEmpty(message.trim())){
                            TextView showMessage = view.findViewById(R.id.show_message);
                            showMessage.setText(message);
                        }
                    }
                })
                .show();
        hashMap.put(context.getClass().getSimpleName(),dialog);
    }

    /**
     * Dismisses at once with no minimum display time, and ignores any failure during lookup or
     * dismissal.
     */
    public static void dismissLoadingDialogForStart(Context context){
        try{
            String dialogKey = context.getClass().getSimpleName();
            CustomDialog customDialog = hashMap.get(dialogKey);
            if (customDialog!=null){
                hashMap.remove(dialogKey);
                customDialog.dismiss();
            }
        }catch (Exception e){

        }
    }

    public static void dismissLoadingDialog(Context context,final UiChangeCallback uiChangeCallback){
        // The elapsed time is measured from the last show in any context, not from when this
        // context's dialog appeared.
        long shownTime = System.currentTimeMillis() - showLoadingTime;
        long minShowTime = 3 * 1000;
        String dialogKey = context.getClass().getSimpleName();
        if (shownTime>= minShowTime){
            CustomDialog customDialog = hashMap.get(dialogKey);
            if (customDialog!=null){
                hashMap.remove(dialogKey);
                customDialog.dismiss();
            }
            if (uiChangeCallback!=null){
                uiChangeCallback.dissDialog();
            }
        } else {
            // Waits out the remainder. For example, 1200 ms shown gives a timer of 3000 - 1200 =
            // 1800 ms. The dialog key was taken before the timer, so the same class's entry is
            // dismissed. Timer errors are ignored.
            Observable.timer(minShowTime- shownTime, TimeUnit.MILLISECONDS).compose(RxUtils.schedulersTransformer()).subscribe(aLong -> {
                CustomDialog customDialog = hashMap.get(dialogKey);
                if (customDialog!=null){
                    hashMap.remove(dialogKey);
                    customDialog.dismiss();
                }
                if (uiChangeCallback!=null){
                    // The callback runs even when no dialog was found for the key.
                    uiChangeCallback.dissDialog();
                }
            },throwable -> {

            });
        }
    }

    public interface UiChangeCallback{
        void dissDialog();
    }
}
