package com.rennotia.tangban.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.net.bean.health.ObjectState;
import com.rennotia.healthcenter.net.bean.health.model.CareCircle;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.BaseActivity;
import com.rennotia.tangban.ui.CircleImageView;

import java.util.ArrayList;

public class PatientListAdapter extends BaseAdapter {

	private Activity context;
	
	private ArrayList<CareCircle> patientList;

	public PatientListAdapter(ArrayList<CareCircle> patientInfoList,Activity context) {
		super();
		this.patientList = patientInfoList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (this.patientList != null) ? this.patientList.size() : 0;
	}

	@Override
	public CareCircle getItem(int arg0) {
		return this.patientList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// No holder is kept, so every bind looks up all child views again.
		View view;
		if (convertView == null) {
			view = View.inflate(context, R.layout.item_patient_list, null);
		} else {
			view = convertView;
		}
		
		CircleImageView image = (CircleImageView) view .findViewById(R.id.userIcon);
		TextView accountTxt = (TextView) view .findViewById(R.id.ivJPush_fragment);
		TextView nameTxt = (TextView) view .findViewById(R.id.tvName);
		TextView timeTxt = (TextView) view .findViewById(R.id.tvTime);
		TextView messageTxt = (TextView) view .findViewById(R.id.tvMessage);
		TextView bt_accept = (TextView) view .findViewById(R.id.bt_accept);

		CareCircle obj = this.patientList.get(position);
		// Gender is always passed as 1, so the placeholder is always the male drawable.
		getImageView(image, obj.getAvatarURL(), 1);

		if(obj.getUnreadMessageCount() <= 0){
			accountTxt.setVisibility(View.GONE);
		}else{
			accountTxt.setVisibility(View.VISIBLE);
            accountTxt.setText(""+obj.getUnreadMessageCount());
		}
		
		nameTxt.setText(obj.getDisplayName());
		
		String tempStamp = obj.getLatestMessageStamp();
		if(TextUtils.isEmpty(tempStamp)){
			timeTxt.setVisibility(View.GONE);
		}else{
			String stmp = Utils.getTimeAgo(tempStamp, context);
			timeTxt.setVisibility(View.VISIBLE);
			timeTxt.setText(stmp==null?"":stmp);
		}
		
		// Runs after the stamp check and overrides its time visibility. No message hides the time;
		// a message shows it even when the stamp was empty.
		String message=obj.getLatestMessageContent();
		if(TextUtils.isEmpty(message)){
			messageTxt.setVisibility(View.GONE);
			timeTxt.setVisibility(View.GONE);
		}else{
			messageTxt.setText(message);
            messageTxt.setVisibility(View.VISIBLE);   
            timeTxt.setVisibility(View.VISIBLE);
		}
		 
		int state = obj.getState();
        // Only Pending rows show the accept button; every other state hides it.
        if(state == ObjectState.Pending.value()){
            //未确定，显示邀请您接受图标
            bt_accept.setVisibility(View.VISIBLE);
        }else if(state == ObjectState.Approved.value()){
            //已经确认
            bt_accept.setVisibility(View.GONE);
        }else {
            bt_accept.setVisibility(View.GONE);
        }

		return view;
	}
	/**
	 * gender 1 selects the male placeholder and any other value the female one.
	 */
	private void getImageView(ImageView view, String userKey,int gender) {
		if(!TextUtils.isEmpty(userKey)){
			int defaultRes = (gender==1)?R.drawable.male:R.drawable.female;
			((BaseActivity)context).loadBitmap(view, Protocols.BaseUrl + userKey,defaultRes);
		}else{
			// Clears any bitmap left on the recycled view before showing the placeholder.
			view.setImageBitmap(null);
			int defaultRes = (gender==1)?R.drawable.male:R.drawable.female;
			view.setImageResource(defaultRes);
		}
	}
}
