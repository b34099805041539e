/*
 * Shows internal messages as chat rows, reading the list from its end so position 0 shows the last
 * element. Chat messages from the current user appear on the right with the user's own avatar, and
 * those from anyone else appear on the left. Check messages use a separate layout with a marker
 * image. Avatars for the left and check rows come from one URL captured from the first message by
 * another sender. Loaded avatars, or a fallback drawable id after a failed load, are cached per
 * URL in img.
 */
package com.rennotia.tangban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.health.MessageType;
import com.rennotia.healthcenter.net.bean.health.model.InternalMessage;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;

import java.util.HashMap;
import java.util.List;

/**
 * 聊天Adapter
 *
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * 消息队列
	 */
	private List<InternalMessage> chatInfoList;
	
	
	private Context context;
	/**
	 * 用户头像Map
	 */
	private HashMap<String, Object> img;
	
	
	/**
	 * Set once, while still null or empty, from a message whose sender is not the current user; it
	 * is then used for every left and check row.
	 */
	private String fromAvatarUrl;
	
	
	public ChatAdapter(List<InternalMessage> chats, Context context) {
		super();
		this.chatInfoList = chats;
		this.context = context;
		img = new HashMap<String, Object>();
	}
	
	@Override
	public int getCount() {
		// Returns 0 when no list was given.
		return chatInfoList != null? chatInfoList.size() : 0;
	}

	@Override
	public InternalMessage getItem(int position) {
		// Returns elements in list order, while getView reads from the end of the list.
		return chatInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		// A recycled view is reused as it is, and its children are looked up again on every call.
		if (convertView != null) {
			view = convertView;
		} else {
			view = View.inflate(context, R.layout.activity_chat_item, null);
		}
		
		//左边的布局
		RelativeLayout leftItemLayout = (RelativeLayout) view.findViewById(R.id.left_item);
		//右边的布局
		RelativeLayout rightItemLayout = (RelativeLayout) view.findViewById(R.id.right_item);
		//复查提醒布局
		RelativeLayout checkLayout = (RelativeLayout) view.findViewById(R.id.checkLayout);
		//复查提醒外框
		ImageView iv_checked = (ImageView) view.findViewById(R.id.iv_checked);
		//如果位置超出集合范围则直接返回空的view
		if (chatInfoList.size() <= position) {
			// A position outside the list yields null instead of a row.
			view = null;
		} else {
			//从集合中倒序取出指定位置的数据
			InternalMessage chatInfo = chatInfoList.get(chatInfoList.size() - (position + 1));
			// chatInfo is taken from the end of the list: with 5 messages, position 0 reads index
			// 4 and position 4 reads index 0. The current user key is compared with the sender
			// case-insensitively.
			if ((fromAvatarUrl == null || fromAvatarUrl.isEmpty()) && !HCApplication.getInstance().getUserKey().equalsIgnoreCase(chatInfo.getFrom())) {
				fromAvatarUrl = chatInfo.getFromAvatarURL();
			}
			if (chatInfo.getType() == MessageType.ChatMessage.value()) {
				//判断发送者是谁
				if (HCApplication.getInstance().getUserKey().equalsIgnoreCase(chatInfo.getFrom())) {//自己
					//将左边的布局隐藏
					leftItemLayout.setVisibility(View.GONE);
					//显示右边的布局
					rightItemLayout.setVisibility(View.VISIBLE);
					// Chat and check messages set all three layouts' visibility, because a
					// recycled view may still show another message type's layout.
					checkLayout.setVisibility(View.GONE);
					//右边的聊天内容
					TextView rightContent = (TextView) view.findViewById(R.id.right_chatcontent);
					ImageView rightV = (ImageView) view.findViewById(R.id.right_userhead);
					// With isLeft false, getImageView ignores this URL and uses the avatar from
					// the stored user info.
					getImageView(rightV, fromAvatarUrl, false);
					//将数据显示出来
					rightContent.setText(chatInfo.getContent());
				} else {//好友
					//显示左边的布局
					leftItemLayout.setVisibility(View.VISIBLE);
					//将右边的布局隐藏
					rightItemLayout.setVisibility(View.GONE);
					checkLayout.setVisibility(View.GONE);
					//左边的聊天内容
					TextView leftContent = (TextView) view.findViewById(R.id.left_chatcontent);
					ImageView leftV = (ImageView) view.findViewById(R.id.left_userhead);
					//设置图片
					getImageView(leftV, fromAvatarUrl, true);
					//将数据显示出来
					leftContent.setText(chatInfo.getContent());
				}
				iv_checked.setVisibility(View.GONE);
			} else if (chatInfo.getType() == MessageType.CheckMessage.value()) {
				// Check rows show the marker image and hide both chat sides.
				iv_checked.setVisibility(View.VISIBLE);
				//将左边的布局隐藏
				leftItemLayout.setVisibility(View.GONE);
				//将右边的布局隐藏
				rightItemLayout.setVisibility(View.GONE);
				//将复查提醒的布局显示
				checkLayout.setVisibility(View.VISIBLE);
				//消息内容
				TextView checkContent = (TextView) view.findViewById(R.id.checkContent);
				ImageView ci_userhead = (ImageView) view.findViewById(R.id.ci_userhead);
				//设置图片
				getImageView(ci_userhead, fromAvatarUrl, true);
				//将数据显示出来
				checkContent.setText(chatInfo.getContent());
			}
		}
		return view;
	}
	
	/**
	 * 加载用户头像框图片
	 * @param view
	 * @param userKey
	 * @param isLeft
	 */
	private void getImageView(ImageView view, String userKey, boolean isLeft){
		// isLeft picks the captured URL; otherwise the avatar URL is read from the user info in
		// shared preferences.
		String avatarUrl;
		if (isLeft) {
			avatarUrl = userKey;
		} else {
			avatarUrl = SharedPreferencesUtil.getUserInfo(this.context).getAvatarURL();
		}
		
		//从图片的map集合中取值
		Object obj = img.get(avatarUrl);
		//集合中已存在该头像
		if(obj != null){
			// A cached Bitmap is shown directly; any other cached value is the male drawable id
			// stored after a failed load, which is set as the background.
			if(obj instanceof Bitmap){
				view.setImageBitmap(null);
				view.setImageBitmap((Bitmap) obj);
			}else{
				view.setImageBitmap(null);
				view.setBackgroundResource(R.drawable.male);
			}
		}else{//集合中不存在
			// The map key is the relative URL, while the request joins it to Protocols.BaseUrl.
			// Both success and failure are stored, so this path requests each URL at most once per
			// adapter.
			Bitmap bm = HCApplication.getInstance().loadBitmap(this.context, view, Protocols.BaseUrl + avatarUrl);
			if (bm != null && !bm.isRecycled()) {
				view.setImageBitmap(null);
				view.setImageBitmap(bm);
				img.put(avatarUrl, bm);
			} else {
				view.setImageBitmap(null);
				view.setBackgroundResource(R.drawable.male);
				img.put(avatarUrl, R.drawable.male);
			}
		}
	}
}
