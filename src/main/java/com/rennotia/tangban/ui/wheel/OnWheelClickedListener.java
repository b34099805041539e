package com.rennotia.tangban.ui.wheel;

import android.view.View;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is click
 */
public interface OnWheelClickedListener {

    /**
     * 当视图层被点击的时候调用
     *
     */
    void onItemClicked(View wheel, int itemIndex);
}
