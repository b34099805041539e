/*
 * Abstract touch listener that swaps a view between a normal and a pressed look: a background
 * drawable from ids and, for a TextView, a text colour resource from colors. Index 0 is the normal
 * look and index 1 the pressed look in both arrays. Subclasses get touchDown on each press, and
 * touchUp only when the finger lifts without the gesture having left the view or been cancelled.
 */
package com.rennotia.tangban.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 描述：实现TouchListener,根据手指按下离开改变View图片或文字颜色
 * 
 * 使用说明：
 * 1.如果是改变布局背景图片, 只需要传一个数组,其值改变ImageView为图片id,改变TextView为背景
 * 2.如果是改变文本的颜色(文本需要传入颜色值), 只需要传一个数组时间,其值改变TextView相应位置的文字颜色
 * 3.传入的颜色值应即为TextView文本颜色值,也是按下View后View显示的背景图片,
 * 或者传入两个正确的参数,依次应为:普通时的值, 按下后的值.
 
 */
public abstract class MyTouchListener implements View.OnTouchListener{

	/**
	 * The view's bounds in its own coordinates, taken once on the first touch and reused to test
	 * whether a move has left the view.
	 */
	private Rect r;
	
	private int[] colors;
	private int[] ids;
	/**
	 * Set when the finger leaves the view or the gesture is cancelled; it is reset on each press
	 * and suppresses touchUp.
	 */
	private boolean invalid;
	
	public MyTouchListener(int[] colors, int[] ids){
		this.colors = colors;
		this.ids = ids;
	}
	

	/**
	 * 手指触摸事件
	 */
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		int action = event.getAction();
		float pointX = event.getX();
		float pointY = event.getY();
		
		if(r == null){
			r = new Rect();
			v.getFocusedRect(r);
		}
		
		return chageColorOrBg(v, action, pointX, pointY);
	}
	
	/**
	 * 根据手指动作，改变颜色或背景图片
	 * @param v
	 * @param action
	 * @param pointX
	 * @param pointY
	 * @return
	 */
	private boolean chageColorOrBg(View v, int action, float pointX, float pointY){
		Context context = v.getContext();
		switch (action) {
		
		//手指按下
		case MotionEvent.ACTION_DOWN:
			invalid = false;
			//改变背景图片
			if(ids != null){
				v.setBackgroundResource(ids[1]);
			}
			//改变文本颜色
			if(colors != null){
				if(v instanceof TextView){
					TextView tv = (TextView)v;
					tv.setTextColor(context.getResources().getColor(colors[1]));
				}
			}
			touchDown();
			// Returning true for the press makes the view keep receiving the move and up events of
			// this gesture; all other actions return false.
			return true;
		
		//手指离开	
		case MotionEvent.ACTION_CANCEL:
			invalid = true;
			// fall through: a cancel restores the look as UP does, without touchUp
		case MotionEvent.ACTION_UP:
			//改变背景图片
			if(ids != null){
				v.setBackgroundResource(ids[0]);
			}
			//改变文本颜色
			if(colors != null){
				if(v instanceof TextView){
					TextView tv = (TextView)v;
					tv.setTextColor(context.getResources().getColor(colors[0]));
				}
			}
			if(!invalid){
				touchUp();
			}
			break;
		
		//手指移动	
		case MotionEvent.ACTION_MOVE:
			//点击无效区域，恢复初始默认颜色
			if(pointX < 0f || pointX > r.right || pointY < 0f || pointY > r.bottom){
				// Coordinates are relative to the view, so anything below 0 or past the cached
				// right or bottom edge counts as outside.
				invalid = true;
				//改变文本颜色
				if(colors != null){
					if(v instanceof TextView){
						TextView tv = (TextView)v;
						tv.setTextColor(context.getResources().getColor(colors[0]));
					}
				}	
				//改变背景图片
				if(ids != null){
					v.setBackgroundResource(ids[0]);
				}
				
				break;
			}else{
				//改变背景图片
				if(ids != null){
					// Back inside the bounds the pressed look returns, but invalid stays set, so
					// this gesture still ends without touchUp.
					v.setBackgroundResource(ids[1]);
				}
				//改变文本颜色
				if(colors != null){
					if(v instanceof TextView){
						TextView tv = (TextView)v;
						tv.setTextColor(context.getResources().getColor(colors[1]));
					}
				}	
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * 用于实现手指落下后，保持细粒度的交互处理
	 */
	public abstract void touchDown();
	
	/**
	 * 用于实现手指离开后，保持细粒度的交互处理
	 */
	public abstract void touchUp();
	
	
}
