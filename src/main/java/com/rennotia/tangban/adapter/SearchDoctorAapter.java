/*
 * Shows doctor search results: each row has an avatar, the doctor's name, job title, hospital and
 * department names, and a strip of small program icons. The list is typed as Object, but getView
 * casts every item to DoctorProfile. The avatar and the program icons both go through loadImage,
 * which asks the application's bitmap loader for the image and keeps a map of URLs that failed so
 * they are not fetched again. Avatar URLs are prefixed with Protocols.BaseUrl, while icon URLs are
 * used as given.
 */
package com.rennotia.tangban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.imgcache.AyncImageLoader;
import com.rennotia.healthcenter.net.bean.health.model.DoctorProfile;
import com.rennotia.healthcenter.net.bean.health.model.ProgramShort;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDoctorAapter extends BaseAdapter {
	private List<Object> doctorInfoList;
	private Context context;
	/**
	 * Failed image URLs mapped to the default drawable, shared by avatars and program icons for
	 * the life of the adapter.
	 */
	private HashMap<String,Integer> cache;
	
	public SearchDoctorAapter(List<Object> doctorInfoList, Context context) {
		super();
		this.doctorInfoList = doctorInfoList;
		this.cache=new HashMap<String, Integer>();
		this.context = context;
	}
	/**
	 * @param doctorInfoList the doctorInfoList to set
	 */
	public void setDoctorInfoList(List<Object> doctorInfoList) {
		this.doctorInfoList = doctorInfoList;
	}
	/**
	 * @return the doctorInfoList
	 */
	public List<Object> getDoctorInfoList() {
		return doctorInfoList;
	}
	@Override
	public int getCount() {
		// A null list shows no rows, so getItem and getView are not reached with it.
		return doctorInfoList != null ? doctorInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return doctorInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_search_doctor_item, null);
			holder = new ViewHolder();
			holder.userIcon = (CircleImageView)convertView.findViewById(R.id.userIcon);
			holder.txtName = (TextView)convertView.findViewById(R.id.txtName);
			holder.txtjob=(TextView)convertView.findViewById(R.id.txtjob);
			holder.txtAddress = (TextView)convertView.findViewById(R.id.txtAddress);
			holder.txtDepartment = (TextView)convertView.findViewById(R.id.txtDepartment);
			
			holder.verifyLayout = (LinearLayout)convertView.findViewById(R.id.verifyLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every element must be a DoctorProfile, or this cast throws ClassCastException.
		DoctorProfile doctorInfo = (DoctorProfile) doctorInfoList.get(position);
		
		// The icon strip is rebuilt on every bind, because a recycled row still holds the previous
		// doctor's icons.
		addVerificationImg(doctorInfo,context,holder.verifyLayout);
		
		// Null name parts are skipped, and only the last name gets a leading space: first "Ann",
		// middle null, last "Lee" gives "Ann Lee".
		String name = "";
		name += doctorInfo.getFirstName() == null ? "" : doctorInfo.getFirstName();
		name += doctorInfo.getMiddleName() == null ? "" : doctorInfo.getMiddleName();
		name += doctorInfo.getLastName() == null ? "" : " "+doctorInfo.getLastName();
		
		holder.txtName.setText(name);
		// Visibility is set in both branches because a recycled row may have been hidden for an
		// earlier doctor.
		if(TextUtils.isEmpty(doctorInfo.getJobTitle())){
			holder.txtjob.setVisibility(View.GONE);
		}else{
			holder.txtjob.setVisibility(View.VISIBLE);
		}
		holder.txtjob.setText(doctorInfo.getJobTitle());
		// Resetting the background and clearing the image keeps the previous row's avatar from
		// showing. When the URL is null, only this default background stays.
		holder.userIcon.setBackgroundResource(R.drawable.male);
		holder.userIcon.setImageDrawable(null);
		String url=doctorInfo.getAvatarURL();
		if(url!=null){
			// The profile holds a path relative to the service base URL.
			loadImage(holder.userIcon,Protocols.BaseUrl + url );
		}

		// Hospital and department come as maps; a missing map leaves the text empty.
		holder.txtAddress.setText(doctorInfo.getHospital() != null ?doctorInfo.getHospital().get("Name") : "");
		holder.txtDepartment.setText(doctorInfo.getDepartment() != null ?doctorInfo.getDepartment().get("DisplayName") : "");
		return convertView;
	}
	
	
	class ViewHolder {
		CircleImageView userIcon;
		TextView txtName;
		TextView txtjob;
		TextView txtAddress;
		TextView txtDepartment;
		LinearLayout verifyLayout;
	}
	
	private void addVerificationImg(DoctorProfile doctorProfile,Context context,LinearLayout linearLayout){
		
		// Removes the icons left over from the row this view showed before.
		if(linearLayout.getChildCount() > 0){
			linearLayout.removeAllViews();
		}
		// Raw cast: the program list must be an ArrayList or null.
		ArrayList<ProgramShort> programList = (ArrayList) doctorProfile.getProgramList();
		if(programList != null && programList.size()!=0){
			for(int i=0;i<programList.size();i++){
				if(linearLayout.getChildCount() >= programList.size()+2){
					break;
				}else{
					
					ImageView imgView = new ImageView(context);
					
					// A square icon of 17 units scaled by Common.density, so a density of 2 gives
					// 34 px. The 20 px left margin is not scaled.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(17*Common.density),(int)(17*Common.density));
					layoutParams.setMargins(20, 0, 0, 0);
					linearLayout.addView(imgView,layoutParams);
				
					// Icon URLs are passed unchanged, without the base URL prefix used for
					// avatars.
					loadImage(imgView,programList.get(i).getIconURL());
					
				}
			}
		}
		
		
	}
	
	private void loadImage(ImageView v,String url) {
		 Object bm ;
	     Integer temp=cache.get(url);	    	
	     // Only URLs not marked as failed are fetched; a known failure gets the default bitmap
	     // directly.
	     if( temp==null){	    		
    		bm = HCApplication.getInstance().loadBitmap(new AyncImageLoader.OnImageLoadListener(){    			
				@Override
				public void ImageLoadFinished(Object v, Bitmap bitmap) {
					// A null or recycled bitmap counts as a failure: the default is shown and the
					// URL is stored, so the next bind skips the fetch.
					if(bitmap==null||bitmap.isRecycled()) 
					{
						// remember failed URLs so the default image is used without reloading
						((ImageView)v).setImageBitmap(((BitmapDrawable)context.getResources().getDrawable(R.drawable.male)).getBitmap());
						cache.put(url, R.drawable.male);		    					
					}
					else{
						((ImageView)v).setImageBitmap(bitmap);
					}   						
							
	    		}
    		},
    		v,
    		url
    		);	    			    		
		}else{	    		
			bm =((BitmapDrawable)context.getResources().getDrawable(R.drawable.male)).getBitmap();
		}
		// Applied at once. In the fetch branch this is whatever loadBitmap returned, and the
		// listener may overwrite it later.
		v.setImageBitmap((Bitmap) bm);
	}
	
}
