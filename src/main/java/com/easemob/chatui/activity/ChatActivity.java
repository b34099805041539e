/*
 * Shows and sends one chat conversation and keeps the screen current. onCreate reads the chat id
 * and binds the list to the messages field through MessageAdapter. Every later change goes through
 * refresh, which refills the list from the conversation: a resume, a send, the send's callback, or
 * a new message from that user. onResume marks the screen as in front for the SDK helper and
 * starts listening for new messages. onStop undoes both, so while stopped the screen is no longer
 * counted by hasForegroundActivities.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.MyHXSDKHelper;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.SmileUtils;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.BaseCommonActivity;
import com.rennotia.tangban.activity.ChatPatientActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with one user (a doctor), whose chat id comes in the "userId" extra: the conversation's
 * messages, newest last, and a box to send text. Voice messages play on a tap
 * (VoicePlayClickListener); new messages from the user show as they arrive. The title bar's right
 * button opens the doctor's page (ChatPatientActivity: profile and internal messages) with the
 * "doctorKey", "doctorAvatarURL" and "isbind" extras.
 */
public class ChatActivity extends BaseCommonActivity implements EMEventListener {

	/** Id of the voice message playing, or null. */
	public static String playMsgId = null;

	/**
	 * Chat id from the "userId" extra. It picks the conversation, is the receipt of each sent
	 * message, and is the only sender whose new messages onEvent accepts.
	 */
	private String toChatUsername = null;
	private EMConversation conversation = null;
	/**
	 * The adapter reads this list. Only refresh changes it, by clearing it and then refilling it
	 * from the conversation.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter = null;
	private ListView listView = null;
	private EditText etMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		setTitle(R.string.title_medical);
		setLeftMenuButton(R.drawable.textview_back);
		setRightMenuDefaultButton(getString(R.string.doctor_profile));

		toChatUsername = getIntent().getStringExtra("userId");
		// The conversation is fetched once here and reused by every refresh.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(etMessage.getText().toString());
			}
		});
		// Fills the list now; onResume, which follows onCreate, refreshes it again.
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((MyHXSDKHelper) HXSDKHelper.getInstance()).pushActivity(this);
		// Only new-message events are asked for, yet onEvent still checks the kind.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		// Picks up messages that arrived while the screen was stopped and not listening.
		refresh();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops listening before leaving the foreground list, which is the reverse of onResume's
		// order.
		EMChatManager.getInstance().unregisterEventListener(this);
		((MyHXSDKHelper) HXSDKHelper.getInstance()).popActivity(this);
	}

	@Override
	protected void leftMenuClick() {
		finish();
	}

	@Override
	protected void rightMenuClick() {
		// If the extras are missing, the key and avatar address are null and isbind is false.
		UserIconInfo doctor = new UserIconInfo();
		doctor.setKey(getIntent().getStringExtra("doctorKey"));
		doctor.setAvatarURL(getIntent().getStringExtra("doctorAvatarURL"));
		Intent intent = new Intent(this, ChatPatientActivity.class);
		intent.putExtra("userType", "doctor");
		intent.putExtra("person", doctor);
		intent.putExtra("isbind", getIntent().getBooleanExtra("isbind", false));
		startActivity(intent);
	}

	/** Shows the conversation again; the messages shown count as read. */
	private void refresh() {
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		conversation.resetUnreadMsgCount();
		adapter.notifyDataSetChanged();
		// Scrolls to the last row, the newest message: with 5 messages, that is position 4.
		listView.setSelection(adapter.getCount() - 1);
	}

	private void sendText(String text) {
		// Text that is empty or only spaces is dropped. Any other text goes out as typed, with its
		// spaces kept.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		// The box is cleared before the send starts, so a failed send does not leave its text in
		// the box.
		etMessage.setText("");
		// The chat manager files the message in its conversation, then sends it.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refreshOnUiThread();
			}

			@Override
			public void onError(int code, String error) {
				// A failed send refreshes too, the same as a success, so the list follows the
				// conversation either way.
				refreshOnUiThread();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Shows the new message at once, without waiting for the callback.
		refresh();
	}

	private void refreshOnUiThread() {
		// refresh touches views and the adapter, so calls from the send callback and from onEvent
		// are posted to the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			EMMessage message = (EMMessage) event.getData();
			// Messages from other chat ids do not refresh this screen.
			if (toChatUsername.equals(message.getFrom())) {
				refreshOnUiThread();
			}
		}
	}

	/**
	 * Rows of the conversation: received messages on one side, sent ones on the other. Text shows
	 * as text, a voice message as its icon.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Received rows are type 0 and sent rows are type 1, the 2 types counted above. A
			// recycled row therefore always has the layout its direction needs.
			return messages.get(position).direct == EMMessage.Direct.RECEIVE ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages.get(position);
			boolean received = message.direct == EMMessage.Direct.RECEIVE;
			// Inflates only for a fresh row; a recycled row already has this direction's layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						received ? R.layout.em_row_received_message : R.layout.em_row_sent_message, parent, false);
			}
			TextView tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			ImageView ivVoice = (ImageView) convertView.findViewById(R.id.iv_voice);
			// Only received rows carry the unread dot, so for sent rows it stays null and is
			// skipped.
			ImageView ivUnread = received ? (ImageView) convertView.findViewById(R.id.iv_unread_voice) : null;
			boolean voice = message.getType() == EMMessage.Type.VOICE;
			tvContent.setVisibility(voice ? View.GONE : View.VISIBLE);
			ivVoice.setVisibility(voice ? View.VISIBLE : View.GONE);
			if (ivUnread != null) {
				// The dot shows only for a received voice message that has not been listened to.
				ivUnread.setVisibility(voice && !message.isListened() ? View.VISIBLE : View.GONE);
			}
			if (voice) {
				ivVoice.setImageResource(received ? R.drawable.em_chatfrom_voice_playing : R.drawable.em_chatto_voice_playing);
				// A new listener is set on each bind, because a recycled icon would otherwise play
				// an earlier row's message.
				ivVoice.setOnClickListener(new VoicePlayClickListener(message, ivVoice, ivUnread, this,
						ChatActivity.this, toChatUsername));
			} else if (message.getType() == EMMessage.Type.TXT) {
				tvContent.setText(SmileUtils.getSmiledText(ChatActivity.this,
						((TextMessageBody) message.getBody()).getMessage()));
			} else if (message.getType() == EMMessage.Type.IMAGE) {
				tvContent.setText(R.string.em_picture);
			} else {
				// Other types get empty text, so a recycled row does not keep an earlier message's
				// text.
				tvContent.setText("");
			}
			return convertView;
		}
	}
}
