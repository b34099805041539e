/*
 * Re-runs login in the background when the network comes up or a relogin broadcast arrives.
 * onReceive checks the Wi-Fi and mobile connection states and, if saved login state exists,
 * autoLogin sends the login request on a new thread. The thread passes the parsed response to
 * handler as message 1. On success, handler stores the new session in preferences and in
 * HCApplication, then starts SyncLogService. The context field saved in onReceive is shared by the
 * thread and the handler after onReceive returns.
 */
package com.rennotia.tangban.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.BaseRequest;
import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.ApplicationSource;
import com.rennotia.healthcenter.net.bean.health.model.LoginInfoEx;
import com.rennotia.healthcenter.net.bean.health.req.LoginByCellphoneEx;
import com.rennotia.healthcenter.net.engine.HttpTools;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.net.manager.Parser;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.activity.GuideActivity;

/**
 * 有网的时候监听登录接口如果自动的状态存在的话，就重新登录
 */
public class NetworkMonitoringReceiver extends BroadcastReceiver {

    //连接广播
    private final String CONNECTIVITY_CHANGE_ACTION="android.net.conn.CONNECTIVITY_CHANGE";
    private final String RELOGIN = "com.rennotia.healthcenter.RELOGIN";
    /**
     * Stored on each broadcast; the worker thread and the handler use it after onReceive has
     * returned.
     */
    private Context context=null;

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    BaseBean resp = (BaseBean) msg.obj;
                    // A null response or any success value other than 1 does nothing, and there is
                    // no retry.
                    if (resp !=null && ((BaseResp) resp).isIsSuccess()==1) {// 登录成功
                        LoginInfoEx info = (LoginInfoEx)((BaseResp) resp).getData();
                        // The session is saved first and then read back, so the in-memory
                        // SessionInfo matches what is stored.
                        SharedPreferencesUtil.setSessionInfo(context, info.getSession());
                        HCApplication.mSessionInfo = new SessionInfo(SharedPreferencesUtil.getSessionInfo(context));
                        // Syncing starts only after a successful login.
                        context.startService(new Intent(context, SyncLogService.class));
                    }
                    break;

                default:
                    break;
            }
        }

    };


    @Override
    public void onReceive(Context con, Intent arg1) {
        context=con;
        boolean success=false;
        // Broadcasts with any other action are ignored.
        if (arg1.getAction().equals(CONNECTIVITY_CHANGE_ACTION) || arg1.getAction().equals(RELOGIN)) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //wifi
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Both network types are checked; either one being connected sets success.
            NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;
            if (NetworkInfo.State.CONNECTED==state) {//当然，这边可以更精确的确定状态
                success=true;
            }
            //3g
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            state = mobileInfo != null ? mobileInfo.getState() : null;
            if (NetworkInfo.State.CONNECTED==state) {
                success=true;
            }
            //之前输入的账号密码
            String[] states = SharedPreferencesUtil.getState(context);
            if (success) {
                if(states == null){
                    Intent jIntent = new Intent(context, GuideActivity.class);
                    jIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // The saved state supplies the login identity at index 0 and the password at
                    // index 1.
                    autoLogin(states);
                }
            }
        }
    }

    /**
     * 自动登录方法
     */
    private void autoLogin(final String[] state) {

        // The request runs on a new thread, and the result comes back through handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                LoginByCellphoneEx login = new LoginByCellphoneEx();
                login.setDeviceId(Utils.getDeviceId(context));
                login.setClientVersion("1.0.0");
                login.setLoginIdentity(state[0]);
                login.setPassword(state[1]);
                login.setSourceType(ApplicationSource.AndroidLoggersApp.value());
                login.setCountryKey(SharedPreferencesUtil.getCountryKey(context));
                login.setCultureCode(Utils.getLocalLanguage());
                login.setFunctionalRole(18);// 设置登陆选择角色标示
                login.toJson();
                // The login bean is wrapped with the current in-memory session from HCApplication.
                String json = new BaseRequest<BaseBean>(null, null, login, HCApplication.mSessionInfo).toJson();
                String result = HttpTools.http(context, Protocols.getUrl("HealthService", "LoginByCellphoneEx"), json);
                // The parsed response may be null, which handleMessage checks.
                BaseBean resp = Parser.dataParser(login, result);

                // obtainMessage takes a message from the global pool and targets this handler.
                Message msg=handler.obtainMessage();
                msg.what=1;
                msg.obj=resp;
                handler.sendMessage(msg);


            }
        }).start();
    }

}
