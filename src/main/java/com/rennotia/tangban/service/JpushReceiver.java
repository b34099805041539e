/*
 * Routes JPush broadcasts to app behaviour. onReceive branches on the intent action: it logs
 * connection and registration events, bumps a notification counter and asks the UI to reload when
 * a notification arrives, and launches either the splash screen or MainActivity when a
 * notification is opened. Custom messages go through processCustomMessage, which parses the JSON
 * extras into a string map, rebroadcasts doctor, patient or library payloads inside the app
 * package, and posts a local notification when the app is not running or not in front. The
 * fragmentIndex field carries the chosen tab from the message branch into sendnotification, which
 * puts it in the launch intent.
 */
package com.rennotia.tangban.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.tangban.R;
import com.rennotia.tangban.TBApplication;
import com.rennotia.tangban.activity.ChatPatientActivity;
import com.rennotia.tangban.activity.MainActivity;
import com.rennotia.tangban.activity.SplashVideoActivity;
import com.rennotia.tangban.activity.fragment.LibraryFragment;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JpushReceiver extends BroadcastReceiver {
    /**
     * Tag shared by every Log call in this receiver.
     */
    private static final String TAG = "JPush";
    
    /**
     * Tab index handed to MainActivity or SplashVideoActivity through the "index" extra. It is set
     * to 3 for opened notifications and doctor messages, 1 for patient messages and 2 for library
     * messages, and sendnotification reads it when it builds the launch intent.
     */
    private int fragmentIndex = 0;
    
    /**
     * Dispatches on the action string. Each branch reads only the extras JPush attaches for that
     * action, and any action not listed falls through to the final log line.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // printBundle walks every extra key before any branch runs, so the log shows the whole
        // payload whatever the action is.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected:" + connected);
        }else if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            // The registration id is only logged here; this receiver does not store it.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] receiver Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            Log.d(TAG, "[MyReceiver] hold custome message: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Custom messages carry their payload as a JSON string under EXTRA_EXTRA, which
            // processCustomMessage parses and routes.
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // Shared counter in TBApplication, incremented once per arrived notification before
            // the UI refresh below.
            TBApplication.JPUSH_ACOUNT++;
            
            if(TBApplication.JPUSH_ACOUNT > 0){

                // Asks listeners in the com.rennotia.tangban category to reload the RobotTips table.
                // MainActivity is then looked up by name in the application's activity stack and
                // refreshed only if it is there.
                Intent intent2 = new Intent("com.rennotia.healthcenter.UPDATE_DB");
                intent2.putExtra("tableName", new String[] { "RobotTips" });
                intent2.addCategory("com.rennotia.tangban");
                context.sendBroadcast(intent2);

                Activity activity = HCApplication.getInstance().getActivityToStackByName("MainActivity");
                if(activity != null){
                    ((MainActivity) activity).refreshUI();
                }
                
            }
            
            Log.d(TAG, "[MyReceiver] hold custome message");
            // The notification id is read only for logging in this branch.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] hold custome message ID: " + notifactionId);
            
            Log.d(TAG, "[MyReceiver] hold custome message acount: " + TBApplication.JPUSH_ACOUNT);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Log.d(TAG, "[MyReceiver] open the notification");
            // isRunning decides between a cold start through the splash screen and reusing
            // MainActivity.
            boolean isRun = isRunning(context);
            
            // With no task of this app found, the splash activity is started in a new task, which
            // a start from a receiver context requires. It receives the original JPush extras plus
            // the "JPush" flag and index 3.
            if(!isRun){
                fragmentIndex = 3;
                Intent i;
                i = new Intent(context, SplashVideoActivity.class);
                i.putExtras(bundle);
                i.putExtra("JPush",true);
                i.putExtra("index", fragmentIndex);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }else if(isRunningForeground(context) && !TextUtils.isEmpty(HCApplication.getInstance().getUserKey())){
                fragmentIndex = 3;
                Intent i;
                i = new Intent(context.getApplicationContext(), MainActivity.class);
                i.putExtras(bundle);
                i.putExtra("JPush",true);
                i.putExtra("index", fragmentIndex);
                // CLEAR_TOP finishes any activities above an existing MainActivity in its task, so
                // the user lands on MainActivity with these extras.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            Log.d(TAG, " === is running === "+isRun);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {
            Log.d(TAG, "[MyReceiver] receiver RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        }else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Parses EXTRA_EXTRA as a flat JSON object of string values and returns without posting
     * anything when the extra is absent, unparseable or parses to null. The routing keys are
     * tested in this order: AppNameForJPush, and inside it doctorKey before PatientKey; otherwise
     * libraryKey.
     */
    private void processCustomMessage(Context context, Bundle bundle) {

        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if(extra != null){
            Map<String,String> dataList = new HashMap<String, String>();
            Gson gson = new Gson();
            try {
                // Malformed JSON surfaces as JsonParseException, which is caught below and ends
                // the method.
                dataList = gson.fromJson(extra, new TypeToken<Map<String, String>>(){}.getType());
            } catch (JsonParseException e) {
                Log.e(TAG, "[MyReceiver] invalid extra: " + e.getMessage());
                return;
            }
            // Gson returns null for empty input, which this check covers.
            if(dataList != null){

                // The id stays 0 when no routing key is found or its value is null. Otherwise it
                // is the key's String.hashCode(), e.g. "ab" gives 97*31+98 = 3105, so repeat
                // messages for the same item replace one notification instead of stacking.
                int notificationID = 0;

                // doctorKey and PatientKey are only examined when AppNameForJPush is present, and
                // libraryKey only when it is absent.
                if(dataList.containsKey("AppNameForJPush")) {
                    String appname = dataList.get("AppNameForJPush");
                    // This is a substring test against "com_rennotia_tangban", so "tangban" passes as
                    // well as the full name. A non-matching name returns before any notification
                    // is posted.
                    if(appname == null || !"com_rennotia_tangban".contains(appname)){
                        return;
                    }
                    if(dataList.containsKey("doctorKey")) { //自定义的医生和一般情况的病人区分

                        // Doctor messages select tab 3 for the notification's launch intent.
                        fragmentIndex = 3;

                        String key = dataList.get("doctorKey");
                        String action = dataList.get("action");
                        String message = dataList.get("detailContent");
                        String msgKey = dataList.get("msgKey");
                        String time = dataList.get("msgCreatedTime");
                        String type = dataList.get("type");

                        if (key != null) {
                            notificationID = key.hashCode();
                        }

                        Bundle newBundle = new Bundle();

                        // A missing key, action or type becomes an empty string, while message,
                        // msgKey and time are stored as null when absent, so listeners must handle
                        // null for those three.
                        newBundle.putString("key", key == null ? "" : key);
                        newBundle.putString("action", action == null ? "" : action);
                        newBundle.putString("message", message == null ? null : message);
                        newBundle.putString("msgKey", msgKey == null ? null : msgKey);
                        newBundle.putString("time", time == null ? null : time);
                        newBundle.putString("type", type == null ? "" : type);

                        // While ChatPatientActivity reports itself running, one intent goes out
                        // twice: first as the "message" action, then re-targeted as the "doctor"
                        // action with the same extras. setPackage keeps both inside this app.
                        if (ChatPatientActivity.IS_RUNNING) {

                            Intent intent = new Intent("com.rennotia.tangban.message");
                            intent.setPackage(context.getPackageName());
                            intent.putExtras(newBundle);
                            context.sendBroadcast(intent);

                            intent.setAction("com.rennotia.tangban.doctor");
                            context.sendBroadcast(intent);
                        } else {
                            // Without the chat screen running, only the doctor action is sent.
                            Intent intent = new Intent("com.rennotia.tangban.doctor");
                            intent.setPackage(context.getPackageName());
                            intent.putExtras(newBundle);
                            context.sendBroadcast(intent);
                        }
                    } else if(dataList.containsKey("PatientKey")) { //自定义的病人
                        // Patient messages select tab 1.
                        fragmentIndex = 1;

                        String key = dataList.get("PatientKey");
                        String action = dataList.get("action");
                        String message = dataList.get("detailContent");
                        String msgKey = dataList.get("msgKey");
                        String time = dataList.get("msgCreatedTime");
                        String type = dataList.get("type");

                        if (key != null) {
                            notificationID = key.hashCode();
                        }

                        Bundle newBundle = new Bundle();

                        newBundle.putString("key", key == null ? "" : key);
                        newBundle.putString("action", action == null ? "" : action);
                        newBundle.putString("message", message == null ? null : message);
                        newBundle.putString("msgKey", msgKey == null ? null : msgKey);
                        newBundle.putString("time", time == null ? null : time);
                        newBundle.putString("type", type == null ? "" : type);

                        if (ChatPatientActivity.IS_RUNNING) {

                            Intent intent = new Intent("com.rennotia.tangban.message");
                            intent.setPackage(context.getPackageName());
                            intent.putExtras(newBundle);
                            context.sendBroadcast(intent);

                            // The second patient broadcast adds fromChat=true, which is set only
                            // on this path, so its receivers can tell it from the broadcast sent
                            // when the chat screen is not running.
                            intent.setAction("com.rennotia.healthcenter.patient");
                            intent.putExtra("fromChat", true);
                            context.sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("com.rennotia.healthcenter.patient");
                            intent.setPackage(context.getPackageName());
                            intent.putExtras(newBundle);
                            context.sendBroadcast(intent);
                        }
                    }
                }else if(dataList.containsKey("libraryKey")){
                    // Library messages select tab 2, and the bundle carries that index next to the
                    // key.
                    fragmentIndex = 2;

                    String key = dataList.get("libraryKey");

                    if(key != null){
                        notificationID = key.hashCode();
                    }


                    Bundle newBundle = new Bundle();

                    newBundle.putString("key", key == null ? "" : key);
                    newBundle.putInt("index",fragmentIndex);

                    // This broadcast stays inside this package and is sent whether or not the app
                    // is in front.
                    Intent intent = new Intent(LibraryFragment.RECEIVER_ACTION);
                    intent.setPackage(context.getPackageName());
                    intent.putExtras(newBundle);
                    context.sendBroadcast(intent);
                }

                // A local notification is posted when no task of this app is found or the top task
                // belongs to another package. isRunningForeground is skipped when isRunning is
                // false. The text comes from EXTRA_MESSAGE, not from the parsed map, and messages
                // that matched no routing key still post with id 0.
                if(!isRunning(context) || !isRunningForeground(context)){
                    sendnotification(context,bundle.getString(JPushInterface.EXTRA_MESSAGE),notificationID);
                }
            }
        }
    }

    /**
     * Builds a sound-playing, auto-cancelling notification through the legacy Notification fields
     * and setLatestEventInfo. pos is both the notification id and the PendingIntent request code,
     * so an equal pos replaces the earlier notification and reuses its PendingIntent.
     */
    private void sendnotification(Context context, String info, int pos) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        n.icon = R.drawable.ic_launcher;
        n.tickerText = context.getResources().getString(R.string.app_name);
        n.when = System.currentTimeMillis();
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_SOUND;

        Intent i = new Intent(context,MainActivity.class);
        i.putExtra("JPush",true);
        // fragmentIndex must already hold the tab chosen in processCustomMessage when this line
        // runs.
        i.putExtra("index", fragmentIndex);

        // MAIN with LAUNCHER gives the intent the same action and category as a start from the
        // launcher icon.
        i.setAction("android.intent.action.MAIN");
        i.addCategory("android.intent.category.LAUNCHER");

        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
        // request code, so the newest message's index wins for that id.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                pos, i, PendingIntent.FLAG_UPDATE_CURRENT);

        n.setLatestEventInfo(context, context.getResources().getString(
                R.string.notification), info, contentIntent);

        nm.notify(pos, n);

    }
    
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
            // Notification id and connection state are stored as int and boolean, so they are read
            // with the typed getters; every other key is read with getString.
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                    if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                        sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                    }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                        sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                    } else {
                        sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                    }
            }
            return sb.toString();
    }
    /** 程序是否在前台运行 */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is checked. The app counts as foreground when that task's top
        // activity belongs to the com.rennotia.tangban package.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        // Compares against the fixed package string, not context.getPackageName().
        if (!TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals("com.rennotia.tangban")) {
            return true;
        }
        return false;
      }
     /** 程序是否在运行 */
    private boolean isRunning(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks. A task counts only if both its top and base activities belong to
        // the com.rennotia.tangban package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        // Stops at the first matching task and stays false when no returned task matches,
        // including an empty list.
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if(info.topActivity.getPackageName().equals("com.rennotia.tangban")
                    && info.baseActivity.getPackageName().equals("com.rennotia.tangban")){
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }
}
