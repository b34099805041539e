package com.rennotia.tangban.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.InternalMessage;
import com.rennotia.healthcenter.net.bean.health.model.RelationshipResponse;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.bean.health.req.GetDoctorListForPatient;
import com.rennotia.healthcenter.net.bean.health.resp.GetDoctorListForPatientResponse;
import com.rennotia.healthcenter.net.engine.HttpTools;
import com.rennotia.healthcenter.util.Constant;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBApplication;
import com.rennotia.tangban.activity.DoctorProfileActivity;
import com.rennotia.tangban.activity.IntelligenceSupportActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.ReportListActivity;
import com.rennotia.tangban.activity.SearchDoctorActivity;
import com.rennotia.tangban.adapter.FindDoctorListViewAdapter;
import com.rennotia.tangban.ui.ListViewForScrollView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class MedicalFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static final String ACTION = "com.rennotia.tangban.doctor";
	
	public static final int NOT_INVITATION = 256;
	public static final int INVITATION     = 272;
	
	private InternalMessage message = null;
	
	private FindDoctorListViewAdapter adapter;
	
	private DoctorReceiver receiver;
	
	private ArrayList<UserIconInfo> doctorInfoList;
	
	private ListViewForScrollView currDoctorList;
	
	private String dr_key;
	
	private TextView acount;
	/**
	 * 未读消息数
	 */
	public int unreadMsgTotalCount = 0;
	
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	
	private boolean hidden;
	
	@Override
	public void onAttach(Activity activity)
	{
		receiver = new DoctorReceiver();
		IntentFilter filter = new IntentFilter(ACTION);
		activity.registerReceiver(receiver, filter);
		
		doctorInfoList = new ArrayList<UserIconInfo>();
		TBApplication.REFRESH_DOCTOR_LIST = true;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		dr_key = null;
		if(data != null){
			message = (InternalMessage) data.getSerializableExtra("lastMessage");
		}
		
		if( resultCode == 16386 )
		{
			changeDoctorState(data.getStringExtra(Constant.DOCTORKEY) , data.getIntExtra("action", RelationshipResponse.None.value()));
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_medical, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
    	
    	setOnFragmentListener();
		RelativeLayout robot = (RelativeLayout) getActivity().findViewById(R.id.robotLayout);
		robot.setOnClickListener(this);
		RelativeLayout report = (RelativeLayout) getActivity().findViewById(R.id.monthlyReport);
		report.setOnClickListener(this);
		RelativeLayout addDoctor = (RelativeLayout) getActivity().findViewById(R.id.addDoctorLayout);
		addDoctor.setOnClickListener(this);
		acount = (TextView)getActivity().findViewById(R.id.ivJPush_fragment);
		currDoctorList = (ListViewForScrollView)getActivity().findViewById(R.id.currDoctorList);
		currDoctorList.setOnItemClickListener(this);
		getCurrentDoctorList();
		
		conversationList.addAll(loadConversationsWithRecentChat());
    }

	private void getCurrentDoctorList() {
		GetDoctorListForPatient doctorListForPatient = new GetDoctorListForPatient();
		postRequestWithTag("HealthService", doctorListForPatient, 16384);
		TBApplication.REFRESH_DOCTOR_LIST = false;
	}
	
	@Override
	public void onResume()
	{
		unreadMsgTotalCount = 0;
		if (!hidden && !((MainActivity)getActivity()).isConflict)
		{
			refresh();
		}
		showJPush();
		super.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		
		this.hidden = hidden;
		if (!hidden)
		{
			setTitle(getResources().getString(R.string.title_medical));
			if(TBApplication.REFRESH_DOCTOR_LIST)
				getCurrentDoctorList();
			unreadMsgTotalCount = 0;
			refresh();
			showJPush();
			
		}
		
	}

	@Override
	public void onDestroy()
	{
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onResult(Object result)
	{
		super.onResult(result);
		if( result != null )
		{
			DataPacket<?> dp = (DataPacket<?>)result;
			if( 16384 == dp.getTag() 
					&& dp.getResponse() instanceof GetDoctorListForPatientResponse )
			{
				GetDoctorListForPatientResponse resp = (GetDoctorListForPatientResponse)dp.getResponse();
				
				if( resp != null && resp.isIsSuccess() == 1 )
				{
					doctorInfoList = resp.getData();
					if( adapter == null )
					{
						if( doctorInfoList != null && doctorInfoList.size() > 0 )
						{
							for(int i = 0 ; i<doctorInfoList.size() ; i++)
							{
								UserIconInfo info = doctorInfoList.get(i);
								info.setUnreadChartCount(0);
								info.setUnreadMessageCount(0);
							}
						}
							
						adapter = new FindDoctorListViewAdapter(this, doctorInfoList);
						currDoctorList.setAdapter(adapter);
					}
					else
					{
						adapter.setmList(doctorInfoList);
						adapter.notifyDataSetChanged();
					}
					dismissDialog();
					
					if(doctorInfoList!=null && !doctorInfoList.isEmpty())
					SharedPreferencesUtil.setDoctorList(getActivity(), JsonSerialization.toJson(doctorInfoList));
				}
			}
		}
	}
	
	@Override
	public void onClick(View view)
	{
		NBSEventTrace.onClickEvent(view);
		int id = view.getId();
		switch (id)
		{
			case R.id.robotLayout:
				TBApplication.JPUSH_ACOUNT = 0;
				JPushInterface.clearAllNotifications(getActivity());
				startActivity(new Intent(getActivity(), IntelligenceSupportActivity.class));
				break;
				
			case R.id.monthlyReport:
				
				if (HttpTools.getNetworkStatus(getActivity()) == 0)
				{
					showToast(R.string.exceptionCode401);
					return;
				}
				
				startActivity(new Intent(getActivity(), ReportListActivity.class));
				break;
				
			case R.id.addDoctorLayout:
				
				if (HttpTools.getNetworkStatus(getActivity()) == 0)
				{
					showToast(R.string.exceptionCode401);
					return;
				}
				
				startActivity(new Intent(getActivity(), SearchDoctorActivity.class));
				break;
	
			default:
				break;
		}
	}
	
	public void showJPush()
	{
		unreadMsgTotalCount += TBApplication.JPUSH_ACOUNT;
		if (unreadMsgTotalCount > 0)
		{
			getActivity().findViewById(R.id.ivJPush).setVisibility(View.VISIBLE);
		}
		else
		{
			getActivity().findViewById(R.id.ivJPush).setVisibility(View.GONE);
		}
		
		
		if( TBApplication.JPUSH_ACOUNT > 0 )
		{
			acount.setVisibility( View.VISIBLE );
			acount.setText(""+TBApplication.JPUSH_ACOUNT);
		}
		else
		{
			acount.setVisibility( View.GONE );
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		
		UserIconInfo userInfo = doctorInfoList.get(arg2);
		
		switch (userInfo.getState()) {
		case NOT_INVITATION:
			Intent i = new Intent(getActivity().getBaseContext(),DoctorProfileActivity.class);
			i.putExtra(Constant.DOCTORKEY, userInfo.getKey());
			i.putExtra(Constant.AVATARURL, userInfo.getAvatarURL());
			i.putExtra("from", "Medical");
			getActivity().startActivityForResult(i, 16384);
			break;
			
		case INVITATION:
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("userId", userInfo.getKey().replace("-", ""));
			intent.putExtra("doctorKey", userInfo.getKey());
			intent.putExtra("doctorAvatarURL", userInfo.getAvatarURL());
			intent.putExtra("isbind", true);
			startActivity(intent);
			break;

		default:
			break;
		}
	
	}

	/**
	 * 更改邀请状态 是否点击关注
	 */
	private void changeDoctorState(String doctorkey, int action)
	{
		for (int i = 0; i < doctorInfoList.size(); i++)
		{	
			UserIconInfo info = doctorInfoList.get(i);
			String key = info.getKey();
			if(key.equals(doctorkey))
			{
				if (action == RelationshipResponse.Accept.value()) // 同意
				{
					info.setState(INVITATION);
				}
				
				if(action == RelationshipResponse.Reject.value()) // 拒绝
				{
					doctorInfoList.remove(i);
					i--;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
				Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
				List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0){
				list.add(conversation);
			}
		}
		
		return list;
	}
	
	public void refresh()
	{
 		conversationList.clear();
 		conversationList.addAll(loadConversationsWithRecentChat());
		if (doctorInfoList != null && !doctorInfoList.isEmpty())
		{
			for (UserIconInfo info : doctorInfoList)
			{
				String key = info.getKey().replace("-", "");
				for (int i=0; i<conversationList.size(); i++)
				{
					EMConversation em = conversationList.get(i);
					if (key.equals(em.getUserName()))
					{
						EMMessage lastMessage = em.getLastMessage();
						Spannable sp = SmileUtils.getSmiledText(getActivity(), getMessageDigest(lastMessage, getActivity()));
						info.setLatestMessageContent(sp.toString());
						info.setLatestMessageStamp(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
						info.setUnreadMessageCount(em.getUnreadMsgCount());
					}
					unreadMsgTotalCount += em.getUnreadMsgCount();
				}
			}
		}
		
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.em_location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.em_location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.em_picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.em_voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.em_video);
			break;
		case TXT: // 文本消息
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.em_voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.em_file);
			break;
		default:
			return "";
		}

		return digest;
	}
	
	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	
	/**
	 * 更新最近一次在聊天会话的内容, 和未读消息数
	 */
	class DoctorReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String key = bundle.getString("key");
			String action = bundle.getString("action");
			String message = bundle.getString("message");
			String msgTime = bundle.getString("time");
			
			//删除医生关系 
			if("ConnectionDeleted".equals(action))
			{
				for (UserIconInfo userInfo : doctorInfoList)
				{
					String dr_key = userInfo.getKey();
					if (dr_key.equals(key))
					{
						doctorInfoList.remove(userInfo);
						
						adapter.notifyDataSetChanged();
						break;
					}
				}
				
				return ;
			}
			
			//同意医生关系
			if("ConnectionApproved".equals(action))
			{
				getCurrentDoctorList();
				
				return ;
			}
			
			for (UserIconInfo userInfo : doctorInfoList)
			{
				String dr_key = userInfo.getKey();
				if (dr_key.equals(key))
				{
					if(key.equals(MedicalFragment.this.dr_key))
					{
						//更改最后一句话
						if(message != null && !message.isEmpty())
						{
							userInfo.setLatestMessageContent(message);
						}
						
						//更改时间戳
						if(msgTime != null && !msgTime.isEmpty())
						{
							userInfo.setLatestMessageStamp(msgTime);
							
							if(MedicalFragment.this.message != null)
								MedicalFragment.this.message.setLastUpdatedStamp(msgTime);
						}
						
						adapter.notifyDataSetChanged();
					}
					else
					{
						//未读信息的数量
						int index = doctorInfoList.indexOf(userInfo);
						HashMap<Integer,FindDoctorListViewAdapter.Message> map = adapter.getPositions();
						try{
							FindDoctorListViewAdapter.Message msg = map.get(index);
							msg.point += 1;
							msg.message = message;
							map.put(index, msg);
						}catch(NullPointerException e){
							FindDoctorListViewAdapter.Message msg = adapter.new Message();
							msg.point = 1;
							msg.message = message;
							map.put(index, msg);
						}
						
						//更改时间戳
						if(msgTime != null && !msgTime.isEmpty())
						{
							userInfo.setLatestMessageStamp(msgTime);
							
							if(MedicalFragment.this.message != null)
								MedicalFragment.this.message.setLastUpdatedStamp(msgTime);
						}
						adapter.notifyDataSetChanged();
					}
					
					break;
				}
			}
			
			showJPush();
		}
		
	}
}
