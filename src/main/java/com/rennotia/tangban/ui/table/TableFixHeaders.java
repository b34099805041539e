/*
 * The adapter gives the row and column counts and the size of each row and column, with index -1
 * standing for the headers. buildCells makes one view per cell and records the sizes. onMeasure
 * sizes each cell exactly to its column width and row height. onLayout places cells by running
 * totals minus the scroll offsets, but keeps the header row and column at 0. Touch drags change
 * the offsets, which clampScroll keeps in range before each layout, and any data change rebuilds
 * every cell.
 */
package com.rennotia.tangban.ui.table;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rennotia.tangban.ui.table.adpter.TableAdapter;

/**
 * Table whose header row (row -1) and first column (column -1) stay in place while the body
 * cells scroll under them in both directions. Cells, sizes and counts come from its adapter.
 */
public class TableFixHeaders extends ViewGroup {

	private TableAdapter mAdapter = null;
	/** Cells by [row + 1][column + 1]. */
	private View[][] mCells = new View[0][0];
	/**
	 * Slot 0 holds the header column's width (mHeights: the header row's height), so a body column
	 * c is at c + 1.
	 */
	private int[] mWidths = new int[0];
	private int[] mHeights = new int[0];
	/**
	 * Pixel offsets of the body under the headers, set by drags and limited by clampScroll.
	 */
	private int mScrollX = 0;
	private int mScrollY = 0;
	private float mLastX = 0;
	private float mLastY = 0;

	/**
	 * Any data change throws away all cell views and builds them again from the adapter.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildCells();
		}

		@Override
		public void onInvalidated() {
			buildCells();
		}
	};

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TableAdapter adapter) {
		// The old adapter is unregistered so its changes no longer rebuild this table.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts at the top-left of its body.
		mScrollX = 0;
		mScrollY = 0;
		buildCells();
	}

	/**
	 * Body cells are added first, then the header column and row, then the corner, so the headers
	 * are drawn over the body.
	 */
	private void buildCells() {
		removeAllViews();
		int rows = mAdapter == null ? 0 : mAdapter.getRowCount();
		int columns = mAdapter == null ? 0 : mAdapter.getColumnCount();
		// With no adapter the arrays have just the header slot: one null cell and zero sizes, so
		// the table measures 0 by 0.
		mCells = new View[rows + 1][columns + 1];
		mWidths = new int[columns + 1];
		mHeights = new int[rows + 1];
		if (mAdapter == null) {
			requestLayout();
			return;
		}
		// Starting at -1 includes the header column's width in slot 0.
		for (int c = -1; c < columns; c++) {
			mWidths[c + 1] = mAdapter.getWidth(c);
		}
		for (int r = -1; r < rows; r++) {
			mHeights[r + 1] = mAdapter.getHeight(r);
		}
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				addCell(r, c);
			}
		}
		for (int r = 0; r < rows; r++) {
			addCell(r, -1);
		}
		for (int c = 0; c < columns; c++) {
			addCell(-1, c);
		}
		addCell(-1, -1);
		requestLayout();
	}

	private void addCell(int row, int column) {
		// No recycled view is passed, so the adapter makes a new view for every cell.
		View cell = mAdapter.getView(row, column, null, this);
		mCells[row + 1][column + 1] = cell;
		addView(cell);
	}

	private static int sum(int[] sizes) {
		int total = 0;
		for (int size : sizes) {
			total += size;
		}
		return total;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int r = 0; r < mHeights.length; r++) {
			for (int c = 0; c < mWidths.length; c++) {
				if (mCells[r][c] != null) {
					mCells[r][c].measure(MeasureSpec.makeMeasureSpec(mWidths[c], MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(mHeights[r], MeasureSpec.EXACTLY));
				}
			}
		}
		// resolveSize fits the summed sizes to the spec: e.g. widths 80, 100, 100 sum to 280,
		// giving 200 under AT_MOST 200 and 280 when unspecified.
		setMeasuredDimension(resolveSize(sum(mWidths), widthMeasureSpec),
				resolveSize(sum(mHeights), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Clamping here means a drag past the edge, or a shrink of the view, never lays out beyond
		// the content.
		clampScroll();
		int y = 0;
		for (int row = 0; row < mHeights.length; row++) {
			// Row 0 (header) stays at 0; e.g. heights 40, 50, 50 with mScrollY 30 put row 1 at 10
			// and row 2 at 60, with row 1 sliding under the header.
			int top = row == 0 ? 0 : y - mScrollY;
			int x = 0;
			for (int column = 0; column < mWidths.length; column++) {
				int left = column == 0 ? 0 : x - mScrollX;
				View cell = mCells[row][column];
				if (cell != null) {
					cell.layout(left, top, left + mWidths[column], top + mHeights[row]);
				}
				x += mWidths[column];
			}
			y += mHeights[row];
		}
	}

	private void clampScroll() {
		// With content 280 wide in a 200-wide view the range is 0..80; content narrower than the
		// view gives a negative limit, which max turns into 0.
		mScrollX = Math.max(0, Math.min(mScrollX, sum(mWidths) - getWidth()));
		mScrollY = Math.max(0, Math.min(mScrollY, sum(mHeights) - getHeight()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps a scrolling parent from taking over the drag.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left scrolls right: from x 100 to x 90 adds 10; fractions of a
				// pixel are dropped by the cast.
				mScrollX += (int) (mLastX - event.getX());
				mScrollY += (int) (mLastY - event.getY());
				requestLayout();
				break;
		}
		// Also updated on ACTION_DOWN, so the first move is measured from the press point.
		mLastX = event.getX();
		mLastY = event.getY();
		// Consuming every event keeps the rest of the gesture coming here.
		return true;
	}
}
