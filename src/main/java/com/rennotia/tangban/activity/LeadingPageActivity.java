/*
 * Base activity that draws a guided tour over a ViewGroup registered by a subclass: a dimmed
 * full-screen layer with a clear hole over a target, a text bubble and an animated arrow. Callers
 * register the group, create the layer with doLeadingForSpecificView, add the bubble and arrow
 * with initDialog, then call animate. Each animation's end listener starts the next one: the layer
 * fades in, the bubble drops and bounces, then the arrow appears. bForbidden blocks dismissal from
 * animate until 750 ms after the arrow starts; after that, the back key or a touch on the layer
 * removes all three views.
 */
package com.rennotia.tangban.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.util.Common;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class LeadingPageActivity extends BaseActivity {	
	private final int DURATION = 500;
	private ViewGroup mParentView = null;
	/**
	 * While true, removeViews reports the event as handled but removes nothing, so back presses
	 * are swallowed and taps do nothing.
	 */
	private boolean bForbidden = false;
	private ImageView ivArrow = null;
	private AnimationDrawable adArrow = null;
	private View	dlgView = null;
	/**
	 * 240 dp converted to pixels.
	 */
	private int iDlgWidth = (int)(240 * Common.density);
	
	/**Background View*/
	class LeadingView extends View
	{
		private Paint bgPaint = null;
		private Rect bgRect = null;
		private Rect dstRect = null;
		
		public LeadingView(Context context)	{
			super(context);
			this.bgPaint = new Paint();
			// Black with alpha 0x9f, roughly 62% opaque.
			this.bgPaint.setColor(Color.parseColor("#9f000000"));
		}
		
		public void setBackgroundParams(int width, int height) {
			if (width > 0 && height > 0) {
				bgRect = new Rect(0, 0, width, height);
			}
		}
		
		public void setDesParams(int Left, int Top, int Right, int Bottom) {
			// Negative left or top, or zero right or bottom, leaves dstRect null, and onDraw then
			// draws nothing.
			if (Left >= 0 && Top >= 0 && Right > 0 && Bottom > 0) {
				dstRect = new Rect(Left, Top, Right, Bottom);
			}
		}
		
		@Override
	    protected void onDraw(Canvas canvas) {
	        	if (bgRect != null && dstRect != null) {
		        	canvas.save();
		        	
		    		Region bgRegion = new Region(bgRect);
		            Region dstReg = new Region(dstRect);
	
		            // XOR of the screen with a target inside it leaves the screen minus the
		            // target, so the target stays undimmed. Example: screen (0,0,1080,1920) and
		            // target (100,200,500,300) dims everything except that box.
		            bgRegion.op(dstReg, Region.Op.XOR);
		            
		            drawRegion(canvas, bgRegion, this.bgPaint);
		            
		            canvas.restore();
	        	}
	    }

	    /**
	     * A Region cannot be drawn directly, so its rectangles are drawn one by one.
	     */
	    private void drawRegion(Canvas canvas, Region rgn, Paint paint) {
	        RegionIterator iter = new RegionIterator(rgn);
	        Rect r = new Rect();

	        while (iter.next(r)) {
	            canvas.drawRect(r, paint);
	        }
	    }
	}
	
	
	/**
	 * doLeadingForSpecificView and animate do nothing until this is set.
	 */
	protected void registerTopView(ViewGroup viewGroup) {
		this.mParentView = viewGroup;
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode && this.removeViews()) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true when blocked or when the views were removed, and false when no layer is
	 * attached. It expects initDialog to have run, because it also removes the arrow and the
	 * bubble.
	 */
	protected final boolean removeViews() {
		boolean bReturn = false;
		
		if (this.bForbidden) {
			return true;
		}
		
		if (leadingView != null && leadingView.getParent() != null) {
			adArrow.stop();
			((ViewGroup)ivArrow.getParent()).removeView(ivArrow);
			((ViewGroup)dlgView.getParent()).removeView(dlgView);
			((ViewGroup)leadingView.getParent()).removeView(leadingView);
			// Cleared so a second call returns false and the back key works normally again.
			leadingView = null;
			bReturn = true;
		}
		
		return bReturn;
	}
	
	private final void showArrow(int MLeft, int MTop) {
		ivArrow = new ImageView(this);
		// A new ImageView has no layout params, so the branch below always runs.
		RelativeLayout.LayoutParams lp = 
						(RelativeLayout.LayoutParams) ivArrow.getLayoutParams();
		
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = MTop;
			lp.leftMargin = MLeft;
			
			ivArrow.setLayoutParams(lp);
		}
		
		ivArrow.setVisibility(View.GONE);
		this.mParentView.addView(ivArrow);
	}
	
	private final void initArrow(int top, boolean dlgShow) {
		int resId = 0;
		int iMarginTop = 0;
		int iMarginLeft = 0;
		
		// Example with width 1080 and density 3: iDlgWidth is 720 and the gap is (1080-720)/5=72.
		// With dlgShow the arrow sits at left 72*2+720=864, right of the bubble; otherwise at 72.
		// The arrow's top is top+20.
		iMarginLeft = (Common.width - iDlgWidth) / 5;
		iMarginTop = top + 20;
		
		if (dlgShow) {
			resId = R.anim.anim_rarrow;
			iMarginLeft = iMarginLeft * 2 + iDlgWidth;
		}
		else {
			resId = R.anim.anim_larrow;
		}
		
		adArrow = (AnimationDrawable) getResources().getDrawable(resId);
		showArrow(iMarginLeft, iMarginTop);
	}
	
	private final void showDialogView(int MLeft, int MTop, int strId) {
		// Inflated without a parent, so it has no layout params and the branch below runs.
		dlgView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.leading_dialog, null);
		RelativeLayout.LayoutParams lp = 
				(RelativeLayout.LayoutParams) dlgView.getLayoutParams();
		
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(iDlgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = MTop;
			lp.leftMargin = MLeft;
			
			dlgView.setLayoutParams(lp);
		}
		
		dlgView.setBackgroundResource(R.drawable.leading_bg);
		dlgView.setVisibility(View.GONE);
		
		TextView tvContent = (TextView) dlgView.findViewById(R.id.tvContent);
		tvContent.setText(strId);
		
		this.mParentView.addView(dlgView);
	}
	
	protected void initDialog(int top, boolean dlgShow, int stringId)
	{
		int iMarginTop = 0;
		int iMarginLeft = 0;
		
		iMarginLeft = (Common.width - iDlgWidth) /5;
		iMarginTop = top + 40;
		
		if (!dlgShow) {
			// Continuing the example, the bubble sits at left 72 when dlgShow is true, otherwise
			// at 1080-720-72=288, always at top+40.
			iMarginLeft = Common.width - iDlgWidth - iMarginLeft;
		}
		
		showDialogView(iMarginLeft, iMarginTop, stringId);
		
		initArrow(top, dlgShow);
	}
	
	private LeadingView leadingView = null;
	protected void doLeadingForSpecificView(Rect rect)
	{
		doLeadingForSpecificView(rect.left, rect.top, rect.right, rect.bottom);
	}
	
	protected void doLeadingForSpecificView(int viewLeft, int viewTop, int viewRight, int viewBottom)
	{
		if (this.mParentView != null) {
			// Later children draw on top, so initDialog called after this puts the bubble and
			// arrow above the layer.
			leadingView = new LeadingView(getApplicationContext());
			leadingView.setBackgroundParams(Common.width, Common.height);
			leadingView.setDesParams(viewLeft, viewTop, viewRight, viewBottom);
			this.mParentView.addView(leadingView);
			
			leadingView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					NBSEventTrace.onTouchEvent(arg0, event);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {	
						removeViews();
					}
					// Consumes every touch, so views under the layer, including the target, get
					// none.
					return true;
				}
			});
		}
	}
	
	private AnimListenerAdapter mAnimAdapter = null;
	protected void animate()
	{
		if (this.mParentView != null) {
			// Cleared only by the delayed task in animateArrow.
			this.bForbidden = true;
			// One listener serves every step and tells them apart by target.
			mAnimAdapter = new AnimListenerAdapter();
			animateBg();
		}
	}
	
	private void animateBg()
	{
		AnimatorSet as = new AnimatorSet();
		ObjectAnimator oa = ObjectAnimator.ofFloat(this.leadingView, "alpha", 0f, 1f);
		oa.setDuration(DURATION);
		oa.addListener(this.mAnimAdapter);
		
		as.play(oa);
		as.start();
	}
	
	private void animateDialog()
	{
		// After the 500 ms drop, six 83 ms steps follow (500*0.166 truncated). Their ranges are
		// 0→100, 50→0, 0→-50, -25→0, 0→25 and 12.5→0, so the swing halves on each pair.
		float bonus = -100f;
		
		this.dlgView.setVisibility(View.VISIBLE);
		AnimatorSet as = new AnimatorSet();
		ObjectAnimator[] oaList = new ObjectAnimator[7];
		
		oaList[0] = ObjectAnimator.ofFloat(
						this.dlgView, 
						"translationY",
						-Common.height, 0);
		oaList[0].setDuration((long)(DURATION));
		
		for (int i = 1; i < 7; ++i) {
			if (i % 2 == 1) {
				bonus *= -1;
				oaList[i] = ObjectAnimator.ofFloat(
									this.dlgView, 
									"translationY",
									0, bonus);
			}
			else {
				bonus /= 2;
				oaList[i] = ObjectAnimator.ofFloat(
									this.dlgView, 
									"translationY",
									bonus, 0);
			}
			
			oaList[i].setDuration((long)(DURATION * 0.166));
			oaList[i].setInterpolator(new AccelerateInterpolator());
		}
		
		// Only the last step reports its end, so the arrow waits for the whole bounce.
		oaList[6].addListener(this.mAnimAdapter);
		
		as.playSequentially(oaList);
		as.start();
	}
	
	private void animateArrow() {
		this.ivArrow.setVisibility(View.VISIBLE);
		this.ivArrow.setImageDrawable(adArrow);
		this.adArrow.start();
		
		ivArrow.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				bForbidden = false;
			}
		}, 750);
	}
	
	public class AnimListenerAdapter extends AnimatorListenerAdapter {

		@Override
		public void onAnimationEnd(Animator animation) {
			// Only the fade and the last bounce carry this listener, so the target is the layer or
			// the bubble.
			View v = (View) ((ObjectAnimator)animation).getTarget();
			if (v.equals(leadingView)) {
				animateDialog();
			}
			else if (v.equals(dlgView)) {
				animateArrow();
			}
		}

	}
}
