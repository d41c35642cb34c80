/*
 * Builds and immediately shows a dialog in the MyDialog style, using either a caller's layout
 * resource or a plain vertical layout with a title, content and up to two buttons. The Builder
 * collects settings, and show applies them in a fixed order: content view, cancel flags, dismiss
 * hook, build listener, then window background, dim and size, and finally show. Once a layout is
 * set, the title, content and button settings are ignored, so the build listener is where callers
 * wire up views in a custom layout.
 */
package com.fennotix.vpn.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.vpn.R;

/**
 * 自定义弹窗：指定布局，或者标题、内容和左右两个按钮
 */
public class CustomDialog extends Dialog implements IDialog {

    /**
     * Private so that dialogs come only from Builder.show, which sets the content view before
     * showing.
     */
    private CustomDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private String title;
        private String content;
        private String positiveMsg;
        private String negativeMsg;
        private IDialog.OnClickListener positiveListener;
        private IDialog.OnClickListener negativeListener;
        /**
         * Passed to setDimAmount: 0 leaves the screen behind undimmed, and 1 makes it fully dark.
         */
        private float dimAmount = 0.5f;
        /**
         * Fractions of the screen width and height. A value of 0 or below keeps WRAP_CONTENT on
         * that axis.
         */
        private float widthP;
        private float heightP;
        /**
         * Both default to true, so outside touches and the back key close the dialog unless turned
         * off.
         */
        private boolean cancelableOutSide = true;
        private boolean cancelable = true;
        private IDialog.OnBuildListener buildListener;
        private IDialog.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveButton(String msg, IDialog.OnClickListener listener) {
            positiveMsg = msg;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String msg, IDialog.OnClickListener listener) {
            negativeMsg = msg;
            negativeListener = listener;
            return this;
        }

        /**
         * Any non-zero id replaces the built-in layout. The default of 0 means the default view is
         * built.
         */
        public Builder setDialogView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setWindowBackgroundP(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setScreenWidthP(float widthP) {
            this.widthP = widthP;
            return this;
        }

        public Builder setScreenHeightP(float heightP) {
            this.heightP = heightP;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelableOutSide) {
            this.cancelableOutSide = cancelableOutSide;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBuildChildListener(IDialog.OnBuildListener buildListener) {
            this.buildListener = buildListener;
            return this;
        }

        public Builder setOnDismissListener(IDialog.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public CustomDialog show() {
            CustomDialog dialog = new CustomDialog(context);
            // Inflated without a parent, so the layout root's own size attributes are not applied
            // and the window size set below governs instead.
            View view = layoutRes != 0 ? LayoutInflater.from(context).inflate(layoutRes, null, false) : defaultView(dialog);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOutSide);
            if (dismissListener != null) {
                // The listener receives the CustomDialog itself rather than the framework's
                // DialogInterface.
                dialog.setOnDismissListener(d -> dismissListener.onDismiss(dialog));
            }
            if (buildListener != null) {
                // Called before the window is sized and shown, with layoutRes 0 when the default
                // view was built.
                buildListener.onBuildChildView(dialog, view, layoutRes);
            }
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background replaces the window's default background, so
                // only the content's own drawing shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(dimAmount);
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // For example, widthP 0.8 on a screen 1080 pixels wide gives 864 pixels, and the
                // int cast truncates any fraction.
                window.setLayout(widthP > 0 ? (int) (metrics.widthPixels * widthP) : WindowManager.LayoutParams.WRAP_CONTENT,
                        heightP > 0 ? (int) (metrics.heightPixels * heightP) : WindowManager.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return dialog;
        }

        private View defaultView(CustomDialog dialog) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // Title and content each become a TextView only when non-null, with the title above
            // the content.
            for (String text : new String[]{title, content}) {
                if (text != null) {
                    TextView textView = new TextView(context);
                    textView.setText(text);
                    root.addView(textView);
                }
            }
            // The positive button is added first, so it sits above the negative one.
            addButton(root, dialog, positiveMsg, positiveListener);
            addButton(root, dialog, negativeMsg, negativeListener);
            return root;
        }

        private void addButton(LinearLayout root, CustomDialog dialog, String msg, IDialog.OnClickListener listener) {
            if (msg == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(msg);
            button.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, so a click always closes it. A
                // null listener just closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog);
                }
            });
            root.addView(button);
        }
    }
}
