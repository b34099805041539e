/*
 * Gives table adapters the observer list that TableFixHeaders registers with; subclasses supply
 * the cells and sizes.
 */
package com.rennotia.tangban.ui.table.adpter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Base of the table adapters: keeps the table's data observers.
 */
public abstract class BaseTableAdapter implements TableAdapter {

	/**
	 * DataSetObservable throws on a null or already registered observer, and when unregistering
	 * one it does not hold.
	 */
	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}
}
