// Stand-in for the PullToRefresh library (com.handmark): a LinearLayout that holds the refreshable
// view. There is no drag gesture: pull(Mode) starts a refresh from the start (pull down) or the end
// (pull up) where the mode allows it, shows the refreshing label and tells the listener;
// onRefreshComplete ends it. A layout may set the mode with the attribute ptrMode: disabled,
// pullFromStart, pullFromEnd or both.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED(0), PULL_FROM_START(1), PULL_FROM_END(2), BOTH(3);

		private final int flags;

		Mode(int flags) {
			this.flags = flags;
		}

		static Mode fromAttr(String value) {
			String[] names = { "disabled", "pullFromStart", "pullFromEnd", "both" };
			for (Mode m : values()) {
				if (names[m.flags].equals(value)) {
					return m;
				}
			}
			return PULL_FROM_START;
		}

		boolean allows(Mode direction) {
			return (flags & direction.flags) != 0;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;

	protected CharSequence mRefreshingLabel = "Loading...";

	private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
		public void setPullLabel(CharSequence label) {
		}

		public void setRefreshingLabel(CharSequence label) {
			mRefreshingLabel = label;
			onRefreshingChanged();
		}

		public void setReleaseLabel(CharSequence label) {
		}
	};

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("ptrMode".equals(attrs.getAttributeName(i))) {
					setMode(Mode.fromAttr(attrs.getAttributeValue(i)));
				}
			}
		}
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Called when a refresh starts or ends, or its label changes. */
	protected abstract void onRefreshingChanged();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		if (mode == Mode.PULL_FROM_START || mode == Mode.PULL_FROM_END) {
			mCurrentMode = mode;
		}
	}

	/** The direction of the refresh that runs or ran last. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * The user's pull: PULL_FROM_START pulls down at the top, PULL_FROM_END pulls up at the
	 * bottom. Returns false, doing nothing, when the mode does not allow that direction or a
	 * refresh is already running.
	 */
	public final boolean pull(Mode direction) {
		if (mRefreshing || !mMode.allows(direction) || (direction != Mode.PULL_FROM_START && direction != Mode.PULL_FROM_END)) {
			return false;
		}
		mCurrentMode = direction;
		mRefreshing = true;
		onRefreshingChanged();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		return true;
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			onRefreshingChanged();
		}
	}
}
