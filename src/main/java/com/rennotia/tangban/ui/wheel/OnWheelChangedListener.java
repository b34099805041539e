package com.rennotia.tangban.ui.wheel;

import android.view.View;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	
    /**
     * 当前位置改变时调用
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    void onChanged(View wheel, int oldValue, int newValue);
}
