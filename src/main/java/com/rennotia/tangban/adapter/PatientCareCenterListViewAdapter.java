/*
 * Shows a list of feed posts, each row with avatar, name, post text, relative time, nested
 * comments and like/comment counts. The list comes from setFeedsList, and getView reuses rows
 * through ViewHolder. Tapping the comment button opens FeedDetailActivity with the feed's keys.
 * Tapping like plays two chained animations: the first LikeAnimationListener starts the end
 * animation, and the second calls the activity's LikeFeedReq or UnLikeFeedReq and updates the
 * count and icon locally. Avatars load through getImageView, which records URLs that failed to
 * load in cache so later binds show the default image instead.
 */
package com.rennotia.tangban.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.imgcache.AyncImageLoader;
import com.rennotia.healthcenter.net.bean.health.model.Feed;
import com.rennotia.healthcenter.net.bean.health.model.FeedType;
import com.rennotia.healthcenter.net.bean.health.model.FeedView;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.FeedDetailActivity;
import com.rennotia.tangban.activity.PatientCareCircleActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientCareCenterListViewAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<FeedView> feedsList;
	/**
	 * Keys are full avatar URLs and the value is the fallback drawable id; an entry is added only
	 * after a load fails, and any entry makes getImageView skip loading that URL.
	 */
	private HashMap<String, Integer> cache;
	PatientCareCircleActivity mActivity;
	
	public PatientCareCenterListViewAdapter(Context context,PatientCareCircleActivity curActivity){
		mContext = context;
		mActivity = curActivity;
        cache = new HashMap<String, Integer>();
	}
	
	@Override
	public int getCount() {
		// Before setFeedsList is called the count is 0, so getView never reaches feedsList.get on
		// a null list.
		return ((this.feedsList != null)?this.feedsList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Always null; row data has to be read through getFeedsList().get(position).
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ArrayList<FeedView> getFeedsList() {
		return feedsList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.chat_record_listview_item, parent, false);
            holder = new ViewHolder();
            holder.userAvatar = (ImageView) convertView.findViewById(R.id.userIconCharRecord);
    	    holder.userDisplayName = (TextView)convertView.findViewById(R.id.userNameCharRecord);
    	    holder.comment = (TextView)convertView.findViewById(R.id.commentContent);
    	    holder.timeAgo = (TextView)convertView.findViewById(R.id.timeAgoChatRecord);
    	    holder.chatRecord = (LinearLayout)convertView.findViewById(R.id.contentChatRecord);
    	    
    	    
    	    holder.like = (LinearLayout)convertView.findViewById(R.id.likeThis);
    	    holder.likeIcon = (ImageView)convertView.findViewById(R.id.likeThisIcon);
    	    holder.likeCount = (TextView)convertView.findViewById(R.id.likeThisCount);
    	 
    	    holder.leaveMsg = (LinearLayout)convertView.findViewById(R.id.leaveMsg);
    	    holder.leaveMsgCount = (TextView)convertView.findViewById(R.id.leaveMsgCount);
    	    
    	    holder.shareMsg = (LinearLayout)convertView.findViewById(R.id.shareContent);
    	    holder.shareMsgCount = (TextView)convertView.findViewById(R.id.shareContentCount);
    	    
    	    convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
		// No bounds check; position is trusted to come from the range given by getCount.
		FeedView feedView = this.feedsList.get(position);
    	String url = feedView.getAvatarURL();
    	// Avatar URLs are relative and are appended to Protocols.BaseUrl; the resulting full URL
    	// is also the cache key.
    	if (url != null)
    		getImageView(holder.userAvatar, Protocols.BaseUrl + url);
    	else
    		holder.userAvatar.setImageResource(R.drawable.male);
    	
    	holder.userDisplayName.setText(feedView.getDisplayName());
    	
    	// Only Default-type feeds show text, the first entry of the blog values; other types clear
    	// it so a recycled row keeps no old text.
    	if(FeedType.Default.value() == feedView.getType())
    		holder.comment.setText(feedView.getBlog().getBlogValue()[0]);
    	else
    		holder.comment.setText("");
    	String tmpStamp = feedView.getLastUpdatedStamp();
    	String stmp = null;
    	if(tmpStamp != null)
    		stmp = Utils.getTimeAgo(tmpStamp, mContext);
    	// A missing stamp, or a null result from Utils.getTimeAgo, shows as an empty string.
    	holder.timeAgo.setText(stmp==null?"":stmp);
    	
    	// A recycled row still holds the previous feed's comment children, so without this call
    	// comments from several feeds would pile up.
    	holder.chatRecord.removeAllViews();
    	if (feedView.getComments() != null && feedView.getComments().size() > 0) {
    		ArrayList<Feed> feeds = feedView.getComments();
    		for(Feed feed : feeds) {
    			View child = LayoutInflater.from(mContext).inflate(
                        R.layout.feed_comment_item,
                        null);
    			TextView name = (TextView) child.findViewById(R.id.commentName);
    			name.setText(feed.getDisplayName());
    			TextView content = (TextView) child.findViewById(R.id.commentContent);
    			// The child is freshly inflated for each comment, so non-Comment entries show the
    			// layout's default text rather than stale text.
    			if(FeedType.Comment.value() == feed.getType())
    				content.setText(feed.getContent());
    			
    			holder.chatRecord.addView(child);
    		}
    	}
    	
    	if(feedView.isIsPraisedByOperator())
    		holder.likeIcon.setImageResource(R.drawable.like_icon_ture);
    	else
    		holder.likeIcon.setImageResource(R.drawable.like_icon);
    	// Concatenating with an empty string passes a String; TextView.setText(int) would treat
    	// the number as a resource id.
    	holder.likeCount.setText(""+feedView.getPraiseCount());
    	holder.leaveMsgCount.setText(""+feedView.getCommentCount());
    	
    	// Listeners are rebuilt on every bind, so their cached animation and like state always
    	// start fresh for the feed now in the row; the tags hand the FeedView to onClick.
    	holder.like.setOnClickListener(new ViewHolderClick(holder));
    	holder.like.setTag(feedView);
    	holder.leaveMsg.setOnClickListener(new ViewHolderClick(holder));
    	holder.leaveMsg.setTag(feedView);
    	holder.shareMsg.setOnClickListener(new ViewHolderClick(holder));
    	
        return convertView;
    }
	
	public void setFeedsList(ArrayList<FeedView> feedsList) {
		this.feedsList = feedsList;
	}
	
	/**
	 * The like state (key, add, count) is read from the FeedView only on the first like tap of
	 * this instance; later taps reuse the same listener chain until the row is rebound.
	 */
	class ViewHolderClick implements View.OnClickListener{
		
		private ViewHolder mHolder;
		private Animation anim;
		private LikeAnimationListener listener;

		public ViewHolderClick(ViewHolder holder){
			mHolder = holder;
		}
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);

			switch (v.getId()) {
			case R.id.likeThis:
				if(anim == null)
					anim = AnimationUtils.loadAnimation(mContext,R.anim.btn_zan_start);
				if(listener == null)
				{
					listener = new LikeAnimationListener(mHolder, AnimationUtils.loadAnimation(mContext,R.anim.btn_zan_end));
					FeedView feedView = (FeedView)v.getTag();
					listener.setKey(feedView.getKey());
					listener.setAdd(!feedView.isIsPraisedByOperator());
					listener.setCount(feedView.getPraiseCount());
				}
				anim.setAnimationListener(listener);
				// v is the like container, so the icon is found inside it.
				v.findViewById(R.id.likeThisIcon).startAnimation(anim);				
				break;
			case R.id.leaveMsg:
				Intent intent = new Intent(mContext,FeedDetailActivity.class);
				FeedView feedView = (FeedView)v.getTag();
				intent.putExtra("Key", feedView.getKey());
				intent.putExtra("OwnerKey", feedView.getOwnerKey());
				intent.putExtra("CommentCount", feedView.getCommentCount());
				mContext.startActivity(intent);
				break;
			}
		}	
		
	};
	/**
	 * Works in two stages: built with an animation, it starts that animation when the first one
	 * ends; built with null, it sends the like or unlike request.
	 */
	class LikeAnimationListener implements Animation.AnimationListener{
		private LikeAnimationListener listener;
		private Animation anim;
		private ViewHolder holder;
		private String key;
		private boolean add;
		private int count;
		
		public LikeAnimationListener(ViewHolder holder,Animation anim){
			this.holder = holder;
			this.anim = anim;
		}
		
		public void setKey(String key) {
			this.key = key;
		}
		public void setAdd(boolean add) {
			this.add = add;
		}
		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			//还有下一个动画，将监听设置给下一个动画
			if(holder != null && anim != null)
			{
				// The second-stage listener is created once and kept, so its toggled add flag and
				// running count carry over to later taps on the same row.
				if(listener == null)	
				{
					listener = new LikeAnimationListener(holder, null);
					listener.setKey(key);
					listener.setAdd(add);
					listener.setCount(count);
				}
				anim.setAnimationListener(listener);
				holder.like.findViewById(R.id.likeThisIcon).startAnimation(anim);
			}
			//没有下一个动画，开始提交请求
			else if (holder != null && anim == null)
			{
				// Example: count 5 and add true sends LikeFeedReq, shows 6 and the filled icon;
				// the next tap then sends UnLikeFeedReq and shows 5 again.
				if(add)
				{
					PatientCareCenterListViewAdapter.this.mActivity.LikeFeedReq(key);
					holder.likeCount.setText(String.valueOf(++count));
					holder.likeIcon.setImageResource(R.drawable.like_icon_ture);
				}else
				{
					PatientCareCenterListViewAdapter.this.mActivity.UnLikeFeedReq(key);
					holder.likeCount.setText(String.valueOf(--count));
					holder.likeIcon.setImageResource(R.drawable.like_icon);
				}
				// Flipping add makes repeated taps alternate between like and unlike without
				// waiting for a server result.
				add = !add;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
	}
	
	public class ViewHolder {
		/**服务端返回的feed**/
		
		ImageView userAvatar;
		TextView userDisplayName;
		TextView comment;
		TextView timeAgo;
		
		LinearLayout chatRecord;
		
		LinearLayout like;
		ImageView likeIcon;
		TextView likeCount;
		
		
		LinearLayout leaveMsg;
		TextView leaveMsgCount;
		
		LinearLayout shareMsg;
		TextView shareMsgCount;
		
		TextView userName;
    	ImageView userIcon;
    	TextView  robotName;
    	TextView  robotMsg;
	}
	
	/**
	 * Takes a full URL as userKey. On a cache miss it hands the view and a callback to
	 * HCApplication.loadBitmap; the callback sets the bitmap, or the default image plus a cache
	 * entry if the bitmap is null or recycled.
	 */
	private void getImageView(ImageView view, String userKey) {
		Integer temp = cache.get(userKey);
		Object bm;
		if(temp == null && userKey != null){
			bm = HCApplication.getInstance().loadBitmap(new AyncImageLoader.OnImageLoadListener() {
				
				@Override
				public void ImageLoadFinished(Object v,
						Bitmap bitmap) {
					if (bitmap != null && !bitmap.isRecycled()) {
						((ImageView)v).setImageBitmap(bitmap);
					}else{
						Bitmap mBitmap = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.male)).getBitmap();
						((ImageView)v).setImageBitmap(mBitmap);
						cache.put(userKey, R.drawable.male);
					}
				}
			}, view, userKey);
		}else{
			// The URL was recorded as failed earlier, or is null, so the default male bitmap is
			// used directly.
			bm = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.male)).getBitmap();
		}
		// Whatever loadBitmap returned right away is applied now; the callback may overwrite it
		// later.
		view.setImageBitmap((Bitmap) bm);
	}

}
