package com.rennotia.tangban.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.rennotia.tangban.activity.FeedDetailActivity;
import com.rennotia.tangban.activity.GroupMessageActivity;
import com.rennotia.tangban.adapter.CareCenterListViewAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The care circle tab of the main screen: CareCenterActivity's friends' feed as a tab, on the
 * same layout and adapter. Pulling down reloads the first page, pulling up loads the page after
 * the last item; a row opens the feed's detail, and the send button posts to the circle. Its
 * requests use the tab's tags (8192 and up), which the main screen hands back to onResult.
 */
public class CareCenterFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, CareCenterListViewAdapter.OnLikeListener {

	private View rootView = null;
	private PullToRefreshListView chatRecord;
	private CareCenterListViewAdapter adapter;
	private ArrayList<FeedView> feedViewList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_carecenter, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOnFragmentListener();
		chatRecord = (PullToRefreshListView) rootView.findViewById(R.id.chatRecord);
		adapter = new CareCenterListViewAdapter(getActivity(), this);
		chatRecord.setAdapter(adapter);
		chatRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (chatRecord.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					QueryFeedReq();
				} else if (chatRecord.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					QueryLastRetrievedReq();
				}
			}
		});
		rootView.findViewById(R.id.sendToFriendes).setOnClickListener(this);
		chatRecord.setOnItemClickListener(this);
	}

	/**
	 * The first page is reloaded each time the tab is shown, and on resume while it is shown (as
	 * CareCenterActivity does on resume).
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTitle(getString(R.string.message_friends));
			QueryFeedReq();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isVisible()) {
			QueryFeedReq();
		}
	}

	@Override
	public void onResult(Object result) {
		if (null != result) {
			DataPacket<?> dp = (DataPacket<?>) result;
			BaseBean bean = dp.getResponse();
			if (bean instanceof QueryFeedResponse) {
				QueryFeedResponse response = (QueryFeedResponse) bean;
				if (response.isIsSuccess() == 1) {
					// A further page (8194) is added after the list; a first page replaces it.
					if (dp.getTag() == 8194 && feedViewList != null) {
						if (response.getData() != null) {
							feedViewList.addAll((Collection<? extends FeedView>) response.getData());
						}
					} else {
						feedViewList = (ArrayList<FeedView>) response.getData();
					}
					if (feedViewList != null && feedViewList.size() > 0) {
						if (!TextUtils.isEmpty(feedViewList.get(0).getLastUpdatedStamp())) {
							SharedPreferencesUtil.saveNearestTime(getActivity(), feedViewList.get(0).getLastUpdatedStamp());
						}
						adapter.setFeedsList(feedViewList);
						adapter.notifyDataSetChanged();
					}
				}
				chatRecord.onRefreshComplete();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
		// The list has the pull-to-refresh header in front, so rows start at position 1.
		FeedView feedView = feedViewList.get(position - 1);
		intent.putExtra("Key", feedView.getKey());
		intent.putExtra("OwnerKey", feedView.getOwnerKey());
		intent.putExtra("CommentCount", feedView.getCommentCount());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sendToFriendes) {
			startActivity(new Intent(getActivity(), GroupMessageActivity.class));
		}
	}

	private QueryFeed newQueryFeed() {
		QueryFeed feedReq = new QueryFeed();
		feedReq.setOperatorKey(HCApplication.getInstance().getUserKey());
		feedReq.setCount(10);
		feedReq.setCommentCount(5);
		feedReq.setType(FeedType.Default.value());
		feedReq.setOrderDesc(true);
		return feedReq;
	}

	private void QueryFeedReq() {
		postRequestWithTag("HealthService", newQueryFeed(), 8192);
	}

	/** The page after the last (oldest) item shown; nothing is sent without one. */
	private void QueryLastRetrievedReq() {
		if (feedViewList != null && !feedViewList.isEmpty()) {
			QueryFeed feedReq = newQueryFeed();
			feedReq.setUserKey(HCApplication.getInstance().getUserKey());
			FeedView feed = feedViewList.get(feedViewList.size() - 1);
			feedReq.setLastRetrievedKey(feed.getKey());
			feedReq.setLastRetrievedStamp(feed.getLastUpdatedStamp());
			postRequestWithTag("HealthService", feedReq, 8194);
		}
	}

	@Override
	public void LikeFeedReq(String key) {
		LikeFeed feed = new LikeFeed();
		feed.setKey(key);
		postRequestWithTag("HealthService", feed, 8193);
	}

	@Override
	public void UnLikeFeedReq(String key) {
		UnlikeFeed feed = new UnlikeFeed();
		feed.setKey(key);
		postRequestWithTag("HealthService", feed, 8193);
	}
}
