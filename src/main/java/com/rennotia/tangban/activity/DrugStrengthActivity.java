/*
 * Lets the user choose or type a drug strength and returns it to the caller as text. onCreate
 * reads the drug type, current strength, category id and name from the intent, starts a drug-form
 * query by type and sets up the title bar. The rows are built only once onDbResult reports
 * success. categoryId decides the rows: 0 and 2 give a single editable entry, 1 gives preset
 * strings chosen by drug name, and any other value lists the queried entities after a leading
 * editable row. iChecked holds the selected row index and is shared by the row builders, the click
 * handlers and Save, which checks and returns that row's text.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.DrugFormDao;
import com.rennotia.healthcenter.db.entity.DrugFormEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class DrugStrengthActivity extends BaseCommonActivity {
    
    private String type = "";
    private String strength = "";
    /**
     * Index into mType of the selected row. It starts at -1, and the setItemChecked methods turn a
     * list match at i into i + 1 and no match into 0, leaving room for a leading row.
     */
    private int iChecked = -1;
    private ScrollView mScrollView = null;
    private LinearLayout mTypeList = null;
    private ArrayList<TypeData> mType = new ArrayList<TypeData>();
    private Drawable mUnchecked = null;
    private Drawable mChecked = null;
    /**
     * A row's tag is its index plus this offset, so findViewWithTag(iChecked + TagOffset) finds
     * the selected row.
     */
    private final int TagOffset = 0x1000;
    private int categoryId = -1;
    private String drugName = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_more);
        type = this.getIntent().getStringExtra("type");
        strength = this.getIntent().getStringExtra("strength");
        categoryId = this.getIntent().getIntExtra("categoryId",-1);
        drugName = this.getIntent().getStringExtra("name");
        DrugFormDao sql = new DrugFormDao();
        // Rows are built in onDbResult, not here. The type is passed twice as the query's
        // arguments.
        dbRequest(0,sql.getClass(), DBOpType.QUERY, sql.getDrugFormByType(),
                new String[]{type,type});
        init();
    }
  
    private void gobackActivity(boolean bSave) {
        if (bSave) {
            // Rows exist only after a successful query. Until then Save returns early and the
            // screen stays open.
            if (mTypeList == null) {
                return;
            }
            Bundle b = new Bundle();
            // Whatever the selected row shows is returned, including text typed into the editable
            // row.
            TextView tv = (TextView)mTypeList.findViewWithTag(iChecked + TagOffset);
            String str =tv.getText().toString();
            // Category 0 takes a number from 0 to 999.9 and adds mg, so "12.5" becomes "12.5mg".
            // Empty or non-numeric text fails to parse, and the toast shows without closing.
            // Category 2 below allows 0 to 99 and adds IU. Other categories return the row text
            // unchanged.
            if (categoryId == 0) {
                float intStr;
                try {
                    intStr=Float.valueOf(str);
                } catch (NumberFormatException e) {
                    showToast(R.string.streng_toast);
                    return;
                }
                if (intStr>999.9||intStr<0) {
                    showToast(R.string.streng_toast);
                    return;
                }
                str=str+"mg";
            }else if (categoryId==2) {
                
                float intStr;
                try {
                    intStr=Float.valueOf(str);
                } catch (NumberFormatException e) {
                    showToast(R.string.streng_toast);
                    return;
                }
                if (intStr>99||intStr<0) {
                    showToast(R.string.streng_toast);
                    return;
                }
                str=str+"IU";
                
            }
            b.putString("strength",str); 
            // Returns result code 101 with the strength text. Back returns RESULT_CANCELED with no
            // data.
            this.setResult(101, this.getIntent().putExtras(b));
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

    @Override
    public void onDbResult(SqlResult sqlResult) {
        super.onDbResult(sqlResult);
        // After a failed query the screen keeps only its title bar.
        if (sqlResult.isResult()) {
            String[] list0 = {};
            String[] list11={"5ug","10ug"};
            String[] list12={"0.6mg","1.2mg","1.8mg"};
            // Categories 0 and 2 ignore the queried rows and get only the editable row. Category 1
            // uses the preset strings for the matching drug name. A name matching neither leaves
            // mType empty, and no rows are shown.
            if (categoryId==0) {
                initTypeList(list0);
            }else if (categoryId==1) {
                if(drugName.equals(getResources().getString(R.string.drugName_a))){
                    initTypeList(list11);
                }else if (drugName.equals(getResources().getString(R.string.drugName_b))) {
                    initTypeList(list12);
                }
            }else if (categoryId==2) {
                initTypeList(list0);
            }else {
                initTypeList(sqlResult.getList());
            }
            // Drawables must exist before initView, whose setChildItem calls put them on the rows.
            initDrawable();
            initView();
        }
    }
  
    private void init() {
        initTitlebar();
    }

    private void initTitlebar() {
        setTitle(R.string.drug_dose_label);
        setLeftMenuButton(R.drawable.textview_back);
        setRightMenuDefaultButton(getResources().getString(R.string.drug_save));
    }

    private void initTypeList(ArrayList<BaseEntityObject> list) {
        // Example: with entity strengths "5", "10", "20" and strength "10", the match at 1 gives
        // iChecked 2, row 0 is empty, and row 2 shows "10" checked. With strength "7" iChecked is
        // 0 and row 0 holds "7".
        setItemChecked(list);
        if (iChecked == 0) {
            mType.add(new TypeData(strength));
        } else {
            mType.add(new TypeData(""));
        }
        for (int i = 0; i < list.size(); i++) {
            DrugFormEntity d=(DrugFormEntity)list.get(i);
            mType.add(new TypeData(d));
        }
        mType.get(iChecked).checked = true;
    }
    
    /**
     * Compares each entity's English strength with equals, and only the first match counts.
     */
    private void setItemChecked(ArrayList<BaseEntityObject> list) {
        for (int i = 0; i < list.size(); i++) {
            DrugFormEntity data = (DrugFormEntity)list.get(i);
            if (data.getStrength_en().equals(strength)) {
                iChecked = i;
                break;
            }
        }
        // Also runs when nothing matched, turning -1 into 0.
        iChecked++; 
    }
    /**
     * Builds rows from preset strings instead of query entities. TypeData wraps each string in a
     * new entity.
     */
    private void initTypeList(String[] list){
        if(list!=null&&list.length>0)
            setItemChecked(list);
        // Category 1 gets a leading row only for a strength that matches no preset, and that row
        // holds it. Categories 0 and 2 have empty lists, so they reach the else branch and always
        // get one empty row.
        if (iChecked == 0) {
            if (categoryId!=0&&categoryId!=2) {
                mType.add(new TypeData(strength)); 
            }   
        } else {
            if (categoryId!=1) {
                mType.add(new TypeData("")); 
            }
        }
        if(list!=null&&list.length>0){
            for (int i = 0; i < list.length; i++) {
                String s=list[i];
                mType.add(new TypeData(s));
            }
        }
        if (mType!=null&&mType.size()>0){
            // A category 1 match has no leading row, so the index is shifted back to the list
            // position; with no match, row 0 holds the strength. Categories 0 and 2 only ever
            // have row 0.
            if (categoryId==1) {
                // Example with the 0.6/1.2/1.8 mg list: strength "1.2mg" matches at 1, iChecked
                // becomes 2 and is shifted to 1, the second row. Strength "2mg" matches nothing,
                // so iChecked stays 0 and row 0 shows "2mg" ahead of the three presets.
                iChecked=Math.max(iChecked-1, 0);
            }else if (categoryId==0||categoryId==2) {
                iChecked=0;
            }
            mType.get(iChecked).checked=true;
        }
    }
    /**
     * Does nothing on an empty list, so iChecked keeps -1 until the caller sets it.
     */
    private void setItemChecked(String[] list){
        if(list!=null&&list.length>0){
            for (int i = 0; i < list.length; i++) {
                String s=list[i];
                if (s.equals(strength)) {
                    iChecked = i;
                    break;
                }
            }
            iChecked++;
        }else {
            return;
        }
    }
    
    private void initDrawable() {
        mUnchecked = getResources().getDrawable(R.drawable.unchecked);
        mChecked = getResources().getDrawable(R.drawable.checked);
        mUnchecked.setBounds(0, 0, mUnchecked.getMinimumWidth(), mUnchecked.getMinimumHeight());
        mChecked.setBounds(0, 0, mChecked.getMinimumWidth(), mChecked.getMinimumHeight());
    }

    @SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
    private void initView() {
        mTypeList = (LinearLayout)findViewById(R.id.typeList);
        mTypeList.requestFocus();
        mScrollView = (ScrollView)findViewById(R.id.svDrug);
        // A touch anywhere in the scroll view takes focus off the editable row and hides the
        // keyboard. Returning false lets scrolling go on.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                NBSEventTrace.onTouchEvent(view, event);
                mTypeList.requestFocus();
                hideSoftInput();
                return false;
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout=null;
        for (int i = 0; i < mType.size(); i++) {
            // Row 0 is editable except in category 1, where every row is a fixed choice. In
            // categories 0 and 2, row 0 is the only row.
            if (i == 0 && categoryId!=1) {
                layout = (RelativeLayout)inflater.inflate(R.layout.drug_type_item_edit_single, null);
            } else if (categoryId!=0 && categoryId!=2){
                layout = (RelativeLayout)inflater.inflate(R.layout.drug_type_item, null);
            } 
            setChildItem(layout, i);
            mTypeList.addView(layout);
        }
    }

    private void setChildItem(View layout, int i) {
        if (i == 0 && categoryId!=1) {
            EditText et = (EditText)layout.findViewById(R.id.tvType);
            // Category 0 accepts decimals, matching the float check on Save, and category 2
            // accepts digits only. Other categories keep the layout's input type.
            if(categoryId==0){
               et.setHint(R.string.hint_1);
               et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }else if (categoryId==2) {
               et.setHint(R.string.hint_2);
               et.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            et.setTag(Integer.valueOf(i + TagOffset));
            TypeData data = mType.get(i);
            // Rows show the English strength of their entity. Categories 0 and 2 start with an
            // empty entry here.
            et.setText(data.entity.getStrength_en());
            if (data.checked) {
                et.setCompoundDrawables(mChecked, null, null, null);
            } else {
                et.setCompoundDrawables(mUnchecked, null, null, null);
            }
            // Mode 0 marks the editable row for the click and check helpers, and mode 1 marks a
            // fixed row.
            setLayoutListener(et, 0);
        } else if(categoryId!=0&&categoryId!=2){
            TextView tv = (TextView)layout.findViewById(R.id.tvType);
            tv.setTag(Integer.valueOf(i + TagOffset));
            TypeData data = mType.get(i);
            tv.setText(data.entity.getStrength_en());
            if (data.checked) {
                tv.setCompoundDrawables(mChecked, null, null, null);
            } else {
                tv.setCompoundDrawables(mUnchecked, null, null, null);
            }
            setLayoutListener(tv, 1);
        }
    }

    private void setLayoutListener(View layout, final int i) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                int tag = ((Integer)view.getTag()).intValue() - TagOffset;
                // In both branches the unchecking must run before iChecked changes, because
                // setCheckStatus updates the flag of mType at iChecked, not of the view passed in.
                // Checking then runs with the new index. Category -1 takes the second branch and
                // treats the row as a TextView.
                if (i == 0 && categoryId!=1&&categoryId!=-1) {
                    setCheckStatus((EditText)mTypeList.findViewWithTag(iChecked + TagOffset), false, 0);
                    iChecked = tag;
                    setCheckStatus((EditText)view, true, 0);
                }else if (categoryId!=0&&categoryId!=2){
                    setCheckStatus((TextView)mTypeList.findViewWithTag(iChecked + TagOffset), false, 1);
                    iChecked = tag;
                    setCheckStatus((TextView)view, true, 1);
                }
                // Picking a fixed row drops focus and hides the keyboard. Picking row 0 leaves the
                // keyboard up for typing.
                if (iChecked!=0) {
                    mTypeList.requestFocus();
                    DrugStrengthActivity.this.hideSoftInput();
                }
            }
        });
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                NBSEventTrace.onTouchEvent(view, event);
                // A press on the editable row counts as a click right away, so typing into it also
                // selects it. Returning false keeps the normal focus and cursor handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view instanceof EditText)
                        view.performClick();
                }
                return false;
            }
        });  
    }
    
    /**
     * Mode 0 outside category 1 casts to EditText, and other modes cast to TextView. In categories
     * 0 and 2, mode 1 changes nothing.
     */
    private void setCheckStatus(View v, boolean isChecked, int i) {
        if (i == 0 && categoryId!=1) {
            if (isChecked) {
                mType.get(iChecked).checked = true;
                ((EditText)v).setCompoundDrawables(mChecked, null, null, null);
            } else {
                mType.get(iChecked).checked = false;
                ((EditText)v).setCompoundDrawables(mUnchecked, null, null, null);
            }
        } else if (categoryId!=0&&categoryId!=2){
            if (isChecked) {
                mType.get(iChecked).checked = true;
                ((TextView)v).setCompoundDrawables(mChecked, null, null, null);
            } else {
                mType.get(iChecked).checked = false;
                ((TextView)v).setCompoundDrawables(mUnchecked, null, null, null);
            }
        }
    }
    
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // The row-0 view supplies the window token, and any view in this window would give the
        // same token.
        imm.hideSoftInputFromWindow(mTypeList.findViewWithTag(TagOffset).getWindowToken(), 0);
    }
    
    /**
     * Holds a row's entity and checked flag. A String becomes a new entity holding only that
     * strength, and any other argument is cast to DrugFormEntity.
     */
    public class TypeData {
        public boolean checked = false;
        public DrugFormEntity entity = null;

        private TypeData(Object object) {
            if (object instanceof String) {
                DrugFormEntity d = new DrugFormEntity();
                d.setStrength_en((String)object);
                entity=d;
                
            }else{
                entity = (DrugFormEntity)object;
            }
        }
    }
}
