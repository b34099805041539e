/*
 * Lets the user pick which weekdays a drug reminder repeats on and hands the choice back to the
 * caller as a boolean array. The "repeat" array from the launching intent becomes one TypeData row
 * per entry of the weekly string array. Row 0 is the every-day row and the other rows are single
 * days. initView inflates one view per row and tags each label with its index plus TagOffset, so
 * the click handlers can find rows again. Clicks keep row 0 and the day rows consistent, and Save
 * packs the rows back into the same array.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class DrugReminderActivity extends BaseCommonActivity {

    /**
     * Shared with the caller. Index 0 means every day, and later indexes match the day rows. It is
     * read in onCreate and rewritten in place on Save. initTypeList reads repeat[j] for every
     * weekly entry, so it needs at least that many entries.
     */
    private boolean[] repeat = null;
    private LinearLayout mTypeList = null;
    private ArrayList<TypeData> mType = new ArrayList<TypeData>();
    private int[] mWeekResId = null;
    private Drawable mUnchecked = null;
    private Drawable mChecked = null;
    /**
     * Added to a row index to form that row's view tag, so findViewWithTag(i + TagOffset) finds
     * row i, and row 0 is TagOffset itself.
     */
    private final int TagOffset = 0x1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_more);
        repeat = getIntent().getBooleanArrayExtra("repeat");
        init();
    }
  
    private void gobackActivity(boolean bSave) {
        if (bSave) {
            // Every day is stored as repeat[0] alone, with the day entries left false, and
            // initTypeList expands it again on the next open. Otherwise the day flags are copied
            // and repeat[0] stays false.
            resetRepeat(false);
            if (mType.get(0).checked) {
                repeat[0] = true;
            } else {
                for (int i = 1; i < mType.size(); i++) {
                    repeat[i] = mType.get(i).checked;
                }
            }
            Bundle b = new Bundle();
            b.putBooleanArray("repeat", repeat); 
            // Returns result code 102 with the updated array. Back returns RESULT_CANCELED with no
            // data.
            this.setResult(102, this.getIntent().putExtras(b));
        } else {
            this.setResult(RESULT_CANCELED, null);
        }
        finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
    
    @Override
    protected void leftMenuClick() {
        gobackActivity(false);
    }
  
    @Override
    protected void rightMenuClick() {
    	gobackActivity(true);
    }

    /**
     * Resources must load before initTypeList, which reads mWeekResId. Drawables must load before
     * initView, which puts them on each row.
     */
    private void init() {
        initTitlebar();
        initResources();
        initTypeList();
        initDrawable();
        initView();
    }

    private void initTitlebar() {
        setTitle(R.string.drug_reminder_repeat);
        setLeftMenuButton(R.drawable.textview_back);
        setRightMenuDefaultButton(getResources().getString(R.string.drug_save));
    }

    private void initResources() {
        // Resolves each item of the weekly typed array to a string resource id, with 0 for an item
        // that is not a resource. The typed array is recycled once read.
        TypedArray ta = getResources().obtainTypedArray(R.array.weekly);
        mWeekResId = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            mWeekResId[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
    }
    
    private void resetRepeat(boolean flag) {
        for (int i = 0; i < repeat.length; i++) {
            repeat[i] = flag;
        }
    }

    private void initTypeList() {
        // A stored every-day flag is spread to all day entries first, so each day row also shows
        // as checked.
        if (repeat[0]) {
            resetRepeat(true);
        }
        // bSum stays true only if every day entry from index 1 on is set. In that case row 0 is
        // checked as well, even though repeat[0] was false.
        boolean bSum = true;
        for (int i = 0, j=0; i < mWeekResId.length; i++, j++) {
            TypeData data = new TypeData(getResources().getString(mWeekResId[i]));
            data.checked = repeat[j];
            mType.add(data);
            if (j>0)
                bSum &= repeat[j];
        }
        if (bSum)
            mType.get(0).checked = true;
    }

    private void initDrawable() {
        // setBounds is required because setCompoundDrawables draws with the drawable's own bounds,
        // which start empty.
        mUnchecked = getResources().getDrawable(R.drawable.unchecked);
        mChecked = getResources().getDrawable(R.drawable.checked); 
        mUnchecked.setBounds(0, 0, mUnchecked.getMinimumWidth(), mUnchecked.getMinimumHeight());
        mChecked.setBounds(0, 0, mChecked.getMinimumWidth(), mChecked.getMinimumHeight());
    }
    
    @SuppressLint("InflateParams")
    private void initView() {
        mTypeList = (LinearLayout)findViewById(R.id.typeList);
        mTypeList.requestFocus();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mType.size(); i++) {
            RelativeLayout layout = null;
            // Row 0, the every-day row, uses a different layout. Both layouts must contain a
            // TextView with id tvType.
            if (i == 0) {
                layout = (RelativeLayout)inflater.inflate(R.layout.drug_type_item_text_single, null);
            } else {
                layout = (RelativeLayout)inflater.inflate(R.layout.drug_type_item, null);
            }
            setChildItem(layout, i);
            mTypeList.addView(layout);
        }
    }

    private void setChildItem(View layout, int i) {
        TextView tv = (TextView)layout.findViewById(R.id.tvType);
        tv.setTag(Integer.valueOf(i + TagOffset));
        TypeData data = mType.get(i);
        tv.setText(data.week);
        if (data.checked) {
            tv.setCompoundDrawables(mChecked, null, null, null);
        } else {
            tv.setCompoundDrawables(mUnchecked, null, null, null);
        }
        setLayoutListener(tv);
    }
  
    private void setLayoutListener(View layout) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The tag gives back the row index, e.g. tag 0x1003 minus 0x1000 is row 3.
                int tag = ((Integer)view.getTag()).intValue() - TagOffset;
                mType.get(tag).checked = !mType.get(tag).checked;
                setCheckStatus((TextView)view, mType.get(tag).checked);
                // Row 0 pushes its new state to every day row, while a day row makes row 0 be
                // recomputed.
                if (tag == 0)
                    setAllCheckStatus(mType.get(0).checked);
                else
                {
                    checkStatus();
                }
            }
        });
    }
    
    private void setCheckStatus(TextView v, boolean isChecked) {
        if (isChecked) {
            v.setCompoundDrawables(mChecked, null, null, null);
        } else {
            v.setCompoundDrawables(mUnchecked, null, null, null);
        }
    }
    
    private void checkStatus() {
        boolean bEveryDay = true;
        // Row 0 ends up checked exactly when all day rows are checked. One unchecked day clears
        // it.
        for (int i = 1; i < mType.size(); i++) {
            if (!mType.get(i).checked) {
                bEveryDay = false;
                break;
            }
        }
                 
        mType.get(0).checked = bEveryDay;
        setCheckStatus((TextView)mTypeList.findViewWithTag(TagOffset), mType.get(0).checked);
    }
    
    private void setAllCheckStatus(boolean isAll) {
        // Sets each day row's flag and icon to match row 0. Row 0 itself was already updated by
        // the click handler.
        for (int i = 1; i < mType.size(); i++) {
            mType.get(i).checked = isAll;
            setCheckStatus((TextView)mTypeList.findViewWithTag(i + TagOffset), isAll);
        }
        
    }

    /**
     * One row's label and checked flag. The row's index in mType equals its view tag minus
     * TagOffset.
     */
    public class TypeData {
        public boolean checked = false;
        public String week = "";

        private TypeData(String object) {
            week = object;
        }
    }

}
