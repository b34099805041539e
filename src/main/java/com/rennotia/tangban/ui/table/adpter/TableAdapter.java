package com.rennotia.tangban.ui.table.adpter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * <code>TableAdapter</code>
 * 表格控件数据源
 */
public interface TableAdapter {
	
	/**
	 * 忽略view类型
	 */
    public static final int IGNORE_ITEM_VIEW_TYPE = -1;

    /**
     * 注册数据变化监听器
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消数据变化的监听器
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * 有多少列
     * @return 列数
     */
    public int getColumnCount();
    
    /**
     * 有多少行
     * @return 行数
     */
    public int getRowCount();

    /**
     * 得到每一列的视图
     * @param row
     * @param column
     * @param convertView
     * @param parent
     * @return view对象
     */
    public View getView(final int row, final int column, final View convertView, final ViewGroup parent);

    /**
     * Get the type of View that will be created by {@link #getView} for the
     * specified cell.
     * View对象的个数
     */
    public int getViewTypeCount();

    /**
     * Get the item view type associated with the specified cell.
     * @param row
     * @param column
     * @return 得到View的类型
     */
    public int getItemViewType(int row, int column);
    
    
    
    /**
     * 得到列的宽度
     * @param column
     * @return 列宽
     */
    public int getWidth(int column);
    
    /**
     * 得到行的高度
     * @param row
     * @return 行高
     */
    public int getHeight(int row);
}
