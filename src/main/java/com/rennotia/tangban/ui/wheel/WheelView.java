package com.rennotia.tangban.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.rennotia.tangban.ui.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It shows visibleItems item views of its adapter around the current item,
 * which sits in the middle over the current-item drawable. Dragging moves the items; on release
 * the wheel settles on the nearest item (the interpolator shapes that move). Every change of the
 * current item goes to the changing listeners, and each drag to the scrolling listeners.
 */
public class WheelView extends LinearLayout {

	private static final int SETTLE_DURATION = 400;
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter mViewAdapter = null;
	private int mCurrentItem = 0;
	private int mVisibleItems = 5;
	private boolean mCyclic = false;
	private Drawable mCurrentDrawable = null;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker = null;
	private float mLastTouch = 0;
	private int mLastScrollerPos = 0;
	/** Pixels the items are moved from the rest position of the current item. */
	private int mOffset = 0;
	private boolean mScrolling = false;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildItems();
		}

		@Override
		public void onInvalidated() {
			buildItems();
		}
	};

	private final Runnable mSettleFrame = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int pos = isVertical() ? mScroller.getCurrY() : mScroller.getCurrX();
			moveBy(pos - mLastScrollerPos);
			mLastScrollerPos = pos;
			if (more && !mScroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mScroller = new Scroller(context);
	}

	protected boolean isVertical() {
		return getOrientation() == VERTICAL;
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		// Item views of the old adapter are not handed to the new one.
		removeAllViews();
		buildItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Out of range indexes wrap round on a cyclic wheel and are clamped to the ends otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count > 0) {
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		mOffset = 0;
		scrollTo(0, 0);
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			buildItems();
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, mCurrentItem);
			}
		} else {
			buildItems();
		}
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		buildItems();
	}

	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
		buildItems();
	}

	/**
	 * The drawable behind the current (middle) item.
	 */
	public void setCurrentDrawable(int resId) {
		mCurrentDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		mScroller.forceFinished(true);
		mScroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	/**
	 * Fills the visibleItems slots with the items around the current one. A slot before the first
	 * or after the last item of a non-cyclic wheel holds an invisible item of the same size.
	 */
	private void buildItems() {
		int count = getItemsCount();
		if (count == 0) {
			removeAllViews();
			return;
		}
		if (mCurrentItem >= count) {
			mCurrentItem = count - 1;
		}
		for (int slot = 0; slot < mVisibleItems; slot++) {
			int index = mCurrentItem - mVisibleItems / 2 + slot;
			boolean inRange = index >= 0 && index < count;
			if (!inRange && mCyclic) {
				index = ((index % count) + count) % count;
				inRange = true;
			}
			View convertView = slot < getChildCount() ? getChildAt(slot) : null;
			View view = null;
			if (inRange) {
				view = mViewAdapter.getItem(index, convertView, this);
			} else {
				view = mViewAdapter.getEmptyItem(convertView, this);
				if (view == null) {
					view = mViewAdapter.getItem(index < 0 ? 0 : count - 1, convertView, this);
				}
			}
			view.setVisibility(inRange ? View.VISIBLE : View.INVISIBLE);
			if (view != convertView) {
				if (convertView != null) {
					removeViewAt(slot);
				}
				addView(view, slot);
			}
		}
		while (getChildCount() > mVisibleItems) {
			removeViewAt(getChildCount() - 1);
		}
	}

	/** Size of one item along the wheel. */
	private int getItemSize() {
		View middle = getChildAt(mVisibleItems / 2);
		int size = 0;
		if (middle != null) {
			size = isVertical() ? middle.getHeight() : middle.getWidth();
		}
		if (size <= 0 && mVisibleItems > 0) {
			size = (isVertical() ? getHeight() : getWidth()) / mVisibleItems;
		}
		return Math.max(size, 1);
	}

	/**
	 * Moves the items by delta pixels; each whole item passed makes the next (or previous) item
	 * the current one. A non-cyclic wheel stops at its first and last items.
	 */
	private void moveBy(int delta) {
		int size = getItemSize();
		int count = getItemsCount();
		mOffset += delta;
		while (mOffset >= size && (mCyclic || mCurrentItem < count - 1)) {
			mOffset -= size;
			changeCurrent(mCurrentItem + 1);
		}
		while (mOffset <= -size && (mCyclic || mCurrentItem > 0)) {
			mOffset += size;
			changeCurrent(mCurrentItem - 1);
		}
		if (!mCyclic) {
			if (mCurrentItem >= count - 1 && mOffset > 0) {
				mOffset = 0;
			}
			if (mCurrentItem <= 0 && mOffset < 0) {
				mOffset = 0;
			}
		}
		if (isVertical()) {
			scrollTo(0, mOffset);
		} else {
			scrollTo(mOffset, 0);
		}
	}

	private void changeCurrent(int index) {
		int count = getItemsCount();
		int old = mCurrentItem;
		mCurrentItem = count > 0 ? ((index % count) + count) % count : 0;
		buildItems();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, mCurrentItem);
		}
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mOffset = 0;
		scrollTo(0, 0);
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		float pos = isVertical() ? event.getY() : event.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				removeCallbacks(mSettleFrame);
				mScroller.forceFinished(true);
				mLastTouch = pos;
				startScrolling();
				break;
			case MotionEvent.ACTION_MOVE:
				moveBy((int) (mLastTouch - pos));
				mLastTouch = pos;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = isVertical() ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				settle(velocity);
				break;
		}
		return true;
	}

	/**
	 * Moves on by a tenth of a second of the release speed, rounded to a whole item.
	 */
	private void settle(float velocity) {
		int size = getItemSize();
		int target = Math.round((mOffset - velocity / 10f) / size) * size;
		mLastScrollerPos = 0;
		if (isVertical()) {
			mScroller.startScroll(0, 0, 0, target - mOffset, SETTLE_DURATION);
		} else {
			mScroller.startScroll(0, 0, target - mOffset, 0, SETTLE_DURATION);
		}
		postDelayed(mSettleFrame, FRAME_DELAY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mCurrentDrawable != null) {
			int size = getItemSize();
			if (isVertical()) {
				int top = getScrollY() + (getHeight() - size) / 2;
				mCurrentDrawable.setBounds(0, top, getWidth(), top + size);
			} else {
				int left = getScrollX() + (getWidth() - size) / 2;
				mCurrentDrawable.setBounds(left, getScrollY(), left + size, getScrollY() + getHeight());
			}
			mCurrentDrawable.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}
}
