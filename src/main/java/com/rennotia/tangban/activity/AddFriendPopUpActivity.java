/*
 * Searches for users to add as friends, filtered by a disease key and an optional keyword typed by
 * the user. On create it loads the common disease table from the database. When that arrives, it
 * resolves the first other disease in the stored profile, shows its name and runs the first
 * search. Searches are posted with tag 1, whose result replaces the list, or tag 2, whose result
 * is appended. In onResult, the result size compared with pageAccount sets pageIndex, the next
 * page for a pull from the list end. A pageIndex of -1 means no more pages.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.healthcenter.db.dao.CommonDiseaseNameDao;
import com.rennotia.healthcenter.db.entity.CommonDiseaseNameEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.DiseaseName;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.model.PatientProfile;
import com.rennotia.healthcenter.net.bean.health.model.TimeBasedDiseaseItem;
import com.rennotia.healthcenter.net.bean.health.req.QueryUsersExt;
import com.rennotia.healthcenter.net.bean.health.resp.QueryUsersExtResponse;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.RightMenuUserListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddFriendPopUpActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_search;
	private ImageView iv_cancel;
	private TextView tv_cancle;
	private TextView tv_disease;
	private String diseaseName = "";//只是显示
	/**
	 * Sent with every search; it is set from the profile's disease or from the disease screen's
	 * reply.
	 */
	private String diseaseKey = "";
	/**
	 * Page requested by the next pull-from-end, or -1 once a short page showed there is nothing
	 * more to load.
	 */
	private int pageIndex = 1;
	/**
	 * Page size. The size checks in onResult compare against it, while several calls pass the
	 * literal 20 as the page size.
	 */
	private int pageAccount = 20;
	private PullToRefreshListView lv_friendslist;
	private RightMenuUserListAdapter adapter;
	/**
	 * Backing list for the adapter. A tag 1 result swaps it for the response data, and a tag 2
	 * result appends to it.
	 */
	private List<GbiUserInfo> infos;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriendpopup_layout);
		this.mContext = this;
		initView();
		// Tag 1 on this database request is what onDbResult checks for before resolving the
		// profile's disease.
		dbRequest(
				1,
				CommonDiseaseNameDao.class,
				DBOpType.QUERY,
		        new CommonDiseaseNameDao().query() 
				);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paging restarts from page 1 when the screen comes back with no loaded entries.
		if (infos == null || infos.isEmpty())
			pageIndex = 1;
	}

	public void initView() {
		infos = new ArrayList<GbiUserInfo>();
		et_search = (EditText) findViewById(R.id.et_search);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_disease = (TextView) findViewById(R.id.tv_disease);
		lv_friendslist = (PullToRefreshListView) findViewById(R.id.lv_friendslist);
		// Pulling stays off until a first result shows that a further page may exist.
		lv_friendslist.setMode(PullToRefreshBase.Mode.DISABLED);
		iv_cancel.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		tv_disease.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field only hides the clear icon without searching again. Tapping
				// the icon is what reloads the unfiltered list.
				if (s.toString().isEmpty()) {
					iv_cancel.setVisibility(View.GONE);
				} else {
					iv_cancel.setVisibility(View.VISIBLE);
					// Every non-empty edit restarts from page 1 with tag 1, so the result replaces
					// whatever was listed.
					pageIndex = 1;
					queryUsers(s.toString().trim(), diseaseKey, 1, 20,
							1);
				}
			}
		});
		lv_friendslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent i = new Intent(mContext, AddFriendsOrSetPermission.class);
				// The click position is shifted down by one to index infos, so position 1 opens
				// the first user in the list.
				if (infos != null && infos.size() > 0)
					i.putExtra("gbiuserinfo", (Serializable) infos
							.get(pos - 1));
				i.putExtra("isfromright", true);
				// Request code 2. A result code of 2 from any child makes onActivityResult close
				// this screen as well.
				startActivityForResult(i, 2);
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_stay_orig);
			}
		});
		lv_friendslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With pageIndex at -1 the pull only stops the spinner, because no further page is
				// requested.
				if (pageIndex != -1) {
					queryUsers(et_search.getText().toString().trim(), diseaseKey, pageIndex, pageAccount,
							2);
				} else {
					refreshView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.tv_cancle:
			finish();
			break;
		case R.id.iv_cancel:
			// Clearing the text triggers afterTextChanged, which only hides this icon. The
			// explicit search below then reloads the list without a keyword.
			et_search.setText("");
			pageIndex = 1;
			queryUsers("", diseaseKey, 1, 20, 1);
			break;
		case R.id.tv_disease:
			Intent intent = new Intent(mContext, DiseaseActivity.class);
			intent.putExtra("isfromAddF", true);
			// The disease screen reports a choice with result code 100, carrying the name and key
			// that onActivityResult reads.
			startActivityForResult(intent, 1);
			break;
		}
	}

	/**
	 * Builds the user search and posts it. The tag tells onResult whether to replace the list (1)
	 * or append to it (2). A null keyword leaves the keyword unset.
	 */
	private void queryUsers(String keyword, String diseaseKey, int pageIndex,
			int pageAccount, int tag) {
		QueryUsersExt users = new QueryUsersExt();
		if (keyword != null)
			users.setKeyword(keyword);
		users.setPageCount(pageAccount);
		users.setPageIndex(pageIndex);
		users.setDiseaseKey(diseaseKey);
		users.setFunctionalRole("18");
		postRequestWithTag("HealthService", users, tag);
	}

	/**
	 * 取得疾病
	 * 
	 * @param meshId
	 */
	private CommonDiseaseNameEntity getDiseaseByMeshId(String meshId,
			ArrayList<BaseEntityObject> mDataList) {
		// A linear, case-insensitive match on each entity's key. It returns null when the list is
		// empty or nothing matches, and every element is cast to CommonDiseaseNameEntity.
		CommonDiseaseNameEntity dbDiseaseItem = null;
		for (int i = 0; i < mDataList.size(); i++) {
			dbDiseaseItem = (CommonDiseaseNameEntity) mDataList.get(i);
			if (dbDiseaseItem.getKey().equalsIgnoreCase(meshId)) {
				return dbDiseaseItem;
			}
			dbDiseaseItem = null;
		}
		return dbDiseaseItem;
	}

	private void getUserDisease(ArrayList<BaseEntityObject> mDataList) {
		// Only the first other disease is used. With no profile, no diseases or no match, the
		// label and key stay unchanged and no search is started.
		PatientProfile profile = SharedPreferencesUtil.getUserHistory(this);
		if (profile != null && profile.getOtherDisease()!= null
				&& profile.getOtherDisease().size() > 0) {
			TimeBasedDiseaseItem<DiseaseName> dn = profile.getOtherDisease()
					.get(0);
			CommonDiseaseNameEntity entity = getDiseaseByMeshId(dn
					.getDiseaseItem().getThirdPartyIdentity(), mDataList);
			if (entity != null) {
				// Names are stored joined by "_" with one name per language. For example, "A_B"
				// with a language index of 1 shows "B".
				diseaseName = entity.getDiseaseNames().split("_")[Utils
						.getLocalLanguageIndex()];
				diseaseKey = entity.getKey();
				if (!TextUtils.isEmpty(diseaseName)) {
					tv_disease.setText(diseaseName);
				} else {
					tv_disease.setText(R.string.alldisease);
				}
				queryUsers("", diseaseKey, 1, 20, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 2 finishes this screen and forwards 2 to its caller. The request-code
		// check below still runs afterwards.
		if (resultCode == 2) {
			setResult(2);
			finish();
		}
		if (requestCode == 1
				&& resultCode == 100) {
			et_search.setText("");
			// Reached only with result code 100, and the extras are read from data without a null
			// check.
			Bundle bundle = data.getExtras();
			diseaseName = bundle.getString("disease");
			diseaseKey = bundle.getString("diseaseKey");
			tv_disease.setText(diseaseName);
			queryUsers("", diseaseKey, 1, pageAccount,
					1);
		}
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		super.onDbResult(sqlResult);
		// Only the disease-table query from onCreate is handled here, and only when it succeeded
		// with at least one row.
		if (sqlResult.isResult() && sqlResult.getTag() == 1) {
			ArrayList<BaseEntityObject> mDataList = sqlResult.getList();
			if (mDataList != null && mDataList.size() > 0) {
				getUserDisease(mDataList);
			}
		}
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		// The pull spinner is stopped for every network result before the tag is looked at.
		lv_friendslist.onRefreshComplete();
		if (result != null) {
			DataPacket<?> dp = (DataPacket<?>) result;
			if (dp.getTag() == 1) {
				if (dp.getResponse() instanceof QueryUsersExtResponse) {
					QueryUsersExtResponse resp = (QueryUsersExtResponse) dp
							.getResponse();
					if (resp != null && resp.isIsSuccess() == 1) {
						// The old list is emptied before the reference is swapped for the
						// response's list. The adapter is then created with the new list or given
						// it.
						if (infos != null)
							infos.clear();
						// 重新查询得到的新数据
						infos = resp.getData();
						if (adapter == null) {
							adapter = new RightMenuUserListAdapter(mContext,
									infos);
							lv_friendslist.setAdapter(adapter);
						} else {
							adapter.setDatainfo(infos);
							adapter.notifyDataSetChanged();
						}
						// A full page means more users may exist, so the next page is armed and
						// pull-from-end is enabled. For example, 20 results with pageAccount 20
						// set pageIndex to 2, the page after this first one, while 7 results set it
						// to -1 and disable pulling. An empty result also counts as full, since
						// 0 % 20 == 0.
						if (infos != null && infos.size() % pageAccount == 0) {
							pageIndex = 2;
							lv_friendslist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						} else {
							pageIndex = -1;
							lv_friendslist.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				}
			} else if (dp.getTag() == 2) {
				if (dp.getResponse() instanceof QueryUsersExtResponse) {
					QueryUsersExtResponse resp = (QueryUsersExtResponse) dp
							.getResponse();
					if (resp != null && resp.isIsSuccess() == 1) {
						// 上拉加载更多的新数据
						List<GbiUserInfo> list = resp
								.getData();
						// Appended rows are added to the list the adapter already holds, so a
						// notify is enough to show them.
						if (list != null)
							infos.addAll(list);
						adapter.notifyDataSetChanged();
						// The same full-page rule as for tag 1, but the page advances by one. For
						// example, 20 results on page 2 set pageIndex to 3, while a null or short
						// page stops further pulls.
						if (list != null && list.size() % pageAccount == 0) {
							pageIndex++;
							lv_friendslist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						} else {
							pageIndex = -1;
							lv_friendslist.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				}
			}
		}
	}

}
