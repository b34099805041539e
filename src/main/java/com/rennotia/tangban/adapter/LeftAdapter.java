/*
 * Shows a list whose items are each either a UserIconInfo or a UserSummary, choosing the row's
 * widgets by the item's runtime type. UserIconInfo rows show the more icon, a gender-matched
 * avatar and the display name. UserSummary rows show an accept button, whose click is passed to
 * MyOnClickCallback with that summary. Avatars go through getImageView, which relies on the
 * hosting Activity being a BaseActivity.
 */
package com.rennotia.tangban.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.BaseActivity;
import com.rennotia.tangban.ui.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class LeftAdapter extends BaseAdapter{

    private List<Object> patientInfoMap;
    private Activity context;

    /**
     * Called without a null check, so it must be set before any accept button is tapped.
     */
    private MyOnClickCallback mCallback;

    public interface MyOnClickCallback {
        public void myOnClick(View v, UserSummary summary);
    }

    /**
     * The list is kept by reference, so later changes to it appear once the adapter is notified.
     */
    public LeftAdapter(List<Object> tp, Activity c, MyOnClickCallback callback) {
        super();
        this.patientInfoMap = tp;
        this.context = c;
        this.mCallback = callback;
		
	}

	@Override
	public int getCount() {
	    return patientInfoMap != null ? patientInfoMap.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return  patientInfoMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = null;
		if (convertView == null) {
			view = View.inflate(context, R.layout.doctor_list_item, null);
		
		} else {
			
			view = convertView;
		}
		CircleImageView image = (CircleImageView) view.findViewById(R.id.userIcon);
		TextView nameTxt = (TextView)view.findViewById(R.id.tvName1);
		Button bt_accept = (Button)view.findViewById(R.id.bt_accept);
		ImageView moreitem = (ImageView)view.findViewById(R.id.moreitem);
		
	    // Items of any other type leave the row as inflated, or as a recycled row last left it.
	    Object obj = patientInfoMap.get(position);
        if (obj instanceof UserIconInfo) {
            bt_accept.setVisibility(View.GONE);
            moreitem.setVisibility(View.VISIBLE);
            // Gender comes from the item: 1 picks the male placeholder, any other value the female
            // one.
            this.getImageView(image, (((UserIconInfo) getItem(position)).getAvatarURL()),(((UserIconInfo) getItem(position)).getGender()));
            nameTxt.setText(((UserIconInfo) getItem(position)).getDisplayName());
        } else if (obj instanceof UserSummary) {
            bt_accept.setVisibility(View.VISIBLE);
            moreitem.setVisibility(View.GONE);
            // Summaries always pass gender 1, so their placeholder is always the male drawable.
            getImageView(image, (((UserSummary) getItem(position)).getAvatarURL()), 1);
            // A null first or last name appears as the text "null" through string concatenation.
            nameTxt.setText(((UserSummary) getItem(position)).getFirstName()+" "+((UserSummary) getItem(position)).getLastName());

            // position is final, so the listener reports the summary bound here; a recycled row
            // gets a fresh listener each time it shows a summary.
            bt_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    mCallback.myOnClick(v, (UserSummary) getItem(position));
                }
            });
        }
	    
	    return view;
	}

    /**
     * A null path shows the placeholder directly. Otherwise the URL Protocols.BaseUrl plus the
     * path and the placeholder go to BaseActivity.loadBitmap, so context must be a BaseActivity or
     * the cast throws ClassCastException.
     */
    private void getImageView(ImageView view, final String userKey, int gender) {
        if (userKey != null) {
            ((BaseActivity) context).loadBitmap(view,
                    Protocols.BaseUrl + userKey,
                    (gender == 1) ? R.drawable.male : R.drawable.female);
        } else {
            view.setImageResource((gender == 1) ? R.drawable.male : R.drawable.female);
        }
    }


}
