/*
 * Static helpers for push aliasing, chat login and network status. setAlias checks the alias
 * against a pattern before registering it with JPush and reports the outcome through
 * JPushTagAliasCallback. loginEM stores the credentials in the chat application only after the
 * chat server reports success.
 */
package com.rennotia.tangban;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatui.HXChatApplication;
import com.rennotia.tangban.service.JPushTagAliasCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TBUtils {

    public static void setAlias(Context context, String alias){
        if(isValidTagAndAlias(alias)){
            JPushInterface.setAliasAndTags(context, alias, null, new JPushTagAliasCallback(context));
        }
    }

    /**
     * Accepts CJK ideographs, ASCII letters and digits, underscore and hyphen. The {0,} quantifier
     * lets an empty string pass, and a null alias throws NullPointerException from matcher.
     */
    private static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static void loginEM(final String currentUsername, final String currentPassword) {
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                HXChatApplication.getInstance().setUserName(currentUsername);
                HXChatApplication.getInstance().setPassword(currentPassword);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // A failed login leaves the stored username and password unchanged.
            @Override
            public void onError(int code, String message) {

            }
        });
    }


    /**
     * 检测网络连接
     */
    public static boolean isConnected(Context context) {
        // Returns true only when an active network exists and is connected; no active network
        // yields false.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

}
