/*
 * Supplies a grid of avatar images built from a list of user summaries. setList turns each summary
 * into its avatar path, stored as an empty string when absent. getView inflates or reuses an item
 * and hands its image view and path to getImageView. getImageView requests the bitmap through the
 * application's loader using Protocols.BaseUrl plus the path. It records in cache each path whose
 * load came back null or recycled, so later items for that path show the male drawable without
 * another request.
 */
package com.rennotia.tangban.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.imgcache.AyncImageLoader;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @fileName FeedDetailGridViewAdapter.java
 * 
 * @description 朋友圈详情界面moreIcon适配器
 */
public class FeedDetailGridViewAdapter extends BaseAdapter
{
	/**
	 * Returns the field itself, not a copy, so a caller that changes it changes what the grid
	 * shows.
	 */
	public ArrayList<String> getmList() {
		return mList;
	}

	private BaseActivity mContext;  
    private ArrayList<String> mList;  
    /**
     * Maps an avatar path to the drawable used after its load failed; the only value ever stored
     * is R.drawable.male.
     */
    private HashMap<String, Integer> cache;  
    
    public FeedDetailGridViewAdapter(BaseActivity context)  
    {  
        super();  
        mContext = context;  
        cache = new HashMap<String, Integer>();
        mList = new ArrayList<String>();
    }  
    
    /**
     * Appends rather than replaces, so calling it twice with three users yields six entries; a
     * null list throws NullPointerException in the for-each.
     */
    public void setList(ArrayList<UserSummary> list)
    {
    	for(UserSummary user : list)
    	{
    		String avatarUrl = user.getAvatarURL();
    		mList.add(avatarUrl == null ? "" : avatarUrl);
    	}
    }

    @Override  
    public int getCount()  
    {  
        return mList != null ? mList.size() : 0;  
    }  

    @Override  
    public String getItem(int position)  
    {  
        return mList.get(position);  
    }  

    @Override  
    public long getItemId(int position)  
    {  
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;  
    }  

    @Override  
    public View getView(int position, View convertView, ViewGroup parent)  
    {  
        if(null == convertView)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_detail_gridview_item, parent, false);   
        }  

        ImageView ci_icon = ((ImageView)convertView.findViewById(R.id.ci_icon));
        // The avatar is set on every call, so a recycled item is always repainted for its new
        // position.
        getImageView(ci_icon, mList.get(position));
        return convertView;
    }  
    
    /**
     * 设置头像
     * 
     * @param view
     * @param userKey
     */
    private void getImageView(ImageView view, final String userKey){
        // Empty paths, which setList stores for users without an avatar, go straight to the male
        // drawable.
        if(userKey != null && !userKey.isEmpty()){
            Bitmap bm = null;
            Integer temp = cache.get(userKey);
            // Only paths not yet marked as failed start a load; the listener receives the view
            // passed below and fills it in when loading reports back.
            if(temp == null){
                bm = HCApplication.getInstance().loadBitmap(
                        new AyncImageLoader.OnImageLoadListener (){
                            @Override
                            public void ImageLoadFinished(Object view,
                                    Bitmap bitmap) {
                                if(bitmap != null && !bitmap.isRecycled()){
                                    ((ImageView)view).setImageBitmap(bitmap);
                                }
                                else{
                                    ((ImageView)view).setImageBitmap(((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.male)).getBitmap());
                                    // Remembering the failure makes the next getView for this path
                                    // take the else branch and skip the loader.
                                    cache.put(userKey, R.drawable.male);
                                }
                            }
                        }, view, Protocols.BaseUrl + userKey);
            }
            else{
                bm = ((BitmapDrawable)(mContext.getResources().getDrawable(R.drawable.male))).getBitmap();
            }
            // bm is either the value loadBitmap returned directly or the male bitmap from the
            // cached-failure branch.
            view.setImageBitmap(bm);
        }
        else{
            view.setImageResource(R.drawable.male);
        }
    }
}
