package com.easemob.applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.MyHXSDKHelper;
import com.rennotia.healthcenter.HCApplication;
import com.rennotia.tangban.R;

/**
 * The app's link to the chat SDK: the chat account that is logged in, the chat settings and the
 * notifier of new messages. There is one helper, the app's MyHXSDKHelper (getInstance).
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me = null;

	private String hxId = null;
	private String password = null;
	private final HXSDKModel model = new HXSDKModel();
	private final HXNotifier notifier = new HXNotifier();

	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			me = new MyHXSDKHelper();
		}
		return me;
	}

	protected Context getAppContext() {
		return HCApplication.getInstance().getApplicationContext();
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** True once a chat login has succeeded and until logout. */
	public boolean isLogined() {
		return hxId != null && password != null;
	}

	public HXSDKModel getModel() {
		return model;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/** Logs the chat account out; callback, which may be null, hears how it went. */
	public void logout(EMCallBack callback) {
		hxId = null;
		password = null;
		EMChatManager.getInstance().logout(callback);
	}

	/** True while one of the app's screens is in front. */
	protected abstract boolean hasForegroundActivities();

	/**
	 * The chat settings of the user.
	 */
	public class HXSDKModel {
		/** Voice messages play through the speaker (true, the default) or the earpiece. */
		public boolean getSettingMsgSpeaker() {
			return PreferenceManager.getDefaultSharedPreferences(getAppContext())
					.getBoolean("setting_msg_speaker", true);
		}
	}

	/**
	 * Tells the user of a new message: with a sound while the app is in front, else with a
	 * notification that opens the app.
	 */
	public class HXNotifier {
		private static final int NOTIFY_ID = 341;
		private static final String CHANNEL_ID = "chat";

		public void onNewMsg(EMMessage message) {
			Context context = getAppContext();
			if (hasForegroundActivities()) {
				Ringtone ringtone = RingtoneManager.getRingtone(context,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (ringtone != null) {
					ringtone.play();
				}
				return;
			}
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			String text = message.getType() == EMMessage.Type.TXT
					? ((TextMessageBody) message.getBody()).getMessage()
					: context.getString(R.string.em_newchat);
			Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			builder.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(text)
					.setAutoCancel(true);
			if (open != null) {
				builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
			}
			manager.notify(NOTIFY_ID, builder.build());
		}
	}
}
