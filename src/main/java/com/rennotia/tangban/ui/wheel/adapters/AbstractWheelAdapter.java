package com.rennotia.tangban.ui.wheel.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the wheel adapters: keeps the wheel's data observers. It has no empty item view, so the
 * wheel makes its own for the slots beyond the first and last items.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}
}
