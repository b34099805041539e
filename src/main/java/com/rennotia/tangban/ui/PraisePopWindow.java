/*
 * Non-focusable bar anchored at the bottom of the parent view, offering like, leave-message and
 * share actions with like and message counters. Like and share taps are passed to a
 * PraiseListener. The leave-message tap dismisses this bar, and onDismiss then shows the partner
 * LeaveMsgPopWindow, which reopens this bar when it is dismissed unless closePopupWindow was used.
 * The like state and count change only when the two-stage icon animation from startAnimation
 * finishes.
 */
package com.rennotia.tangban.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PraisePopWindow extends PopupWindow implements PopupWindow.OnDismissListener{
	/**
	 * When true, dismissing does not reopen the message window; only closePopupWindow sets it.
	 */
	private boolean finishAct = false;
	private Context mContext;
	private LeaveMsgPopWindow mPopupWindow;
	private View contentView, parentView;
	private LinearLayout like, leaveMsg, shareMsg;
	private TextView likeCount, leaveMsgCount;
	private ImageView likeIcon;
	/**
	 * Inverted flag: true means the item is not yet liked, so the next tap adds a like.
	 * isPraised() returns its negation.
	 */
	private boolean add;
	/**
	 * Mirror of the displayed like count, set by setLikeCount and stepped by one at the end of
	 * each like animation.
	 */
	private int count;
	private Animation anim;
	private LikeAnimationListener animationListener;
	
	public interface PraiseListener{
		public void sendLikeFeed(boolean isLike);
		public void shareToWeiChat();
	}
	private PraiseListener listener;
	public void setListener(PraiseListener listener) {
		this.listener = listener;
	}
	public PraisePopWindow(Context context, View parent) {
		// The last argument makes the window non-focusable, so it does not take keyboard focus.
		super(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mContext = context;
		parentView = parent;
		contentView = LayoutInflater.from(mContext).inflate(R.layout.praise_popwindow, null);
		setContentView(contentView);
		popSetting();
		initView();
	}
	private void popSetting(){
		setAnimationStyle(R.style.popupWindowAnimation);
		setOnDismissListener(this);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		update();
	}
	private void initView() {
		like = (LinearLayout) contentView.findViewById(R.id.likeThis);
		likeIcon = (ImageView) contentView.findViewById(R.id.likeThisIcon);
		likeCount = (TextView) contentView.findViewById(R.id.likeThisCount);
		leaveMsg = (LinearLayout) contentView.findViewById(R.id.leaveMsg);
		leaveMsgCount = (TextView) contentView.findViewById(R.id.leaveMsgCount);
		shareMsg = (LinearLayout) contentView.findViewById(R.id.shareContent);
		
		// Each clickable area gets its own listener instance; ViewHolderClick tells them apart by
		// view id.
		like.setOnClickListener(new ViewHolderClick());
		leaveMsg.setOnClickListener(new ViewHolderClick());
		shareMsg.setOnClickListener(new ViewHolderClick());
	}
	public void setLikeCount(int likes){
		count = likes;
		likeCount.setText(likes + "");
	}	
	public boolean isPraised(){
		return !add;
	}
	/**
	 * Updates only the icon and the inverted flag; the count stays as setLikeCount left it.
	 */
	public void setPraised(boolean flag){
		add = !flag;
		if(flag){
			likeIcon.setImageResource(R.drawable.like_icon_ture);
		}else{
			likeIcon.setImageResource(R.drawable.like_icon);
		}
	}
	/**
	 * pop becomes the partner that onDismiss reopens, so this must be called before the bar is
	 * first dismissed; when the bar is already showing, pop is only recorded.
	 */
	public void show(LeaveMsgPopWindow pop){
		mPopupWindow = pop;
		if(!isShowing()){
			showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			update();
			pop.dismiss();
		}
	}

	
	class ViewHolderClick implements View.OnClickListener{
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			case R.id.likeThis:
				if(listener != null){
					// Passes add, so true asks to like and false to unlike; the flag itself is not
					// changed here.
					listener.sendLikeFeed(add);
				}
				break;
			case R.id.leaveMsg:
				dismiss();
				break;
			case R.id.shareContent:
				if(listener != null){
					listener.shareToWeiChat();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The start animation and its listener are created once and reused; the listener chains into
	 * the end animation, whose own listener applies the state change.
	 */
	public void startAnimation(){
		if(anim == null){
			anim = AnimationUtils.loadAnimation(mContext, R.anim.btn_zan_start);
		}
		if(animationListener == null){
			animationListener = new LikeAnimationListener(likeIcon, AnimationUtils.loadAnimation(mContext, R.anim.btn_zan_end));
		}
		anim.setAnimationListener(animationListener);
		likeIcon.startAnimation(anim);
	}
	
	class LikeAnimationListener implements Animation.AnimationListener{
		private View view;
		private Animation anim;
		private LikeAnimationListener listener;
		
		public LikeAnimationListener(View holder, Animation anim){
			view = holder;
			this.anim = anim;
		}
		
		public void onAnimationStart(Animation animation) {
			
		}
	
		public void onAnimationRepeat(Animation animation) {
			
		}
		/**
		 * A listener holding an animation is the first stage: it starts that animation on the view
		 * with a second listener that holds none. That second listener flips the like state when
		 * it finishes. For example, with add true and count 5, the icon turns liked and shows 6,
		 * then add becomes false, so isPraised returns true.
		 */
		public void onAnimationEnd(Animation animation) {
			if(view != null && anim != null){
				if(listener == null){
					listener = new LikeAnimationListener(view, null);
				}
				anim.setAnimationListener(listener);
				view.startAnimation(anim);
			}else if(view != null && anim == null){
				if(add){
					likeIcon.setImageResource(R.drawable.like_icon_ture);
					likeCount.setText(String.valueOf(++count));
				}else{
					likeIcon.setImageResource(R.drawable.like_icon);
					likeCount.setText(String.valueOf(--count));
				}
				add = !add;
			}
		}
	}
	
	public void setMessageCount(String text){
		leaveMsgCount.setText(text);
	}
	
	/**
	 * Reads the shown number and adds one, so "3" becomes "4"; text that is not an integer makes
	 * parseInt throw NumberFormatException.
	 */
	public void plusMessageCount(){
		String text = leaveMsgCount.getText().toString();
		int i = Integer.parseInt(text) + 1;
		leaveMsgCount.setText(i + "");
	}
	
	public void closePopupWindow(){
		finishAct = true;
		dismiss();
	}
	/**
	 * Runs on every dismissal, including the one from the leave-message tap, and then shows the
	 * message window unless closePopupWindow started it.
	 */
	public void onDismiss() {
		if(!finishAct){
			mPopupWindow.show(this);
		}
	}
}
