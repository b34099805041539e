/*
 * Shows one feed post with its avatar, text, time, liker avatars and comments, and lets the viewer
 * like, unlike, comment on, share or, as owner, delete it. Each server call goes out through
 * postRequestWithTag with a numeric tag, and onResult branches on that tag: 1 query, 2 comment, 3
 * delete, 4 like, 5 unlike. The loaded post is kept in feedView, which every action reads for its
 * key. The popups and the liker adapter are created while handling the tag-1 response, so the
 * other handlers rely on that response having arrived first.
 */
package com.rennotia.tangban.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.Feed;
import com.rennotia.healthcenter.net.bean.health.model.FeedType;
import com.rennotia.healthcenter.net.bean.health.model.FeedView;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateFeed;
import com.rennotia.healthcenter.net.bean.health.req.DeleteFeed;
import com.rennotia.healthcenter.net.bean.health.req.LikeFeed;
import com.rennotia.healthcenter.net.bean.health.req.QueryFeed;
import com.rennotia.healthcenter.net.bean.health.req.UnlikeFeed;
import com.rennotia.healthcenter.net.bean.health.resp.CommonResponse;
import com.rennotia.healthcenter.net.bean.health.resp.CreateOrUpdateFeedResponse;
import com.rennotia.healthcenter.net.bean.health.resp.QueryFeedResponse;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.FeedDetailGridViewAdapter;
import com.rennotia.tangban.ui.LeaveMsgPopWindow;
import com.rennotia.tangban.ui.PraisePopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Detail screen for a single post, opened with the extras "Key", "OwnerKey" and "CommentCount".
 */
public class FeedDetailActivity extends BaseCommonActivity {
	// 帖子用户图标
	private ImageView icon;
	// 用户名
	private TextView name;
	// 评论文本
	private TextView comment;
	// 评论用时
	private TextView timeAgo;
	// 点赞头像列表
	private GridView praise;
	// 留言列表
	private LinearLayout leaveMsg;
	// 赞和留言的popwindow
	private PraisePopWindow praisePop;

	/**
	 * Popup that collects comment text; it reports back through sendComment and is told the
	 * outcome with sendResult.
	 */
	private LeaveMsgPopWindow commentPop;
    // 有滚动条的scrollview
	private ScrollView mScrollView;

	/**
	 * Recreated on each successful query; the like and unlike handlers add to and remove from its
	 * list.
	 */
	private FeedDetailGridViewAdapter gridAdapter;

	/**
	 * Null until a successful query returns a non-empty list; the action callbacks and
	 * DeleteFeedReq check it first.
	 */
	private FeedView feedView;

	/**
	 * Text of the last submitted comment, kept so the tag-2 handler can show it without reading it
	 * from the response.
	 */
	private String commentStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_detail);
		initView();
		initData();
	}
	
	/**
	 * Both popups are closed before the activity goes away; they are null if no tag-1 response has
	 * come in yet.
	 */
	@Override
	protected void onDestroy() {
		if (praisePop != null) {
			praisePop.closePopupWindow();
		}
		
		if (commentPop != null) {
			commentPop.closePopupWindow();
		}
		
		super.onDestroy();
	}

	@Override
	protected void leftMenuClick() {
		finish();
	}

	/**
	 * The right button shows "delete" only for the post's owner, as set up in initView.
	 */
	@Override
	protected void rightMenuClick() {
		DeleteFeedReq();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the base class.
		if (event.getKeyCode()== KeyEvent.KEYCODE_BACK) { //表示按返回键
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		setTitle(R.string.Comments);
		setLeftMenuButton(R.drawable.textview_back);
		String OwnerKey = getIntent().getStringExtra("OwnerKey");
		// A missing OwnerKey never equals the user key, so the delete button is hidden.
		if (HCApplication.getInstance().getUserKey().equals(OwnerKey))
			setRightMenuDefaultButton(this.getResources().getString(R.string.delete));
		else
			hideRightMenuButton(true);
		this.icon = (ImageView) findViewById(R.id.userIconFeedDetail);
		this.name = (TextView) findViewById(R.id.userNameFeedDetail);
		this.comment = (TextView) findViewById(R.id.commentContent);
		this.timeAgo = (TextView) findViewById(R.id.timeAgoFeedDetail);
		this.praise = (GridView) findViewById(R.id.praiseGridView);
		this.leaveMsg = (LinearLayout) findViewById(R.id.contentFeedDetail);
		mScrollView = (ScrollView) findViewById(R.id.feedScroll);
		
	}
	
	private void initData() {
		Intent it = getIntent();
		String Key = it.getStringExtra("Key");
		String OwnerKey = it.getStringExtra("OwnerKey");
		// With no "CommentCount" extra, 100 is sent as the query's comment count.
		int CommentCount = it.getIntExtra("CommentCount", 100);
		QueryFeedReq(Key, OwnerKey, CommentCount);
	}
	
	/**
	 * This runs on every tag-1 response, including failed ones, so praisePop and commentPop exist
	 * before they are used further down. The callbacks read feedView, so they do nothing until the
	 * query has returned a feed.
	 */
	private void initPopupWindows() {
		// Both popups are anchored on the scroll view's parent.
		View parent = (View)mScrollView.getParent();
		praisePop = new PraisePopWindow(this, parent);
		praisePop.setListener(new PraisePopWindow.PraiseListener() {
			
			@Override
			public void sendLikeFeed(boolean isLike) {
				if (feedView == null)
					return;
				if (isLike)
					LikeFeedReq();
				else
					UnLikeFeedReq();
			}

			@Override
			public void shareToWeiChat() {
				if (feedView != null)
					showShare(feedView.getBlog().getBlogValue()[0]);
			}
			
		});
		commentPop = new LeaveMsgPopWindow(this, parent);
		commentPop.setListener(new LeaveMsgPopWindow.sendMessageListener() {

			@Override
			public void sendComment(String content) {
				if (feedView == null) {
					commentPop.sendResult(false);
					return;
				}
				commentStr = content;
				CreateOrUpdateFeedReq(content);
			}
			
		});
		// The like popup is shown at once and handed the comment popup.
		praisePop.show(commentPop);
	}
	
	/**
	 * 获取动态Feed
	 */
	private void QueryFeedReq(String key, String OwnerKey, int CommentCount) {
		QueryFeed feedReq = new QueryFeed();
		feedReq.setUserKey(OwnerKey);
		feedReq.setKey(key);
		feedReq.setCommentCount(CommentCount);
		// Descending order, matching the tag-2 handler placing a new comment ahead of the loaded
		// ones.
		feedReq.setOrderDesc(true);
		postRequestWithTag("HealthService", feedReq, 1);
	}
	
	/**
	 * 评论动态Feed
	 */
	private void CreateOrUpdateFeedReq(String Content) {
		CreateOrUpdateFeed createFeed = new CreateOrUpdateFeed();
		// The comment reuses the post's avatar code and points at the post through ReferFeedKey,
		// with type Comment.
		createFeed.setAvatarCode(feedView.getAvatarCode());
		createFeed.setContent(Content);
		createFeed.setOwnerKey(HCApplication.getInstance().getUserKey());
		createFeed.setReferFeedKey(feedView.getKey());
		createFeed.setType(FeedType.Comment.value());
		postRequestWithTag("HealthService", createFeed, 2);
	}
	
	/**
	 * 删除动态Feed
	 */
	private void DeleteFeedReq() {
		// No-op until the post is loaded.
		if (feedView == null)
			return;
		DeleteFeed delFeed = new DeleteFeed();
		delFeed.setKey(feedView.getKey());
		postRequestWithTag("HealthService", delFeed, 3);
	}
	
	/**
	 * Callers have already checked that feedView is set.
	 */
	private void LikeFeedReq() {
		LikeFeed feed = new LikeFeed();
		feed.setKey(feedView.getKey());
		postRequestWithTag("HealthService", feed, 4);
	}
	
	private void UnLikeFeedReq() {
		UnlikeFeed feed = new UnlikeFeed();
		feed.setKey(feedView.getKey());
		postRequestWithTag("HealthService", feed, 5);
	}
	
	private void showShare(String str) {
        // The SDK is initialised on each share; the shared text is the post's first blog value.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
    	oks.disableSSOWhenAuthorize(); 
    	
       // 分享时Notification的图标和文字
    	 oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		 // title标题
		 oks.setTitle(getString(R.string.share));
		 oks.setText(str);
		 oks.show(this);
	}
	
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			DataPacket<?> dp = (DataPacket<?>)result;
			if (dp.getTag() == 1) {
				initPopupWindows();
				QueryFeedResponse res = (QueryFeedResponse)dp.getResponse();
				if (res != null && res.isIsSuccess() == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<FeedView> list = res.getData();
					if (list != null && !list.isEmpty()) {
						// Only the first returned view is shown.
						feedView = list.get(0);
						String avatarUrl = feedView.getAvatarURL();
						if (avatarUrl != null)
							loadBitmap(icon, Protocols.BaseUrl + avatarUrl, R.drawable.male);
						name.setText(feedView.getDisplayName());
						// Only posts of Default type get their first blog value as body text.
						if (feedView.getType() == FeedType.Default.value())
							comment.setText(feedView.getBlog().getBlogValue()[0]);
						String tmpStamp = feedView.getLastUpdatedStamp();
						String stmp = null;
						if (tmpStamp != null)
							stmp = Utils.getTimeAgo(tmpStamp, FeedDetailActivity.this);
						// An absent stamp or a null result from getTimeAgo leaves the field empty.
						timeAgo.setText(stmp == null ? "" : stmp);
						ArrayList<UserSummary> praises = feedView.getPraiseUserList();
						gridAdapter = new FeedDetailGridViewAdapter(this);
						praise.setAdapter(gridAdapter);
						if (praises != null && praises.size() > 0) {
							gridAdapter.setList(praises);
							gridAdapter.notifyDataSetChanged();
							// Column count is width less 20, divided by 46, divided by density,
							// rounded to the nearest whole number with ties rounding down; for
							// example width 1080 and density 3.0 give about 7.7, which becomes 8.
							BigDecimal numDeci = new BigDecimal((Common.width - 20) / 46 / Common.density);
							BigDecimal result_num = numDeci.setScale(0, BigDecimal.ROUND_HALF_DOWN);
							int numColumn = result_num.intValue();
							praise.setNumColumns(numColumn);// 设置每行列数
						}
						if (feedView.getComments() != null && feedView.getComments().size() > 0) {
							ArrayList<Feed> feeds = feedView.getComments();
							// Each comment inflates a row appended to the end of leaveMsg.
							for (Feed ft : feeds) {
								View tmpView = LayoutInflater.from(this).inflate(R.layout.feed_detail_listview_item, null);
								TextView usrName = (TextView) tmpView.findViewById(R.id.userName);
								TextView content = (TextView) tmpView.findViewById(R.id.leaveMessage);
								usrName.setText(ft.getDisplayName());
								content.setText(ft.getContent());
								leaveMsg.addView(tmpView);
							}
						}
						ArrayList<Feed> feeds = feedView.getComments();
						// With no likers and no comments the comment area loses its background.
						if (((praises == null) || (praises != null && praises.size() == 0))
								&&(feeds == null || (feeds != null && feeds.size() == 0))) {
							leaveMsg.setBackgroundColor(Color.TRANSPARENT);
						}
						praisePop.setLikeCount(feedView.getPraiseCount());
						praisePop.setPraised(feedView.isIsPraisedByOperator());
						// The comment count is passed as a string.
						praisePop.setMessageCount(feedView.getCommentCount() + "");						
					}
				}
			} else if (dp.getTag() == 2) {
				CreateOrUpdateFeedResponse res = (CreateOrUpdateFeedResponse) dp.getResponse();
				if (res != null && res.isIsSuccess() == 1) {
					View tmpView = LayoutInflater.from(this).inflate(R.layout.feed_detail_listview_item, null);
					TextView usrName = (TextView) tmpView.findViewById(R.id.userName);
					TextView tv = (TextView) tmpView.findViewById(R.id.leaveMessage);
					GbiUserInfo usrInfo = SharedPreferencesUtil.getUserInfo(this);
					usrName.setText(usrInfo.getFirstName() + " " + usrInfo.getLastName());
					tv.setText(commentStr);
					// Inserted at index 2 rather than appended, so the newest comment sits above
					// the loaded ones. The first two children of leaveMsg stay ahead of every
					// comment; the tag-5 handler likewise reads fewer than 3 children as no
					// comments.
					leaveMsg.addView(tmpView, 2);
					// A comment now exists, so the background that tag 1 may have cleared is
					// restored.
					leaveMsg.setBackgroundColor(Color.WHITE);
					commentPop.sendResult(true);
					// The popup's count is raised locally instead of re-querying.
					praisePop.plusMessageCount();
				} else {
					commentPop.sendResult(false);
				}
			} else if (dp.getTag() == 3) {
				CommonResponse res = (CommonResponse) dp.getResponse();
				if (res != null && res.isIsSuccess() == 1) {
					// The screen closes only on success; a failed delete changes nothing.
					finish();
				}
			} else if (dp.getTag() == 4) {
				CommonResponse res = (CommonResponse) dp.getResponse();
				if (res != null && res.isIsSuccess() == 1) {
					praisePop.startAnimation();
					// The current user's avatar URL goes to the front of the adapter list.
					gridAdapter.getmList().add(0,SharedPreferencesUtil.getUserInfo(this).getAvatarURL());
					gridAdapter.notifyDataSetChanged();
					leaveMsg.setBackgroundColor(Color.WHITE);
				}
			} else if (dp.getTag() == 5) {
				CommonResponse res = (CommonResponse) dp.getResponse();
				if (res != null && res.isIsSuccess() == 1) {
					praisePop.startAnimation();
					// Removes the first entry equal to the current user's avatar URL, if present.
					gridAdapter.getmList().remove(SharedPreferencesUtil.getUserInfo(this).getAvatarURL());
					gridAdapter.notifyDataSetChanged();
					// The background is cleared only when no likers remain and leaveMsg holds
					// fewer than three children.
					if (((gridAdapter.getmList() == null) || (gridAdapter.getmList() != null && gridAdapter.getmList().isEmpty()))
							&&(leaveMsg.getChildCount() < 3)) {
						leaveMsg.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		}
		
	}

}
