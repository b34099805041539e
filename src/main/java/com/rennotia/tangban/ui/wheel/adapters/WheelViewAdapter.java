/*
 * Contract for the views shown by a wheel: an item view by index with an optional convertView to
 * reuse, an empty-item view, an item count, and data-change observer registration.
 */
package com.rennotia.tangban.ui.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    /**
     * 得到条目视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    
    public View getEmptyItem(View convertView, ViewGroup parent);    

    public int getItemsCount();
    
    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
