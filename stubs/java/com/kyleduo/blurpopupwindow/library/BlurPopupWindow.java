// Stand-in for kyleduo BlurPopupWindow 1.0 (not served here), written from the app's callers.
package com.kyleduo.blurpopupwindow.library;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Shows its layout in a plain Dialog (no blur, no animation); an outside tap or back dismisses it.
 */
public class BlurPopupWindow extends FrameLayout {

    private int gravity = Gravity.CENTER;

    public BlurPopupWindow(Context context) {
        super(context);
    }

    public void show() {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(gravity);
        dialog.show();
    }

    public static class Builder<T extends BlurPopupWindow> {

        private final Context context;
        private int contentLayout;
        private int gravity = Gravity.CENTER;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder<T> setContentView(int resId) {
            contentLayout = resId;
            return this;
        }

        public Builder<T> setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * The library applies the blur radius and animation duration to its popup, but this stub
         * drops both values.
         */
        public Builder<T> setBlurRadius(float blurRadius) {
            return this;
        }

        public Builder<T> setAnimationDuration(long animationDuration) {
            return this;
        }

        @SuppressWarnings("unchecked")
        public T build() {
            BlurPopupWindow popup = new BlurPopupWindow(context);
            popup.gravity = gravity;
            if (contentLayout != 0) {
                LayoutInflater.from(context).inflate(contentLayout, popup, true);
            }
            return (T) popup;
        }
    }
}
