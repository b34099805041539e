package com.rennotia.tangban.ui.wheel;

import android.view.View;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * 当视图层开始滚动的时候回掉
     */
    void onScrollingStarted(View wheel);
    
    /**
     * 当滚动停止时候回掉
     */
    void onScrollingFinished(View wheel);
}
