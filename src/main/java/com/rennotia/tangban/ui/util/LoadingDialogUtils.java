/*
 * Shows and hides a single loading dialog with an animated image and an optional message.
 * showLoadingDialog stores the context and text on one handler and posts message 0. The handler
 * builds the dialog into the shared dlg field if none exists and then shows it.
 * dismissLoadingDialog cancels any pending show and drops the dialog, so the next show builds a
 * new one.
 */
package com.rennotia.tangban.ui.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.util.Log;
import com.rennotia.tangban.R;

public class LoadingDialogUtils {
	/**
	 * This field is shared by the handler and by dismiss. Null means no dialog has been built
	 * since the last dismiss or failed show.
	 */
	private Dialog dlg = null;

	@SuppressLint("InflateParams")
    private View getContentView(Context c, String message) {
        View view = LayoutInflater.from(c).inflate(R.layout.dialog_loading_layout, null);
        ImageView ivLoading = (ImageView) view.findViewById(R.id.ivLoading);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		// The frame animation starts when the content view is built, not when the dialog is shown.
		final AnimationDrawable ad = (AnimationDrawable) c.getResources().getDrawable(R.anim.dialog_loading);
        ivLoading.setImageDrawable(ad);
        ad.start();
        // Null or empty text hides the label, which leaves only the animated image.
        if (message == null || message.equals("")) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(message);
        }
        return view;
    }

    private DialogHander handler;

    public void showLoadingDialog(Context c, String text) {
        // Each call passes its context and text to the handler. The handler binds to the first
        // calling thread's Looper, which must exist, and the dialog is shown on that thread.
        if (handler == null) {
            handler = new DialogHander(c, text);
        } else {
            handler.mContext = c;
            handler.mtext = text;
        }
        // Showing runs on a later message, so isShowing may still be false right after this call.
        // A dismiss made before the message runs cancels the pending show.
        handler.sendEmptyMessage(0);
    }

    public boolean isShowing() {
        if (dlg != null)
            return dlg.isShowing();
        else
            return false;
    }

    public void dismissLoadingDialog() {
        if (handler != null) {
            // Message 0 is the only message sent. Removing it stops a queued show from reopening
            // the dialog after this dismiss.
            handler.removeMessages(0);
        }
        if (dlg != null) {
            dlg.dismiss();
            // Clearing dlg makes the next show build a new dialog with the latest context and
            // text.
            dlg = null;
        }
    }

    class DialogHander extends Handler {
        private Context mContext;
        private String mtext;

        public DialogHander(Context c, String text) {
            mContext = c;
            mtext = text;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An existing dialog is reused as it is. A new context or text passed to
            // showLoadingDialog therefore only applies after dismissLoadingDialog has cleared dlg.
            if (dlg == null) {
                dlg = new Dialog(mContext, R.style.LoadingDialog);
                dlg.setCancelable(false);
                dlg.setCanceledOnTouchOutside(true);
                dlg.setContentView(getContentView(mContext, mtext), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            if (!dlg.isShowing()) {
                try {
                    dlg.show();
                } catch (Exception e) {
                    Log.e("dialog display error" + android.util.Log.getStackTraceString(e));
                    dlg = null;
                }
            }
        }
    }
}
