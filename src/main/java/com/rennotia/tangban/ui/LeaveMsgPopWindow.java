/*
 * Shows a focusable text-entry popup below the feed scroll view and passes a non-blank message to
 * a registered listener. The caller reports the outcome back through sendResult, which clears the
 * field on success or shows a toast on failure. It works in tandem with PraisePopWindow: each
 * window's show() takes the other as its partner and dismisses it, and each onDismiss reopens the
 * partner. Closing one window therefore brings back the other, until closePopupWindow sets
 * finishAct to end the cycle.
 */
package com.rennotia.tangban.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.util.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class LeaveMsgPopWindow extends PopupWindow implements PopupWindow.OnDismissListener{
	private Context mContext;
	private View mParent;
	private View contentView;
	private ToastUtils mToastUtils;
	private EditText editText;
	private Button button;
	private PraisePopWindow mPopWindow;
	/**
	 * When true, the next dismissal does not reopen the praise window; only closePopupWindow sets
	 * it.
	 */
	private boolean finishAct = false;
	public interface sendMessageListener{
		public void sendComment(String content);
	}
	private sendMessageListener listener;
	public LeaveMsgPopWindow(Context context, View parent) {
		super(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mContext = context;
		mParent = parent;
		mToastUtils = new ToastUtils();
		contentView = LayoutInflater.from(mContext).inflate(R.layout.leave_msg_popupwindow, null);
		setContentView(contentView);
		popSetting();
		initView();
	}

	public void setListener(sendMessageListener listener) {
		this.listener = listener;
	}

	private void popSetting(){
		setAnimationStyle(R.style.popupWindowAnimation);
		setOutsideTouchable(true);
		setFocusable(true);
		// A transparent background together with outside touch lets a tap outside the window
		// dismiss it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		setOnDismissListener(this);
		update();
	}
	
	private void initView(){
		editText = (EditText) contentView.findViewById(R.id.sendEdt);
		button = (Button) contentView.findViewById(R.id.sendBtn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				String content = editText.getText().toString();
				// Whitespace-only input is rejected with a toast; otherwise the untrimmed text
				// goes to the listener, and nothing is sent when no listener is set.
				if(content == null || content.trim().isEmpty()){
					mToastUtils.showToast(mContext, "message can not empty!!!");
					return;
				}
				if(listener != null){
					listener.sendComment(content);
				}
			}
		});
	}
	public void sendResult(boolean flage){
		if(flage){
			editText.setText("");
		}else{
			mToastUtils.showToast(mContext, "send failed");
		}
	}
	/**
	 * Stores pop as the partner that onDismiss will reopen, so this must run before any dismissal;
	 * if this window is already showing, pop is only recorded and not dismissed.
	 */
	public void show(PraisePopWindow pop){
		mPopWindow = pop;
		if(!isShowing()){
			showAsDropDown(mParent.findViewById(R.id.feedScroll));
			update();
			pop.dismiss();
		}
	}
	
	public void closePopupWindow(){
		finishAct = true;
		dismiss();
	}

	/**
	 * Called for every dismissal, including an outside tap; unless closePopupWindow started it,
	 * the praise window is shown again.
	 */
	public void onDismiss() {
		if(!finishAct){
			mPopWindow.show(this);
		}
		
	}
}
