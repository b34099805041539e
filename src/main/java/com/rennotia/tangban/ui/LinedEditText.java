/*
 * Draws ruled lines across the edit text before drawing the text itself, so the text is painted on
 * top of them.
 */
package com.rennotia.tangban.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
	private Rect mRect = null;
	private Paint mPaint = null;
	//下划线数量
	private static final int MAX_COUNT = 10;
	//下划线间隔
	private static final int GAP = 10;
	
	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mRect = new Rect();
		mPaint = new Paint();
		//线的样式
		mPaint.setStyle(Paint.Style.STROKE);
		//线的颜色
		mPaint.setColor(Color.parseColor("#d2d3ce"));
	}
	
	//重绘(不断重复)
	@Override
	protected void onDraw(Canvas canvas) {
		//添加到外面
		int count = MAX_COUNT + this.getLineCount();
		Rect r = mRect;
		Paint paint = mPaint;
		int baseline = 0;
		//保证线和文字不会重叠
		int height = getLineBounds(0, r) + GAP;
		// getLineBounds returns the first line's baseline, so the spacing is that baseline plus
		// GAP: a first baseline of 40 gives lines at y 50, 100, 150 and so on. MAX_COUNT more
		// lines are drawn than the text has.
		for(int i = 0; i < count; i++){
			baseline = baseline + height;
			canvas.drawLine(r.left, baseline, r.right, baseline, paint);
		}
		//super最后执行[相当于千层套饼师]
		//图片左上角0,0, 字往上重叠,设置gap解决
		super.onDraw(canvas);
	}

}
