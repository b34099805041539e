/*
 * Shows a full-width, focusable popup at the bottom of the screen for picking a country and its
 * dialing code from a searchable list. initDate loads the entries and reorders them, then writes
 * the first entry into the two caller TextViews. On its first call it also keeps a full copy in
 * mSourceList and attaches the adapter. Typing in the search box rebuilds mList from mSourceList
 * and refreshes the adapter, which renders mList. Tapping a row writes that country back into the
 * same TextViews and closes the popup, as do the back key and the left menu.
 */
package com.rennotia.tangban.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.CountryListDao;
import com.rennotia.healthcenter.db.entity.CountryListEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Collections;

public class AreaPopWindow extends PopupWindow implements View.OnKeyListener {
    private Context mContext;
    private View mView;
    private TextView mLefMenu;
    private EditText mEditText;
    private ImageView mCancelImg;
    private ListView mListView;
    /**
     * Holds the rows currently shown. The search filter refills it, and the adapter and the item
     * click handler read it, so list positions index into it.
     */
    private ArrayList<CountryListEntity> mList;
    /**
     * Holds the full entry list kept from the first initDate call. The search filter starts from
     * it.
     */
    private ArrayList<CountryListEntity> mSourceList;
    private ListAdapter mAdapter;

    @SuppressLint("InflateParams")
    public AreaPopWindow(Context context, View parent, int height) {
        // Focusable is true so the search EditText can take keyboard input. The content view
        // passed here is replaced by setContentView below.
        super(parent, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        this.mContext = context;
        this.mView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_layout, null);
        setContentView(mView);

        initViews();
    }

    private void initViews() {
        mLefMenu = (TextView) mView.findViewById(R.id.popLeftMenu);
        mEditText = (EditText) mView.findViewById(R.id.popEtSearch);
        mCancelImg = (ImageView) mView.findViewById(R.id.popSearchCancel);
        mListView = (ListView) mView.findViewById(R.id.popSearch);

        // Releasing a touch on the left menu closes the popup.
        mLefMenu.setOnTouchListener(new MyTouchListener(null,
                new int[]{R.drawable.logger_cancel, R.drawable.logger_hilite_cancel}) {

            @Override
            public void touchUp() {
                AreaPopWindow.this.dismiss();
            }

            @Override
            public void touchDown() {

            }

        });

        // Both the root view and the search box get the key listener, so the back key dismisses
        // the popup whichever of them has focus.
        mView.setOnKeyListener(this);
        mEditText.setOnKeyListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit and relies on initDate having set mList and mSourceList
                // first.
                String str = s.toString();
                mList.clear();
                // A match is any case-sensitive substring of the name or the dialing code. For
                // example, typing 86 keeps every entry whose code contains 86. The clear icon is
                // visible only while there is search text.
                if (str != null && str.length() > 0) {
                    for (int i = 0; i < mSourceList.size(); i++) {
                        CountryListEntity entity = mSourceList.get(i);
                        if (entity.getCountryName().contains(str)
                                || entity.getCountryTelCode().contains(str)) {
                            mList.add(entity);
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                    mCancelImg.setVisibility(View.VISIBLE);

                } else {

                    // Empty text restores the full list from mSourceList and hides the clear icon.
                    for (int i = 0; i < mSourceList.size(); i++) {
                        CountryListEntity entity = mSourceList.get(i);
                        mList.add(entity);
                    }

                    mAdapter.notifyDataSetChanged();
                    mCancelImg.setVisibility(View.INVISIBLE);
                }
            }
        });

        mCancelImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Clearing the box fires afterTextChanged, which restores the full list.
                mEditText.setText("");

            }
        });
    }

    public void initDate(ArrayList<BaseEntityObject> list,
                         final TextView... view) {

        // A null list leaves the popup and the TextViews unchanged.
        if (list == null) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<CountryListEntity>();
        } else {
            if (!mList.isEmpty()) {
                mList.clear();
            }
        }

        // The list must hold at least two entries, and the caller's list is reordered in place.
        // For en-us the first two entries trade places. Otherwise those two are taken off, the
        // rest are sorted with CountryListDao.Comparents, and the two are put back at the top in
        // their original order.
        if ("en-us".equals(Utils.getLocalLanguage())) {
            Collections.swap(list, 0, 1);
        } else {
            CountryListEntity china = (CountryListEntity) list.get(0);
            CountryListEntity america = (CountryListEntity) list.get(1);
            list.remove(0);
            list.remove(0);
            Collections.sort(list, new CountryListDao.Comparents());
            list.add(0, china);
            list.add(1, america);
        }

        for (BaseEntityObject entityObject : list) {
            mList.add((CountryListEntity) entityObject);
        }
        if (mList == null || mList.isEmpty())
            return;

        // The first entry becomes the default choice. view[0] gets its name with the entity as
        // tag, and view[1] gets the code with a plus sign, so at least two TextViews must be
        // passed.
        CountryListEntity country = mList.get(0);
        view[0].setTag(country);
        view[0].setText(country.getCountryName());
        view[1].setText("+" + country.getCountryTelCode());

        // Only the first call builds mSourceList and the adapter. Later calls refill mList, but
        // the search keeps filtering the first call's entries.
        if (mSourceList == null) {
            mSourceList = new ArrayList<CountryListEntity>();
            for (int i = 0; i < mList.size(); i++) {
                mSourceList.add(mList.get(i));
            }
            mAdapter = new ListAdapter();
            mListView.setAdapter(mAdapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // position indexes the filtered mList, which matches the row the adapter drew.
                CountryListEntity country = mList.get(position);
                view[0].setText(country.getCountryName());
                view[0].setTag(country);
                view[1].setText("+" + country.getCountryTelCode());
                dismiss();
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
        }
        // Returning false lets the key event continue to normal handling after the dismiss.
        return false;
    }

    public void show(View rootView) {
        // If the popup is already visible, nothing happens. Otherwise it opens at the bottom of
        // rootView's window with the popupWindowAnimation style.
        if (!isShowing()) {
            this.setAnimationStyle(R.style.popupWindowAnimation);
            this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

    }
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are reused. A new row gets a ViewHolder stored as its tag and a recycled row
            // reads it back, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.popwindow_list_item, parent, false);
                vh = new ViewHolder();
                vh.countryName = (TextView) convertView
                        .findViewById(R.id.countryName);
                vh.countryTel = (TextView) convertView
                        .findViewById(R.id.countryTelNum);
                convertView.setTag(vh);
            }else{
                vh  = (ViewHolder)convertView.getTag();
            }

            vh.countryName.setText(mList.get(position).getCountryName());
            vh.countryTel
                    .setText("+".concat(mList.get(position).getCountryTelCode()));

            return convertView;
        }

        class ViewHolder {
            TextView countryName;
            TextView countryTel;
        }

    }
}
