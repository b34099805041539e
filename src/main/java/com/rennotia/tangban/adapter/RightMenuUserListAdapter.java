/*
 * Backs a list of users where each row shows a circular avatar and the first, middle and last
 * names joined with no separator. getView reuses rows through a ViewHolder kept in the view's tag,
 * then passes the avatar URL to getImageView. getImageView asks the application's bitmap loader
 * for the image and gives it a listener that later sets the loaded bitmap, or the male default.
 * The cache map records URLs whose load failed, and getImageView skips loading for those.
 * setDatainfo swaps the list without notifying the list view, so the caller has to call
 * notifyDataSetChanged.
 */
package com.rennotia.tangban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.imgcache.AyncImageLoader;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class RightMenuUserListAdapter extends BaseAdapter {

	private Context mContext;
	List<GbiUserInfo> summaries;
	/**
	 * Maps an avatar URL to the default drawable once its load has failed. Entries are added only
	 * in the failure branch, so any hit means the URL is not tried again.
	 */
	private HashMap<String,Integer> cache;


	public RightMenuUserListAdapter(Context context,
			List<GbiUserInfo> summaries) {
		this.mContext = context;
		this.summaries = summaries;
		cache=new HashMap<String, Integer>();
	}

	public void setDatainfo(List<GbiUserInfo> datainfo) {
		this.summaries = datainfo;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks getItem or getView for a
		// position.
		return summaries != null ? summaries.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return summaries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false gives the row the parent's layout
			// params without adding it to the parent.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rightmenu_friends_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv_rightfriendicon = (CircleImageView) convertView
					.findViewById(R.id.iv_rightfriendicon);
			holder.tv_rfriendname = (TextView) convertView
					.findViewById(R.id.tv_rfriendname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		getImageView(holder.iv_rightfriendicon,summaries.get(position).getAvatarURL());
		holder.tv_rfriendname.setText(summaries.get(position).getFirstName()+summaries.get(position).getMiddleName()
				+summaries.get(position).getLastName());
		return convertView;
	}
	private void getImageView(ImageView mImageView,String mImaUrl){
		Object bm ;
		Integer temp=cache.get(mImaUrl);	    	
		// Loads only when the URL is non-null and has not failed before. For example, after the
		// first failed load of a URL, cache holds R.drawable.male for it, so later rows take the
		// else branch and get the default bitmap at once.
		if( temp==null&& mImaUrl!=null){	    		
			bm = HCApplication.getInstance().loadBitmap(new AyncImageLoader.OnImageLoadListener(){	    				
						@Override
						public void ImageLoadFinished(Object v, Bitmap bitmap) {							
							// The loader passes the target view back as v. A null or recycled
							// bitmap counts as a failure: the default is shown and the URL is
							// recorded.
							if(bitmap==null||bitmap.isRecycled()) 
		    				{		    					
								// remember failed URLs so the default avatar is used without reloading
								((ImageView)v).setImageBitmap(((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.male)).getBitmap());
								cache.put(mImaUrl, R.drawable.male);		    					
		      				}
							else{
								((ImageView)v).setImageBitmap(bitmap);
							}
												
				}
	    		},
	    		mImageView, mImaUrl
	    	);    	    	
	     }else{    	     
	    	 bm =((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.male)).getBitmap();
	     }
		// Set straight away in both branches. In the loading branch this is whatever loadBitmap
		// returned, and the listener may replace it later.
		mImageView.setImageBitmap((Bitmap) bm);
	}
	class ViewHolder {
		CircleImageView iv_rightfriendicon;
		TextView tv_rfriendname;
	}

}
