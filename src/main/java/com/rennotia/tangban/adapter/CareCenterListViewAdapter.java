/*
 * Binds a list of feed posts to rows that show the poster's avatar, name, post text, a time-ago
 * label, inline comments and like, comment and share controls. getView recycles row views through
 * a ViewHolder and stores the bound FeedView as the like and comment views' tags. Tapping like
 * plays a start animation, then an end animation, and only when the second one finishes does it
 * send a like or unlike request through the owning fragment and update the count, icon and
 * FeedView in place. Tapping comment opens the feed detail screen, and tapping share opens a share
 * dialog with the post text. Avatar URLs whose load failed are remembered so they are not
 * requested again.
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.imgcache.AyncImageLoader;
import com.rennotia.healthcenter.net.bean.health.model.Feed;
import com.rennotia.healthcenter.net.bean.health.model.FeedType;
import com.rennotia.healthcenter.net.bean.health.model.FeedView;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.fragment.CareCenterFragment;
import com.rennotia.tangban.activity.FeedDetailActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

public class CareCenterListViewAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<FeedView> feedsList;
	/**
	 * Maps an avatar URL to the drawable id shown after its load failed; getImageView skips
	 * loading any URL present here.
	 */
	private HashMap<String, Integer> cache;
	/**
	 * Receives the like and unlike requests that LikeAnimationListener sends when the second
	 * animation ends.
	 */
	private CareCenterFragment fragment;
	public  CareCenterListViewAdapter(Context mContext,CareCenterFragment fragment) {
		this.mContext=mContext;
		this.fragment=fragment;
		cache = new HashMap<String, Integer>();
	}
	
	@Override
	public int getCount() {
		// Returns 0 until setFeedsList supplies a list, so rows are bound only once data exists.
		return feedsList != null ? feedsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row view gets its children looked up once and stored as a ViewHolder tag; a
		// recycled one reuses that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_record_listview_item,parent, false);
			holder=new ViewHolder();
			holder.userAvatar = (ImageView) convertView.findViewById(R.id.userIconCharRecord);
			holder.userDisplayName = (TextView) convertView.findViewById(R.id.userNameCharRecord);
			holder.comment = (TextView) convertView.findViewById(R.id.commentContent);
			holder.timeAgo = (TextView) convertView.findViewById(R.id.timeAgoChatRecord);
			holder.chatRecord = (LinearLayout) convertView.findViewById(R.id.contentChatRecord);
			holder.like = (LinearLayout) convertView.findViewById(R.id.likeThis);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.likeThisIcon);
			holder.likeCount = (TextView) convertView.findViewById(R.id.likeThisCount);
			holder.leaveMsg = (LinearLayout) convertView.findViewById(R.id.leaveMsg);
			holder.leaveMsgCount = (TextView) convertView.findViewById(R.id.leaveMsgCount);
			holder.shareMsg = (LinearLayout) convertView.findViewById(R.id.shareContent);
			holder.shareMsgCount = (TextView) convertView.findViewById(R.id.shareContentCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FeedView feedView = feedsList.get(position);
		String avatarUrl= feedView.getAvatarURL();
		// Reset to the male drawable before loading, so a recycled row never keeps the previous
		// feed's avatar; rows without an avatar URL stay on it.
		holder.userAvatar.setImageResource(R.drawable.male);
		 if(avatarUrl !=null){
			 getImageView(holder.userAvatar,Protocols.BaseUrl + feedView.getAvatarURL());
		 } 
		holder.userDisplayName.setText(feedView.getDisplayName());
		// Cleared first, so a recycled row shows no old text when this feed's type is not Default.
		holder.comment.setText("");
		if(FeedType.Default.value() == feedView.getType()){
			holder.comment.setText(feedView.getBlog().getBlogValue()[0]);
		}
		// A null stamp gives an empty label instead of a time-ago string.
		String tmpStamp = feedView.getLastUpdatedStamp();
		String stmp = null;
		if(tmpStamp != null){
			stmp = Utils.getTimeAgo(tmpStamp,mContext);
		}
		holder.timeAgo.setText(stmp != null ? stmp : "");
		// Cleared because a recycled row still holds the comment views of the feed it showed
		// before; they are rebuilt below from this feed's comments.
		holder.chatRecord.removeAllViews();
		
		//显示comment
		if(feedView.getComments() != null && feedView.getComments().size() > 0){
			ArrayList<Feed> feeds = feedView.getComments();
			if (feeds.size() == 0) {
				holder.chatRecord.setVisibility(View.GONE);
			}
			for (Feed feed : feeds) {
				View child = LayoutInflater.from(mContext).inflate(R.layout.feed_comment_item, null);
				TextView name = (TextView) child.findViewById(R.id.commentName);
				name.setText(feed.getDisplayName());
				TextView content = (TextView) child.findViewById(R.id.commentContent);
				// Only Comment-type entries get their content set; other entries show just the
				// name.
				if(FeedType.Comment.value() == feed.getType()){
					content.setText(feed.getContent());
				}
				holder.chatRecord.addView(child);
			}
		}
		if (feedView.isIsPraisedByOperator()) {
			holder.likeIcon.setImageResource(R.drawable.like_icon_ture);
		} else {
			holder.likeIcon.setImageResource(R.drawable.like_icon);
		}
		holder.likeCount.setText(""+feedView.getPraiseCount());
		holder.leaveMsgCount.setText(""+feedView.getCommentCount());
		// The FeedView stored as this tag is read by the click handler and, after the animation,
		// updated by LikeAnimationListener. Each bind makes new click handlers, so any like state
		// kept in an old handler is dropped and starts again from the tag.
		holder.like.setOnClickListener(new ViewHolderClick(holder)); 
		holder.like.setTag(feedView);
		
		//分享
		holder.shareMsg.setTag(feedView.getBlog().getBlogValue()[0]);
		//留言
		holder.leaveMsg.setOnClickListener(new ViewHolderClick(holder));
		holder.leaveMsg.setTag(feedView);
		// The share row's tag holds the first blog value, and showShare receives it through
		// toString.
		holder.shareMsg.setOnClickListener(new ViewHolderClick(holder));
		return convertView;
	}

	public ArrayList<FeedView> getFeedsList() {
		return feedsList;
	}

	public void setFeedsList(ArrayList<FeedView> feedsList) {
		this.feedsList = feedsList;
	}
	
	public class ViewHolder{
		ImageView userIcon;
		TextView userName;
		TextView robotName;
		TextView robotMsg;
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
	}
	
	/**
	 * One instance serves the like, comment and share views of a row, telling them apart by view
	 * id.
	 */
	class ViewHolderClick implements View.OnClickListener {
		private ViewHolder mHolder;
		private LikeAnimationListener listener;
		private Animation anim;
		public ViewHolderClick(ViewHolder holder) {
			mHolder = holder;
		}
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch(v.getId()){
			case R.id.likeThis: 
				// The start animation is loaded once per handler and reused on later taps.
				if (anim == null) {
					anim = AnimationUtils.loadAnimation(mContext,R.anim.btn_zan_start);
				}
				// The listener is built on the first tap only, taking its key, direction and count
				// from the FeedView tag at that moment; later taps reuse it, and its own chained
				// listener keeps the flipped direction and updated count.
				if (listener == null) {
					Animation anim2 = null;
					anim2 = AnimationUtils.loadAnimation(mContext,R.anim.btn_zan_end);
					listener = new LikeAnimationListener(mHolder, anim2);
					FeedView feedView = (FeedView) v.getTag();
					listener.setKey(feedView.getKey());
					// add is true when the operator has not yet praised the feed, so this round
					// will like it; otherwise it will unlike.
					listener.setAdd(feedView.isIsPraisedByOperator() ? false : true);
					listener.setCount(feedView.getPraiseCount());
				}
				anim.setAnimationListener(listener);
				v.findViewById(R.id.likeThisIcon).startAnimation(anim);
				break;
			case R.id.leaveMsg:
				Intent intent = new Intent(mContext,FeedDetailActivity.class);
				FeedView feedView = (FeedView) v.getTag();
				// FeedDetailActivity receives the feed key, owner key and comment count under
				// these extra names.
				intent.putExtra("Key", feedView.getKey());
				intent.putExtra("OwnerKey", feedView.getOwnerKey());
				intent.putExtra("CommentCount", feedView.getCommentCount());
				mContext.startActivity(intent);
				break;
			case R.id.shareContent://分享
				showShare(v.getTag().toString());
				break;
			}
		}
	}
	
	/**
	 * Plays one of two roles, chosen by whether anim is null. With a follow-up animation, it only
	 * chains to it. With none, it commits the like or unlike.
	 */
	class LikeAnimationListener implements Animation.AnimationListener {
		private ViewHolder holder;
		private int count;
		private boolean add;
		private Animation anim;
		private String key;
		private LikeAnimationListener listener;
		
		public LikeAnimationListener(ViewHolder holder, Animation anim) {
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
			// This instance creates its committing listener once, copying key, direction and
			// count, then plays the end animation on the like icon under it.
			if (holder != null && anim != null) {
				if (listener == null) {
					listener = new LikeAnimationListener(holder, null);
					listener.setKey(key);
					listener.setAdd(add);
					listener.setCount(count);
				}
				anim.setAnimationListener(listener);
				holder.like.findViewById(R.id.likeThisIcon).startAnimation(anim);
			} else if (holder != null && anim == null) {
				// The feed is read back from the like view's tag so its praised flag and count
				// change on the same object getView bound.
				FeedView feedView = (FeedView) holder.like.getTag();
				if (add) {
					fragment.LikeFeedReq(key);
					holder.likeCount.setText(String.valueOf(++count));
					holder.likeIcon.setImageResource(R.drawable.like_icon_ture);
					feedView.setIsPraisedByOperator(true);
				} else {
					fragment.UnLikeFeedReq(key);
					holder.likeCount.setText(String.valueOf(--count));
					holder.likeIcon.setImageResource(R.drawable.like_icon);
					feedView.setIsPraisedByOperator(false);
				}
				feedView.setPraiseCount(count);
				holder.like.setTag(feedView);
				// Flipping add lets the next tap on the same handler reverse this one: with 3
				// praises and not praised, the first round sends a like and shows 4, and the
				// second sends an unlike and shows 3.
				add = !add;
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	}
	
	/**
	 * userKey is the full avatar URL. An unseen URL is requested from the application's loader
	 * with a callback; a URL already recorded as failed gets the male bitmap at once.
	 */
	private void getImageView(ImageView view,String userKey){
		Integer temp = cache.get(userKey);
			Object bm;
			if (temp == null && userKey!=null) {
				bm = HCApplication.getInstance().loadBitmap(new AyncImageLoader.OnImageLoadListener() {
					
					@Override
					public void ImageLoadFinished(Object view,Bitmap bitmap) {
						if(bitmap!=null && !bitmap.isRecycled()){
							((ImageView)view).setImageBitmap(bitmap);
						}
						else{
							((ImageView)view).setImageBitmap(((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.male)).getBitmap()); 
							// Recording the drawable id marks this URL as failed, so later binds
							// show the male bitmap without requesting it again.
							cache.put(userKey, R.drawable.male);
						}
					}
				},view,userKey);
			}
			else{
				bm = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.male)).getBitmap();
			}
			// Whatever loadBitmap returned right away, or the male bitmap for a known failure, is
			// set now; the callback sets the final image when loading finishes.
			view.setImageBitmap((Bitmap) bm);
			
	}
	
	private void showShare(String text) {
		// The SDK is initialised on every share, then a one-key share is set up with the launcher
		// icon and app name for its notification, the share title and the given text.
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, mContext.getString(R.string.app_name));
		// title标题
		oks.setTitle(mContext.getString(R.string.share));
		// text是分享文本
		oks.setText(text);
		oks.show(mContext);
		
	}
}
