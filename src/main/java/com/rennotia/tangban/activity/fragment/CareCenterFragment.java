/*
 * Shows the friends' feed list with pull-to-refresh. Pulling from the top, and every onResume,
 * asks for the latest 10 feeds with tag 8192; pulling from the bottom asks for the 10 after the
 * last shown feed with tag 8194. onResult replaces the list on the first kind of reply and appends
 * to it on the second, saves the first feed's stamp as the nearest time and hands the list to the
 * adapter. LikeFeedReq and UnLikeFeedReq post with tag 8193. The title bar's two icons are wired
 * and shown only while this tab is visible.
 */
package com.rennotia.tangban.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.health.model.FeedType;
import com.rennotia.healthcenter.net.bean.health.model.FeedView;
import com.rennotia.healthcenter.net.bean.health.req.LikeFeed;
import com.rennotia.healthcenter.net.bean.health.req.QueryFeed;
import com.rennotia.healthcenter.net.bean.health.req.UnlikeFeed;
import com.rennotia.healthcenter.net.bean.health.resp.QueryFeedResponse;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.AddFriendsActivity;
import com.rennotia.tangban.activity.FeedDetailActivity;
import com.rennotia.tangban.activity.FriendsCircleListActivity;
import com.rennotia.tangban.activity.GroupMessageActivity;
import com.rennotia.tangban.adapter.CareCenterListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Collection;

public class CareCenterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View rootView = null;
	private TextView leftTv, rightTv;
	private TextView sendToFriendes;
	/** 聊天记录 */
	private PullToRefreshListView chatRecord;
	/** 聊天记录适配器 */
	private CareCenterListViewAdapter adapter;
	/**
	 * The same list object the adapter is given, so appending to it and notifying is enough to
	 * show a new page; null until the first successful query.
	 */
	private ArrayList<FeedView> feedViewList;
    private boolean flag = false;
    private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_carecenter, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOnFragmentListener();
		mContext = getActivity();
		initView();
	}

	private void initView() {
		sendToFriendes = (TextView) rootView.findViewById(R.id.sendToFriendes);

		chatRecord = (PullToRefreshListView) rootView.findViewById(R.id.chatRecord);
		adapter = new CareCenterListViewAdapter(mContext,CareCenterFragment.this);
		chatRecord.setAdapter(adapter);
		// The current mode tells a pull from the top from a pull from the bottom on the same
		// listener.
		chatRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				if (chatRecord.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 重新查询动态信息
					QueryFeedReq();
				}
				//上拉加载更多
				else if(chatRecord.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
					// 更新上次查询的动态信息
					QueryLastRetrievedReq();
				}
			}
		});

		sendToFriendes.setOnClickListener(this);
		chatRecord.setOnItemClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title bar's left icon opens the circle, the right one adding friends, on this tab only.
		if (!hidden) {
			setTitle(getResources().getString(R.string.message_friends));
			leftTv = getLeftTextView();
			rightTv = getRightTextView();
			leftTv.setOnClickListener(this);
			rightTv.setOnClickListener(this);
			leftTv.setVisibility(View.VISIBLE);
			rightTv.setVisibility(View.VISIBLE);
		} else if (leftTv != null) {
			leftTv.setVisibility(View.GONE);
			rightTv.setVisibility(View.GONE);
		}
	}

    @Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads the first page, replacing whatever pages were loaded
		// before.
		QueryFeedReq();
	}

	/**
	 * 请求网络返回数据
	 */
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (null != result) {
			DataPacket<?> dp = (DataPacket<?>) result;
			BaseBean bean = dp.getResponse();
			if (bean != null) {
				// Only feed query replies are acted on here; replies to other requests, such as
				// likes, fall through.
				if (bean instanceof QueryFeedResponse) {
					QueryFeedResponse response = (QueryFeedResponse) bean;
					if (response.isIsSuccess() == 1) {
						//如果是加载更多操作，就要判断是否ListView的Adapter的数据为空，如果为空
						//在getData前要先设置，如果有数据就要在原先的数据后面加上本次新加的数据
						if (dp.getTag() == 8194) {
							// On a first load-more the page becomes the list as it is, and may be
							// null, which the check below skips.
							if (feedViewList == null) {
								feedViewList = response.getData();
							} else {
								if (response.getData() != null) {
									// Pages are appended in the order they arrive, so the last
									// item stays the cursor for the next page.
									feedViewList.addAll((Collection<? extends FeedView>) response.getData());
								}
							}
						} else {
							// An answer with no data gives an empty list, shown as such.
							feedViewList = response.getData() != null ? response.getData() : new ArrayList<FeedView>();
						}
						if (feedViewList != null) {
							// Only the first item's stamp is stored; after a load-more the first
							// item is unchanged, so the same stamp is saved again.
							if (feedViewList.size() > 0 && !TextUtils.isEmpty(feedViewList.get(0).getLastUpdatedStamp())) {
								SharedPreferencesUtil.saveNearestTime(mContext, feedViewList.get(0).getLastUpdatedStamp());
							}
							adapter.setFeedsList(feedViewList);
							adapter.notifyDataSetChanged();
						}
					}
					// Called for failed replies too, so the pull indicator always stops once a
					// feed reply comes.
					chatRecord.onRefreshComplete();
				}
			}
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!flag) {
            // The detail screen gets the feed's key, its owner and its comment count.
            Intent intent = new Intent(mContext, FeedDetailActivity.class);
            // 列表带有下拉刷新头部，位置需减一
            FeedView feedView = feedViewList.get(position - 1);
            intent.putExtra("Key", feedView.getKey());
            intent.putExtra("OwnerKey", feedView.getOwnerKey());
            intent.putExtra("CommentCount", feedView.getCommentCount());
            startActivity(intent);
        }
    }

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.sendToFriendes:
			startActivity(new Intent(mContext, GroupMessageActivity.class));
			break;
		case R.id.ivleft:
			startActivity(new Intent(mContext, FriendsCircleListActivity.class));
			break;
		case R.id.tv_righticon:
			startActivity(new Intent(mContext, AddFriendsActivity.class));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 查询动态信息
	 */
	private void QueryFeedReq() {
		QueryFeed feedReq = new QueryFeed();
		feedReq.setOperatorKey(HCApplication.getInstance().getUserKey());
		feedReq.setCount(10);// 每次查询取得的动态数量
		feedReq.setCommentCount(5);// 每次取得条动态最新评论的数量
		feedReq.setType(FeedType.Default.value());// 动态类型
		feedReq.setOrderDesc(true);// 设置动态查询时间的排序
		// Tag 8192 makes onResult replace the list rather than append to it.
		postRequestWithTag("HealthService", feedReq, 8192);
	}

	/**
	 * 查询上次查询的动态信息
	 */
	private void QueryLastRetrievedReq() {
		// Nothing is sent without a last item to use as the cursor, and the pull ends at once.
		if (feedViewList != null && !feedViewList.isEmpty()) {
			QueryFeed feedReq = new QueryFeed();
			feedReq.setOperatorKey(HCApplication.getInstance().getUserKey());
			// Unlike the first-page query, this one also sets the user key.
			feedReq.setUserKey(HCApplication.getInstance().getUserKey());
			feedReq.setCount(10);// 每次查询取得的动态数量
			feedReq.setCommentCount(5);// 每次取得条动态最新评论的数量
			feedReq.setType(FeedType.Default.value());// 动态类型
			feedReq.setOrderDesc(true);// 设置动态查询时间的排序
			// The last shown feed's key and stamp tell the server where the previous page ended.
			FeedView feed = feedViewList.get(feedViewList.size() - 1);
			feedReq.setLastRetrievedKey(feed.getKey());
			feedReq.setLastRetrievedStamp(feed.getLastUpdatedStamp());
			// Tag 8194 makes onResult append the reply to the list.
			postRequestWithTag("HealthService", feedReq, 8194);
		} else {
			chatRecord.onRefreshComplete();
		}
	}

	/**
	 * 点赞请求发送
	 * @param key String 点赞信息的key
	 */
	public void LikeFeedReq(String key) {
		LikeFeed feed = new LikeFeed();
		feed.setKey(key);
		// Like and unlike share tag 8193, so a reply cannot tell them apart by tag.
		postRequestWithTag("HealthService", feed, 8193);
	}

	/**
	 * 取消点赞请求发送
	 * @param key String 点赞信息的key
	 */
	public void UnLikeFeedReq(String key) {
		UnlikeFeed feed = new UnlikeFeed();
		feed.setKey(key);
		postRequestWithTag("HealthService", feed, 8193);
	}
}
