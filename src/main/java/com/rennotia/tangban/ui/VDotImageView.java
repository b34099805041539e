/*
 * Draws its image, then overlays slanted strokes every 10 px down the view in a colour read from
 * an XML attribute, black by default.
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

public class VDotImageView extends ImageView {
	private String mColor = "#000000";
	private Paint mPaint = null;

	public VDotImageView(Context context) {
		this(context, null);
	}

	public VDotImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VDotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
			
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotImage);
		String color = a.getString(0);
		a.recycle();
		
		// A missing or empty attribute keeps black; any other string must be a colour that
		// parseColor accepts, or it throws IllegalArgumentException.
		if (color != null && !color.equals("")) {
			mColor = color;
		}
		
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor(mColor));
		mPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The stroke width equals the view width; for a 30 px tall view, strokes start at y 0, 10
		// and 20, each ending 5 px lower at the right edge.
		mPaint.setStrokeWidth(getWidth());
		for(int i = 0; i < getHeight(); i += 10) {
			canvas.drawLine(0, i, getWidth(), i + 5, mPaint);
		}
	}

}
