/*
 * Binds a mixed List<Object> of String section headers, UserSummary friends, MobileContactsInHC
 * and MobileContactsNotInHC to four row layouts, one per type. getView inflates the layout chosen
 * by getItemViewType, and setViewHolder looks up the widgets of all four layouts. setViewItemValue
 * then fills only the widgets of the item's runtime type. Status labels come from the contactstate
 * string array, and avatars load through HCApplication with a male default image.
 */
package com.rennotia.tangban.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.net.bean.health.model.GlobalCellphoneNumber;
import com.rennotia.healthcenter.net.bean.health.model.MobileContactsInHC;
import com.rennotia.healthcenter.net.bean.health.model.MobileContactsNotInHC;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.CircleImageView;

import java.util.Calendar;
import java.util.List;

public class RightMenuAdapter extends BaseAdapter {

	private Context mContext;
	List<Object> contacts;

	public RightMenuAdapter(Context mContext, List<Object> contacts) {
		super();
		this.mContext = mContext;
		this.contacts = contacts;
		
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing in getCount.
		return (contacts != null) ? contacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the 0 to 3 range of getItemViewType; ListView reuses a convertView only for
		// the same type, so a recycled view always has the right layout.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// An object of any other class falls back to type 0, the header layout, but
		// setViewItemValue binds nothing for it.
		int viewType = 0;
		Object obj = contacts.get(position);
		if(obj instanceof String)
			viewType =0;
		else if(obj instanceof UserSummary)
			viewType=1;
		else if(obj instanceof MobileContactsInHC)
			viewType=2;
		else if(obj instanceof MobileContactsNotInHC)
			viewType=3;
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// 获取布局及布局中的控件
			switch(getItemViewType(position)){
			case 0://得到界面类型为header布局 
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contactsfriend_item_text, parent, false);
				break;
			case 1://得到界面类型为这几个的布局 
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contactsfriend_item_noaccept, parent, false);
				break;
				
			case 2://普通为这个类型的布局
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contactsfriend_item_inhc, parent, false);
				break;
			case 3://普通为这个类型的布局
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contactsfriend_item_notinhc, parent, false);
				break;
			}
			holder = setViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setViewItemValue(position, holder,convertView);
		return convertView;
	}

	/**
	 * findViewById returns null for ids missing from the inflated layout, so only that layout's
	 * fields are set; the rest stay null and are never touched for that type.
	 */
	private ViewHolder setViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		
		holder.tv_contactstext = (TextView) convertView.findViewById(R.id.tv_contactstext);
		
		holder.iv_rfriendicon = (CircleImageView) convertView.findViewById(R.id.iv_rfriendicon);
		holder.tv_rfname = (TextView) convertView.findViewById(R.id.tv_rfname);
		holder.tv_rfgenderage = (TextView) convertView.findViewById(R.id.tv_rfgenderage);

		holder.iv_contacticon = (CircleImageView) convertView.findViewById(R.id.iv_contacticon);
		holder.tv_contactname= (TextView)convertView.findViewById(R.id.tv_contactname);
		holder.tv_genderage = (TextView)convertView.findViewById(R.id.tv_genderage);
		holder.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
		// Keeps the layout's own background and text colors so a row that was painted green for
		// status 1 can be restored when reused for another status.
		if (holder.tv_state != null) {
			holder.stateBackground = holder.tv_state.getBackground();
			holder.stateTextColors = holder.tv_state.getTextColors();
		}
		
		holder.tv_namenotinhc = (TextView) convertView.findViewById(R.id.tv_namenotinhc);
		holder.tv_statenoinhc =  (TextView) convertView.findViewById(R.id.tv_statenoinhc);
		return holder;
	}

	private void setViewItemValue(int position, ViewHolder holder,View convertView) {
		String genderAge = "";
		int statusinhc;
		
		Object obj = getItem(position);
		//在Object的基础上创造了多种数据类型，需要区分类型
		if(obj instanceof String)
			holder.tv_contactstext.setText(obj.toString());
		else if(obj instanceof UserSummary && obj != null){
			UserSummary summary = (UserSummary)obj;
			
			if (summary.getAvatarURL() != null && !summary.getAvatarURL().isEmpty()) {
				getImageView(holder.iv_rfriendicon,((UserSummary)obj).getAvatarURL());
			} else {
				holder.iv_rfriendicon.setImageResource(R.drawable.male);
			}
			holder.tv_rfname.setText(summary.getFirstName()+" "+summary.getLastName());
			
			// A gender value of 1 shows male; any other value shows female.
			if (summary.getGender() == 1){
				genderAge = genderAge+mContext.getResources().getString(R.string.male);
	        }else{
	        	genderAge = genderAge+mContext.getResources().getString(R.string.female);
	        }
			if (summary.getBirthday() != null && !"".equals(summary.getBirthday())) {
				// Age is the current year minus the birth year, ignoring month and day, so it can
				// be one higher than the real age before the birthday.
				int age = Calendar.getInstance().get(Calendar.YEAR) - DateTime.getYear(summary.getBirthday());
				genderAge = genderAge+", "+age;
			}
			holder.tv_rfgenderage.setText(genderAge);
		}else if(obj instanceof MobileContactsInHC && obj != null){
			MobileContactsInHC inHC = (MobileContactsInHC)obj;
			if (inHC.getAvatarURL() != null && !inHC.getAvatarURL().isEmpty()) {
				getImageView(holder.iv_contacticon,inHC.getAvatarURL());
			} else {
				holder.iv_contacticon.setImageResource(R.drawable.male);
			}
			
			String fname = "";
			if(!TextUtils.isEmpty(inHC.getFirstName()))
				fname=inHC.getFirstName();
			if(!TextUtils.isEmpty(inHC.getLastName()))
				fname=fname+" "+inHC.getLastName();
			holder.tv_contactname.setText(fname);
			
			statusinhc = inHC.getContactStatus();
			// Status 1 gets the green style; every other status restores the saved original style.
			if(statusinhc == 1){
				holder.tv_state.setBackgroundResource(R.drawable.green_button_bg);
				holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				holder.tv_state.setBackgroundDrawable(holder.stateBackground);
				holder.tv_state.setTextColor(holder.stateTextColors);
			}
			holder.tv_state.setText(getTextState(statusinhc));
			
			if (inHC.getGender() == 1){
				genderAge = genderAge+mContext.getResources().getString(R.string.male);
	        }else{
	        	genderAge = genderAge+mContext.getResources().getString(R.string.female);
	        }
			if (inHC.getBirthday() != null && !"".equals(inHC.getBirthday())) {
				int age = Calendar.getInstance().get(Calendar.YEAR) - DateTime.getYear(inHC.getBirthday());
				genderAge = genderAge+", "+age;
			}
			holder.tv_genderage.setText(genderAge);
		}else if(obj instanceof MobileContactsNotInHC && obj != null){
			MobileContactsNotInHC notInHC = (MobileContactsNotInHC)obj;
			
			// With no contact name, the first phone number is shown; the list of phone numbers is
			// assumed to be non-empty.
			if(TextUtils.isEmpty(notInHC.getContactName())){
				holder.tv_namenotinhc.setText((notInHC.getContactPhoneNumbers().get(0)).getPhoneNumber());
			}else{
				holder.tv_namenotinhc.setText(notInHC.getContactName());
			}
			
			int status = notInHC.getContactStatus();
			// Only statuses 3, 4 and 5 change the style; other values keep whatever background and
			// color the view already had.
			if(status == 3){
				holder.tv_statenoinhc.setBackgroundResource(R.drawable.drug_blue_bg);
				holder.tv_statenoinhc.setTextColor(mContext.getResources().getColor(R.color.white));
			}else if(status == 4){
				holder.tv_statenoinhc.setBackgroundResource(R.drawable.orange_button_bg);
				holder.tv_statenoinhc.setTextColor(mContext.getResources().getColor(R.color.white));
			}else if(status == 5){
				holder.tv_statenoinhc.setBackgroundResource(0);
				holder.tv_statenoinhc.setTextColor(mContext.getResources().getColor(R.color.blue));
			}
			holder.tv_statenoinhc.setText(getTextState(status));
		}
	}

	/**
	 * Reads the contactstate array on every call and recycles it before returning. Status values
	 * start at 1, so status 3 maps to index 2; a status of 0 or one past the array length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getTextState(int contactStatus) {
		TypedArray ta = mContext.getResources().obtainTypedArray(R.array.contactstate);
		int[] mGStatus = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			mGStatus[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
		return mContext.getResources().getString(mGStatus[contactStatus-1]);
	}

	//将绑定到listView的某个条目的头像加到ImageView上
	private void getImageView(ImageView view, String userKey) {
		// Callers already skip null or empty URLs; the relative URL is joined to
		// Protocols.BaseUrl.
		if(userKey != null){
			loadBitmap(view, Protocols.BaseUrl + userKey,
					R.drawable.male);
		}
	}
	
	/**
	 * Only the bitmap returned right away is used; if it is null or recycled, defaultResId is
	 * shown, and 0 leaves the image unchanged.
	 */
	public void loadBitmap(ImageView view, Object data, int defaultResId) {
		Bitmap bm = HCApplication.getInstance().loadBitmap(mContext, view, data);
		if (bm != null && !bm.isRecycled()) {
			view.setImageBitmap(bm);
		} else if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
	}

	//自定义设置界面的widget
	class ViewHolder{
		
		TextView tv_contactstext;
		
		CircleImageView iv_rfriendicon;
		TextView tv_rfname;
		TextView tv_rfgenderage;

		CircleImageView iv_contacticon;
		TextView tv_contactname;
		TextView tv_genderage;
		TextView tv_state;
		/**
		 * Set only when the inflated layout contains tv_state; saved by setViewHolder to undo the
		 * status 1 styling on reused rows.
		 */
		Drawable stateBackground;
		ColorStateList stateTextColors;
		
		TextView tv_namenotinhc;
		TextView tv_statenoinhc;
	}
}
