/*
 * Lets the user pick one of two unit systems and stores the choice in shared preferences under the
 * current user's key. On create, a default record with unit 0 is saved if none exists, then the
 * list is bound. Each row reads the stored record when it is drawn and shows its check mark only
 * if the key matches the current user and the row index equals the stored unit. A tap writes the
 * new index and hides the other row's mark directly, without rebinding the list.
 */
package com.rennotia.tangban.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.health.model.Units;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class UnitsActivity extends BaseCommonActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_units);
        initTitlebar();
        initMyListView();
    }

	private void initMyListView() {
        // Seeding a record before the adapter is set lets getView call getUnits and use the result
        // without a null check.
        if(null == SharedPreferencesUtil.getUnits(this)){
            Units units = new Units();
            units.setKey(HCApplication.getInstance().getUserKey());
            units.setUnit(0);
            SharedPreferencesUtil.setUnits(UnitsActivity.this, units);
        }

        mListView = (ListView) findViewById(R.id.unitslist);
		MyAdapter adp = new MyAdapter();
		mListView.setAdapter(adp);
	}

    /**
     * List order matters because the row index is stored as the unit value: 0 is metric and 1 is
     * US.
     */
    private ArrayList<String> getData() {
        ArrayList<String> textList = new ArrayList<String>();
        textList.add(getString(R.string.units_metric));
        textList.add(getString(R.string.units_us));
        return textList;
    }

    class MyAdapter extends BaseAdapter {
		ArrayList<String> textList = getData();

		@Override
		public int getCount() {
			return textList.size();
		}

		@Override
		public Object getItem(int position) {
			return textList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder clickHolder;

			if (convertView == null) {
				clickHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.threelevel_drug_list_item, parent, false);
				clickHolder.text = (TextView) convertView
						.findViewById(R.id.tvThreeLevelItem);
				clickHolder.img = (ImageView)convertView.findViewById(R.id.ivThreeLevelItem);
				clickHolder.text.setTextColor(Color.BLACK);
				convertView.setTag(clickHolder);
			} else {
				clickHolder = (ViewHolder) convertView.getTag();
			}
			clickHolder.text.setText(textList.get(position));

            final Units units = SharedPreferencesUtil.getUnits(UnitsActivity.this);
            // A record saved under another user's key marks neither row, for example after
            // switching accounts, until a row is tapped.
            if(units.getKey().equals(HCApplication.getInstance().getUserKey())
                    && position == units.getUnit()){
                clickHolder.img.setVisibility(View.VISIBLE);
            } else {
                clickHolder.img.setVisibility(View.GONE);
            }

			// A new listener is attached on each bind and captures this row's position and the
			// record read just above.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Mark the tapped row as selected and clear the mark on the other row
                    clickHolder.img.setVisibility(View.VISIBLE);
                    // Resetting the key to the current user takes over a record saved under a
                    // different key.
                    units.setKey(HCApplication.getInstance().getUserKey());

                    ImageView otherImageView;
                    // With only two rows, the other row is child 1 or child 0; getChildAt counts
                    // visible children, which match positions while both rows are on screen.
                    if(position == 0){
                        units.setUnit(0);
                        otherImageView = (ImageView)mListView.getChildAt(1).findViewById(R.id.ivThreeLevelItem);
                    } else{
                        units.setUnit(1);
                        otherImageView = (ImageView)mListView.getChildAt(0).findViewById(R.id.ivThreeLevelItem);
                    }

                    SharedPreferencesUtil.setUnits(UnitsActivity.this, units);
                    otherImageView.setVisibility(View.GONE);
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		private TextView text;
		private ImageView img;
	}

    @Override
    protected void leftMenuClick() {
        finish();
        // The slide animation makes the screen exit like a back navigation.
        overridePendingTransition(R.anim.base_slide_left_in,
                R.anim.base_slide_right_out);
    }

    private void initTitlebar() {
        setTitle(R.string.setting_units);
        setLeftMenuButton(R.drawable.textview_back);
        hideRightMenuButton(true);
    }

}
