package com.rennotia.tangban.ui.wheel;

/**
 * 自定义WheelView的数据源
 * 
 */
public interface WheelAdapter {
    /**
     * 得到数据源的条目
     * @return item count
     */
    public int getItemsCount();
    
    /**
     * 得到相应位置的数据
     * @param index the item index
     * @return the item or null
     */
    public String getItem(int index);
    
    /**
     * 得到数据源的最大长度
     * @return the maximum length
     */
    int getMaximumLength();
}
