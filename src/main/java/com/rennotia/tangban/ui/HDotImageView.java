/*
 * Draws a horizontal row of filled dots across the view, in a color read from the layout
 * attributes or black by default.
 */
package com.rennotia.tangban.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennotia.tangban.R;

/**
 * @Description 圆点指示器（水平方向）
 **/
public class HDotImageView extends ImageView {

	private String mColor = "#000000";
	private Paint mPaint = null;

	public HDotImageView(Context context) {
		this(context, null, 0);
	}

	public HDotImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HDotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.DotImage);
		// Index 0 of the DotImage styleable is read as a color string. An empty or missing value
		// keeps black, and any other value must parse with Color.parseColor.
		String color = typedArray.getString(0);
		typedArray.recycle();
		if (color != null && !color.equals("")) {
			mColor = color;
		}
		// 初始化画笔
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor(mColor));
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStrokeWidth(getHeight());
		// 设置圆点间隔
		for (int i = 0; i < this.getWidth(); i += 10) {
			canvas.drawCircle(5 + i, this.getHeight() / 2, this.getHeight() / 2,
					mPaint);
		}
	}
}
