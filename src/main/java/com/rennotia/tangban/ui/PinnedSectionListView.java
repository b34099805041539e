package com.rennotia.tangban.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header rows stay pinned at the top while their section scrolls under
 * them; the next header pushes the pinned one up. The adapter says which view types are headers.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapter of a PinnedSectionListView.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		/** True for the view type of the section header rows. */
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView = null;
	private int mPinnedViewType = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		return position >= 0 && position < adapter.getCount()
				&& adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		// Nothing to pin above the first header, or while the header itself is fully in view.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}

		int viewType = adapter.getItemViewType(section);
		View pinned = adapter.getView(section, viewType == mPinnedViewType ? mPinnedView : null, this);
		mPinnedView = pinned;
		mPinnedViewType = viewType;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinned.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinned.layout(0, 0, width, pinned.getMeasuredHeight());

		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + pinned.getMeasuredHeight()) {
					top = nextTop - pinned.getMeasuredHeight();
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		pinned.draw(canvas);
		canvas.restore();
	}
}
