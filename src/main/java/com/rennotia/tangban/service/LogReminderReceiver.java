/*
 * Handles two broadcasts. On a date change it starts LogReminderService with the tomorrow and
 * cancelAlarm flags set, and on the LOGDAILYREMINDER action it posts a notification built from the
 * info and pos extras. Posting also sets TBApplication.fromLogReminder, and tapping the
 * notification opens MainActivity.
 */
package com.rennotia.tangban.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennotia.tangban.R;
import com.rennotia.tangban.TBApplication;
import com.rennotia.tangban.activity.MainActivity;

public class LogReminderReceiver extends BroadcastReceiver {

    /**
     * Action string matched in onReceive for reminder deliveries.
     */
    public static final String LOGDAILYREMINDER = "com.rennotia.tangban.LOGDAILYREMINDERNEW";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (Intent.ACTION_DATE_CHANGED.equals(action)) {
            Intent si = new Intent(context, LogReminderService.class);
            si.putExtra("tomorrow", true);
            si.putExtra("cancelAlarm", true);
            context.startService(si);
        } else if (LOGDAILYREMINDER.equals(action)) {
            String info = intent.getStringExtra("info");
            // Absent extras default to pos 0 and time 0. pos becomes both the notification id and
            // the PendingIntent request code, so reminders sharing a pos replace each other.
            int pos = intent.getIntExtra("pos", 0);
            long time = intent.getLongExtra("time", 0);
            sendnotification(context, info, pos, time);
        }
    }

    private void sendnotification(Context context, String info, int pos, long time) {

        // The flag is set as soon as the reminder fires, before the user taps anything.
        TBApplication.fromLogReminder = true;
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        n.icon = R.drawable.ic_launcher;
        n.tickerText = context.getResources().getString(R.string.app_name);
        n.when = System.currentTimeMillis();
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_SOUND;

        // Unlike the JPush notification, this intent carries no extras.
        Intent i = new Intent(context,MainActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                pos, i, PendingIntent.FLAG_UPDATE_CURRENT);

        n.setLatestEventInfo(context, context.getResources().getString(
                R.string.notification), info, contentIntent);

        nm.notify(pos, n);

    }
}
