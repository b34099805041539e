package com.easemob.chatui;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;

/**
 * The chat side of the app: keeps the chat account of the user once its login succeeds and logs
 * it out, through the SDK helper.
 */
public class HXChatApplication {

	private static HXChatApplication instance = null;

	public static synchronized HXChatApplication getInstance() {
		if (instance == null) {
			instance = new HXChatApplication();
		}
		return instance;
	}

	public void setUserName(String username) {
		HXSDKHelper.getInstance().setHXId(username);
	}

	public void setPassword(String pwd) {
		HXSDKHelper.getInstance().setPassword(pwd);
	}

	public void logout(EMCallBack emCallBack) {
		HXSDKHelper.getInstance().logout(emCallBack);
	}
}
