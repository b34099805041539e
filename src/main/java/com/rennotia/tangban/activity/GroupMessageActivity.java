/*
 * Composes a text message for the user's group members. `onCreate` sets up the title bar and
 * requests the member list, but the page is only wired up in `onResult` once that list arrives,
 * because `initLayout` iterates `memberList`. Members are turned into row maps in `al` and shown
 * by the grid adapter. The send button posts the text as a feed. Both requests use tag 1, so
 * `onResult` tells them apart by response type; a successful send shows a toast and closes the
 * screen.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.Blog;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateFeed;
import com.rennotia.healthcenter.net.bean.health.req.GetPatientListForPatient;
import com.rennotia.healthcenter.net.bean.health.resp.CreateOrUpdateFeedResponse;
import com.rennotia.healthcenter.net.bean.health.resp.GetPatientListForPatientResponse;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.ui.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupMessageActivity extends BaseCommonActivity {
	private CircleImageView userIcon;
	private ArrayList<UserIconInfo> memberList;
	private TextView sendToGroupBtn;
	private GridView mGridView;
	private RelativeLayout page;

	private EditText groupMsgEditText;

	/**
	 * Grid rows, one map per member: "key" holds the full avatar URL or "", and "name" holds the
	 * display name. `initLayout` fills it and `MyGridViewAdapter.getView` reads it by position.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newgroupmsg);
		initTitlebar();
		initData();
	}
	
	@Override
	protected void leftMenuClick() {
		// The transition is overridden right after `finish` so that the screen slides out to the
		// right.
		finish();
		overridePendingTransition(R.anim.base_slide_left_in,R.anim.base_slide_right_out);
	}

	private void initTitlebar() {
		setTitle(R.string.newGrouprMsg);
		setLeftMenuButton(R.drawable.imageview_cancel);
	}

	/**
	 * Precondition: `memberList` is non-null; `onResult` ensures this before calling.
	 */
	private void initLayout() {
		userIcon = (CircleImageView) findViewById(R.id.userIcon);
		sendToGroupBtn = (TextView) findViewById(R.id.sendGroupMsgText);
		mGridView = (GridView) findViewById(R.id.carecirclemember);
		groupMsgEditText = (EditText) findViewById(R.id.groupMsgEditText);

		GbiUserInfo gui = SharedPreferencesUtil.getUserInfo(this);
		Resources res = getResources();
		Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.male);
		// Gender code 2 selects the female placeholder and any other value keeps the male one; the
		// placeholder stays until `getImageView` loads the avatar from `Protocols.BaseUrl` plus
		// the stored relative path.
		if (gui.getGender() == 2) {
			bmp = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.female);
		}
		userIcon.setImageBitmap(bmp);
		String avatarUrl_ = SharedPreferencesUtil.getUserInfo(this).getAvatarURL();
		if (avatarUrl_ != null)
			getImageView(userIcon, Protocols.BaseUrl + avatarUrl_);

		sendToGroupBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				CreateOrUpdateFeed createOrUpdateFeed = new CreateOrUpdateFeed();
				createOrUpdateFeed.setOwnerKey(HCApplication.getInstance().getUserKey());
				Blog blog = new Blog();
				String messageContent = groupMsgEditText.getText().toString();
				// Empty text only shows a prompt and sends nothing; whitespace-only text passes
				// this check.
				if (messageContent.equals("")){
					showToast(R.string.inputContent);
				}else{
					// The feed content is a text blog whose value is a one-element array holding
					// the message, serialized to JSON and owned by the current user's key.
					String tmp[] = { messageContent };
					blog.setBlogValue(tmp);
					blog.setBlogKind("BlogKindTextBlog");
					createOrUpdateFeed.setContent(blog.toJson());
					// Tag 1 is shared with the member-list request; `onResult` separates them by
					// the response class.
					postRequestWithTag("HealthService", createOrUpdateFeed, 1);
				}
			}
		});

		sendToGroupBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				TextView tv=(TextView)v;
				// Shows the pressed look on down and restores it on up or cancel; returning false
				// lets the click listener still fire.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: //按下
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundResource(R.drawable.bg_carecircle_sendbtn   );
					break;
				case MotionEvent.ACTION_UP: //弹起
				case MotionEvent.ACTION_CANCEL: //取消
					// The idle text color comes from a color-state resource, and the current color
					// is kept if it resolves to null.
					ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.activity_titlebar);
					if (csl != null) {
						tv.setTextColor(csl);
					}
					tv.setBackgroundResource(R.drawable.bg_carecircle_member);
					break;
				}
				return false;
			}
		});

		for (int i = 0; i < memberList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			String avatarUrl=memberList.get(i).getAvatarURL();
			// Relative avatar paths get the server base prefix; a missing one becomes "" so
			// `getView` never calls `toString` on null.
			if(avatarUrl!=null)
				avatarUrl=Protocols.BaseUrl + avatarUrl;
			else
				avatarUrl="";
			map.put("key", avatarUrl);
			map.put("name", memberList.get(i).getDisplayName());
			al.add(map);
		}

		MyGridViewAdapter adapter = new MyGridViewAdapter();
		mGridView.setAdapter(adapter);
		// A transparent selector removes the pressed highlight on grid cells.
		mGridView.setSelector(new ColorDrawable(0));

		page = (RelativeLayout) findViewById(R.id.allPage);
		// Touching the page background hides the soft keyboard.
		page.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				InputMethodManager imm = (InputMethodManager) GroupMessageActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = GroupMessageActivity.this.getCurrentFocus();
				// nothing focused, so no keyboard to hide
				if (focus == null)
					return false;
				// Returns whether the keyboard was actually hidden, which marks the touch as
				// consumed.
				return imm.hideSoftInputFromWindow(focus.getWindowToken(),
						0);
			}
		});
	}

	private void initData() {
		GetPatientListForPatient patientListForPatient = new GetPatientListForPatient();
		postRequestWithTag("HealthService", patientListForPatient, 1);
	}

	@Override
	public void onResult(Object obj) {
		super.onResult(obj);
		// Null results are dropped after the base class has handled them.
		if (obj == null)
			return;
		DataPacket<?> dp = (DataPacket<?>) obj;
		if(dp.getTag()==1){
			if(dp.getResponse() instanceof GetPatientListForPatientResponse){
				GetPatientListForPatientResponse response = (GetPatientListForPatientResponse) dp.getResponse();
				// A success flag of 1 is required; any other value leaves the page without its
				// layout.
				if (response != null && response.isIsSuccess() == 1) {
					memberList=response.getData();
					// A null member list becomes empty, so the grid simply shows nothing.
					if (memberList==null)
						memberList=new ArrayList<UserIconInfo>();
					initLayout();
				}
			}else if(dp.getResponse() instanceof CreateOrUpdateFeedResponse){
				CreateOrUpdateFeedResponse response = (CreateOrUpdateFeedResponse) dp.getResponse();
				if (response != null && response.isIsSuccess() == 1) {
					showToast(R.string.sendOK);
					// Reuses the back-button handler so the close after sending gets the same
					// slide animation.
					leftMenuClick();
				}
			}
		}
	}

	public class MyGridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null `al` is reported as zero rows.
			int s = 0;
			if (al != null)
				s = al.size();
			return s;
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			if (al != null)
				o = al.get(position);
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyGridViewHolder mGridViewHolder = null;
			// Holder pattern: inflate and look up child views only when there is no recycled view,
			// and reuse the cached holder otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.carecircle_member_item,
						parent, false);
				mGridViewHolder = new MyGridViewHolder();
				mGridViewHolder.nameText = (TextView) convertView.findViewById(R.id.userName);
				mGridViewHolder.iconIv = (ImageView) convertView.findViewById(R.id.userIcon);
				convertView.setTag(mGridViewHolder);
			} else {
				mGridViewHolder = (MyGridViewHolder) convertView.getTag();
			}
			mGridViewHolder.nameText.setText(al.get(position).get("name").toString());
			getImageView(mGridViewHolder.iconIv, al.get(position).get("key").toString());
			return convertView;
		}
	}

	public class MyGridViewHolder {
		public TextView nameText;
		public ImageView iconIv;
	}
}
