/*
 * Side-menu container that lays out up to two menu children against the left and right edges. It
 * opens or closes a menu by animating the horizontal scroll of itself or of a chosen view. The
 * menu kind comes from an XML attribute into mMenuType, and mMenuOpen records which menu is open.
 * Menus move through the trigger methods or through a horizontal drag: sideways moves are
 * intercepted, the lift decides the direction and starts a Scroller, and computeScroll applies it
 * frame by frame. A mask view, if set, is shown while a menu is open.
 */
package com.rennotia.tangban.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.rennotia.tangban.R;

/***
 * 描述：仿QQ自定义的侧滑菜单View
 * 
 * 
 * 使用说明： 
 * 1.只支持一个子View,剩余的子View为菜单（最多2个，只支持全xml的使用） 
 * 2.如果需要添加Mask,通过传入setMaskView(view)方法，menu打开时显示Mask层
 * 3.menuType仅支持left,right,both三个option
 *
 */
public class UIScrollLayout extends ViewGroup {
	private Scroller			mScroller				= null;
	private int					mTouchSlop				= 0;
	private int					mLastX					= 0;
	// 滑动的速度
	private VelocityTracker		mVelocityTracker		= null;
	/**
	 * 0 when the attribute is missing or empty, 1 for left, 2 for right, 3 for both.
	 */
	private int					mMenuType				= 0;
	/**
	 * 0 when none is open, 1 when the left menu is open, 2 when the right menu is open.
	 */
	private int					mMenuOpen				= 0;
	/**
	 * View whose scroll position moves the menus; null means this container.
	 */
	private View				mScrolledView			= null;
	private View 				mMaskView				= null;
	private boolean				mFobiddenScroll			= false;
	private static final int	VELOCITY_X_DISTANCE		= 1000;

	public UIScrollLayout(Context context) {
		this(context, null);
	}

	public UIScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UIScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取自定义样式属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.UIScroll);

		// An unrecognised value is thrown, caught and printed below, which leaves mMenuType at 0.
		String type = a.getString(0);
		a.recycle();

		// 判断参数
		String message = "UIScrollLayout's menuType is oneof: left/right/both";
		try {
			if (type != null && !type.equals("")) {
				if (type.equals("left")) {
					mMenuType = 1;
				}
				else if (type.equals("right")) {
					mMenuType = 2;
				}
				else if (type.equals("both")) {
					mMenuType = 3;
				}
				else {
					throw (new Exception(message));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int widthSpec = widthMeasureSpec;
			// A child with a positive pixel width gets exactly that width; match_parent and
			// wrap_content children get the container's own width spec.
			if (lp.width > 0) {
				widthSpec = MeasureSpec.makeMeasureSpec(lp.width,
						MeasureSpec.EXACTLY);
			}
			child.measure(widthSpec, heightMeasureSpec);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0, right = 0;
		int childCount = getChildCount();
		int width = r - l;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);

			// Child 0 sits at the left edge unless the type is right-only; every other child, and
			// child 0 for right-only, is placed flush against the right edge. All children start
			// at the top.
			if (i == 0 && mMenuType != 2) {
				right = left + child.getMeasuredWidth();
			}
			else {
				left = width - child.getMeasuredWidth();
				right = left + child.getMeasuredWidth();
			}
			child.layout(left, 0, right, child.getMeasuredHeight());
		}
	}
	
	
	/**
	 * 设置滑动的View
	 * 
	 * @param v
	 */
	public void setScrolledView(View v) {
		this.mScrolledView = v;
	}

	/**
	 * menu打开时的Mask层
	 *
	 * @param mView
	 */
	public void setMaskView(View mView) {
		this.mMaskView = mView;
	}
	
	/**
	 * 关闭当前已打开的menu(只适用于左右menu之中任意一个在打开状态)
	 */
	public void triggerMenu() {
		if (mMenuOpen != 0) {
			triggerMenu(0);
		}
	}

	/**
	 * open or close leftMenu
	 */
	public void triggerLeftMenu() {
		if (mMenuType != 2) {
			triggerMenu(1);
		}
	}

	/**
	 * open or close rightMenu
	 */
	public void triggerRightMenu() {
		if (mMenuType != 1) {
			triggerMenu(2);
		}
	}

	/**
	 * 打开或关闭菜单
	 * 
	 * @param option:0:关闭当前已打开的菜单;1:打开leftMenu或关闭左菜单;2:打开rightMenu或关闭右菜单;
	 */
	private void triggerMenu(int option) {
		int x = 0;

		// 如果没有指定的滑动View，默认为本身
		View v = (mScrolledView == null) ? this : mScrolledView;

		// Any open menu is closed, whatever the option, by scrolling back by the current offset; a
		// scrollX of -240 gives x = 240.
		if (mMenuOpen != 0) {
			// 关闭
			x = -v.getScrollX();
			mMenuOpen = 0;
		}
		else {
			// Opening the left menu scrolls to minus its width, and opening the right menu scrolls
			// to plus its width.
			switch (option) {
				case 1:
					x = -getLeftMenuWidth();
					mMenuOpen = 1;
					View leftMenu = findViewById(R.id.leftMenu);
					if (leftMenu != null) {
						leftMenu.setVisibility(View.VISIBLE);
					}
					break;

				case 2:
					x = getRightMenuWidth();
					mMenuOpen = 2;
					View rightMenu = findViewById(R.id.rightMenu);
					if (rightMenu != null) {
						rightMenu.setVisibility(View.VISIBLE);
					}
					break;
			}
		}

		if (mMenuType == 3) {
			//设置显示哪个menu
			setMenuShow(mMenuOpen);
		}

		setMaskLayer();
		// The duration in milliseconds equals the distance in pixels, so a 240 px menu takes 240
		// ms; invalidate starts the computeScroll cycle.
		mScroller.startScroll(v.getScrollX(), 0, x, 0, Math.abs(x));
		invalidate();
	}
	
	/**
	 * 改变Mask层
	 */
	private void setMaskLayer() {
		if (mMaskView != null) {
			if (mMenuOpen == 0) {
				mMaskView.setVisibility(View.GONE);
			}
			else {
				mMaskView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置是否禁止滑动
	 * 
	 * @param bForbidden
	 */
	public void forbiddenScroll(boolean bForbidden) {
		this.mFobiddenScroll = bForbidden;
	}

	/**
	 * 向右展示
	 * 
	 * @param fast true:收起右菜单，false:展开右菜单
	 */
	public void ToRight(boolean fast) {
		animateChild(false, fast);
		setMaskLayer();
	}

	/**
	 * 向左展示
	 * 
	 * @param fast true:收起左菜单，false:展开左菜单
	 */
	public void ToLeft(boolean fast) {
		animateChild(true, fast);
		setMaskLayer();
	}
	
	/**
	 * 获取左边menu的宽度
	 * 
	 * @return
	 */
	private int getLeftMenuWidth() {
		int width = 0;
		if (mMenuType == 2) {
			return width;
		}
		
		// For types 0, 1 and 3 the left menu is child 0.
		View menu = getChildAt(0);
		width = menu.getMeasuredWidth();
		return width;
	}
	
	/**
	 * 获取右边menu的宽度
	 * 
	 * @return
	 */
	private int getRightMenuWidth() {
		int width = 0;
		// Types 0 and 1 have no right menu; for right-only it is child 0, and for both it is child
		// 1.
		if (mMenuType < 2) {
			return width;
		}
		
		if (mMenuType == 2) {
			View menu = getChildAt(0);
			width = menu.getMeasuredWidth(); 
		}else{
			View menu1 = getChildAt(1);
			width = menu1.getMeasuredWidth(); 
		}
		return width;
	}

	/**
	 * @param fast true:收起菜单，false:展开菜单
	 */
	private void animateChild(boolean toLeft, boolean fast) {
		// 设置显示哪个menu
		if (toLeft) {
			// Child visibility is switched first. Going left shows child 0 and hides child 1
			// unless the type is left-only; going right shows child 1 and hides child 0 unless the
			// type is right-only.
			if (mMenuType != 1) {
				getChildAt(1).setVisibility(View.GONE);
			}
			getChildAt(0).setVisibility(View.VISIBLE);
		}
		else {
			if (mMenuType != 2) {
				getChildAt(0).setVisibility(View.GONE);
			}
			getChildAt(1).setVisibility(View.VISIBLE);
		}

		// Scrolls start from fixed offsets, 0 when opening and the full menu width when closing,
		// rather than from the current scroll position. leftMenu and rightMenu are looked up
		// without a null check, so those ids must exist in the layout.
		if (toLeft) {
			if (!fast) {
				findViewById(R.id.leftMenu).setVisibility(View.VISIBLE);
				mMenuOpen = 1;
				mScroller.startScroll(0, 0,
						-getLeftMenuWidth(), 0, Math.abs(getLeftMenuWidth()));
			}
			else {
				mMenuOpen = 0;
				mScroller.startScroll(-getLeftMenuWidth(), 0,
						getLeftMenuWidth(), 0, Math.abs(getLeftMenuWidth()));
				unShowMenu(toLeft);
			}
		}
		else {
			if (!fast) {
				findViewById(R.id.rightMenu).setVisibility(View.VISIBLE);
				mMenuOpen = 2;
				mScroller.startScroll(0, 0,
						getRightMenuWidth(), 0, Math.abs(getRightMenuWidth()));
			}
			else {
				mMenuOpen = 0;
				mScroller.startScroll(getRightMenuWidth(), 0,
						-getRightMenuWidth(), 0, Math.abs(getRightMenuWidth()));
				unShowMenu(toLeft);
			}
		}
		invalidate();
	}

	/**
	 * 延时隐藏已收起的menu
	 * 
	 * @param isleft
	 */
	private void unShowMenu(final boolean isleft) {
		// The delay in ms equals the menu width in px, the same as the close scroll's duration, so
		// the menu turns invisible as the scroll ends.
		postDelayed(new Runnable() {
			public void run() {
				// A menu opened again while this one closed stays shown.
				if (mMenuOpen != 0) {
					return;
				}
				if (isleft) {
					findViewById(R.id.leftMenu).setVisibility(View.INVISIBLE);
				}
				else {
					findViewById(R.id.rightMenu).setVisibility(View.INVISIBLE);
				}
			}
		}, Math.abs(isleft ? getLeftMenuWidth() : getRightMenuWidth()));
	}

	/**
	 * 为左右menu都存在的情况设置显示哪个menu
	 * 
	 * @param menuOpen
	 */
	private void setMenuShow(int menuOpen) {
		if (mMenuType == 3) {
			if (menuOpen == 1) {
				getChildAt(0).setVisibility(View.VISIBLE);
				getChildAt(1).setVisibility(View.GONE);
			}
			else if (menuOpen == 2) {
				getChildAt(0).setVisibility(View.GONE);
				getChildAt(1).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * A sideways drag past the touch slop is taken from the children, unless sliding is forbidden.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mFobiddenScroll) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = (int) ev.getX();
		}
		// mLastX is kept from this down event because, once a move is intercepted, onTouchEvent
		// never sees the down and measures the drag from this value.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs((int) ev.getX() - mLastX) > mTouchSlop;
	}

	/**
	 * A drag or fling to the right opens the left menu, or closes the open right one; to the left
	 * it opens the right menu, or closes the open left one.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFobiddenScroll) {
			return super.onTouchEvent(ev);
		}
		// One tracker per gesture, obtained lazily and recycled on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = (int) ev.getX();
				break;
			case MotionEvent.ACTION_UP:
				// Velocity is in px per second. A menu moves when the drag passed the touch slop
				// or the fling beat 1000 px/s, so a 5 px drag at 1500 px/s still counts as
				// toRight. Nothing follows the finger during the move; the menu only animates
				// after the lift.
				mVelocityTracker.computeCurrentVelocity(1000);
				int dx = (int) ev.getX() - mLastX;
				float vx = mVelocityTracker.getXVelocity();
				boolean toRight = dx > mTouchSlop || vx > VELOCITY_X_DISTANCE;
				boolean toLeft = dx < -mTouchSlop || vx < -VELOCITY_X_DISTANCE;
				// At most one branch acts; a gesture that fits none, such as a right drag while
				// the left menu is open, moves nothing.
				if (toRight && mMenuOpen == 0 && (mMenuType == 1 || mMenuType == 3)) {
					ToLeft(false);
				}
				else if (toLeft && mMenuOpen == 1) {
					ToLeft(true);
				}
				else if (toLeft && mMenuOpen == 0 && mMenuType >= 2) {
					ToRight(false);
				}
				else if (toRight && mMenuOpen == 2) {
					ToRight(true);
				}
				// fall through: the tracker is done with
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame moves the target view and requests another frame;
		// when the scroller finishes, the loop stops.
		if (mScroller.computeScrollOffset()) {
			View v = (mScrolledView == null) ? this : mScrolledView;

			v.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

			postInvalidate();
		}
		super.computeScroll();
	}
}
