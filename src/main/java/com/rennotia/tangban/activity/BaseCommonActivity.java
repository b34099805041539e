/*
 * Provides a shared frame for screens: a title bar with a left text button, a right button shown
 * either as text or as an icon, a title, and a content area that holds each subclass's own layout.
 * onCreate installs the frame first, and the overridden setContentView then inflates any other
 * layout into the content area, so subclasses must call super.onCreate before setting their
 * layout. Button taps and the back key route to the overridable leftMenuClick and rightMenuClick
 * hooks.
 */
package com.rennotia.tangban.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public abstract class BaseCommonActivity extends LeadingPageActivity implements View.OnTouchListener {

    private TextView ivLeftMenu = null;
    private TextView ivRightMenu = null;
    private TextView ivRightMenuicon = null;
    private boolean mRightMenuIsIcon = false;
    protected TextView tvTitle = null;
    private RelativeLayout mContentLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_common);
        init();
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Only the frame layout reaches the window directly; any other layout is added as a child
        // of contentLayout.
        if (layoutResID == R.layout.activity_base_common) {
            super.setContentView(layoutResID);
        } else {
            // Inflated without a parent, so the root has no layout params and gets MATCH_PARENT in
            // both directions.
            View child = LayoutInflater.from(this).inflate(layoutResID, null);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                ViewGroup.LayoutParams newLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                child.setLayoutParams(newLp);
            }
            mContentLayout.addView(child);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is always consumed: removeViews gets the first chance, and leftMenuClick runs only
        // if it returns false; the base leftMenuClick is empty.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!removeViews()) {
                    leftMenuClick();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void init() {
        registerTopView((ViewGroup) findViewById(R.id.baseLayout));
        ivLeftMenu = (TextView) findViewById(R.id.ivLeftMenu);
        ivRightMenu = (TextView) findViewById(R.id.ivRightMenu);
        ivRightMenuicon = (TextView) findViewById(R.id.ivRightMenuicon);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mContentLayout = (RelativeLayout) findViewById(R.id.contentLayout);

        // The touch listener only tints the two text buttons; the icon form of the right button
        // shares the click action but gets no tint.
        ivLeftMenu.setOnTouchListener(this);
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                leftMenuClick();
            }
        });
        ivRightMenu.setOnTouchListener(this);
        ivRightMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                rightMenuClick();
            }
        });
        ivRightMenuicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                rightMenuClick();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        // Pressed-state tint, light blue on down and white on up or cancel; returning false lets
        // the click listener still fire.
        if (v.getId() == R.id.ivLeftMenu || v.getId() == R.id.ivRightMenu) {

            TextView btn = (TextView) v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn.setTextColor(Color.parseColor("#97cfea"));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    btn.setTextColor(Color.WHITE);
                    break;
            }
        }
        return false;
    }

    @Override
    public final void setTitle(int resid) {
        tvTitle.setText(resid);
    }

    @Override
    public final void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    protected void leftMenuClick() {
    }

    protected final void setLeftMenuButtonStatus(boolean bEnable) {
        ivLeftMenu.setEnabled(bEnable);
    }

    /**
     * Passing true hides the button, and false shows it.
     */
    protected final void hideLeftMenuButton(boolean visible) {
        if (visible) {
            ivLeftMenu.setVisibility(View.GONE);
        } else {
            ivLeftMenu.setVisibility(View.VISIBLE);
        }
    }

    protected final void setLeftMenuButton(int resId) {
        ivLeftMenu.setBackgroundResource(resId);
    }

    protected final void setLeftMenuDefaultButton(String text) {
        ivLeftMenu.setText(text);
        ivLeftMenu.setBackgroundResource(R.drawable.textview_button);
    }

    protected void rightMenuClick() {

    }

    protected final void setRightMenuButtonStatus(boolean bEnable) {
        ivRightMenu.setEnabled(bEnable);
    }

    /**
     * Passing true hides both right-button forms; false shows only the form last chosen in
     * setRightMenuButton.
     */
    protected final void hideRightMenuButton(boolean visible) {
        if (visible) {
            ivRightMenu.setVisibility(View.GONE);
            ivRightMenuicon.setVisibility(View.GONE);
        } else if (mRightMenuIsIcon) {
            ivRightMenuicon.setVisibility(View.VISIBLE);
        } else {
            ivRightMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the chosen form so that hideRightMenuButton later restores the same one, and shows
     * exactly one of the two views.
     */
    protected final void setRightMenuButton(int resId, boolean isIcon) {
        mRightMenuIsIcon = isIcon;
        if (isIcon) {
            ivRightMenu.setVisibility(View.GONE);
            ivRightMenuicon.setVisibility(View.VISIBLE);
            ivRightMenuicon.setBackgroundResource(resId);
        } else {
            ivRightMenuicon.setVisibility(View.GONE);
            ivRightMenu.setVisibility(View.VISIBLE);
            ivRightMenu.setBackgroundResource(resId);

        }
    }

    protected final void setRightMenuDefaultButton(String text) {
        ivRightMenu.setText(text);
        ivRightMenu.setBackgroundResource(R.drawable.textview_button);
    }

    /**
     * Delegates to loadBitmap with the male drawable resource as its third argument.
     */
    public void getImageView(ImageView mIchartUserIcon,String path) {
        this.loadBitmap(mIchartUserIcon, path, R.drawable.male);
    }
}
