/*
 * Base for log detail screens that delete records through the sync service. onResume starts and
 * binds SyncLogService, the connection stores the service in mService, and doDeleteLog queues a
 * typed delete request keyed by the record's key. On closing, the screen reports back to the chart
 * either a cancelled result or result code 100 with the remaining record count.
 */
package com.rennotia.tangban.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.rennotia.healthcenter.db.model.entity.BaseEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.IBaseType;
import com.rennotia.healthcenter.net.bean.health.req.DeleteBloodPressureLog;
import com.rennotia.healthcenter.net.bean.health.req.DeleteBloodSugarLog;
import com.rennotia.healthcenter.net.bean.health.req.DeleteBodyExercise;
import com.rennotia.healthcenter.net.bean.health.req.DeleteBodyWeightLog;
import com.rennotia.healthcenter.net.bean.health.req.DeleteFeverLog;
import com.rennotia.healthcenter.net.bean.health.req.DeleteLabTestLog;
import com.rennotia.healthcenter.net.bean.health.req.DeleteMealLog;
import com.rennotia.healthcenter.net.bean.health.req.DeleteSurveyLogWithAdvice;
import com.rennotia.healthcenter.net.bean.health.req.DeleteSymptomLog;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.tangban.R;

public abstract class BaseLogDetailActivity extends BaseCommonActivity {

    protected SyncLogService mService = null;
    public ServiceConnection mServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((SyncLogService.AsyncServiceBinder) service).getServiceBinder();
            Log.d("onServiceConnected: mService = " + mService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect; doDeleteLog needs a connected service in mService.
            mService = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Starting as well as binding keeps the service in the started state after this screen
        // unbinds in onDestroy.
        Intent it = new Intent(this, SyncLogService.class);
        startService(it);
        bindService(it, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServiceConn != null)
            unbindService(mServiceConn);
    }

    @Override
    protected void leftMenuClick() {
        // Leaving by the left button reports a cancelled result, which the chart screen ignores.
        goBackActivity(false, 0);
    }

    protected void goBackActivity(boolean flag, int size) {
        // With flag set, the size is added to the launching intent's extras and returned under
        // code 100; the chart reads it as the remaining count, and 0 closes the chart.
        if (flag) {
            Bundle b = new Bundle();
            b.putInt("size", size);
            setResult(100, getIntent().putExtras(b));
        } else {
            setResult(RESULT_CANCELED, null);
        }

        finish();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    protected final void doDeleteLog(BaseEntityObject logger, int type) {
        BaseEntity log = (BaseEntity) logger;
        IBaseType delete = null;
        // The type code picks the request bean; 2 and any unlisted code create none, so nothing is
        // queued.
        switch (type) {
            case 0:
                delete = new DeleteBloodSugarLog();
                break;
            case 1:
                delete = new DeleteBloodPressureLog();
                break;
            case 3:
                delete = new DeleteMealLog();
                break;
            case 4:
                delete = new DeleteBodyExercise();
                break;
            case 5:
                delete = new DeleteBodyWeightLog();
                break;
            case 6:
                delete = new DeleteSymptomLog();
                break;
            case 7:
                delete = new DeleteLabTestLog();
                break;
            case 8:
                delete = new DeleteSurveyLogWithAdvice();
                break;
            case 9:
                delete = new DeleteFeverLog();
                break;
            default:
                break;
        }
        if (delete != null) {
            // Only the record's key is copied onto the request before it goes to the service
            // queue.
            delete.setKey(log.getKey());
            mService.addTaskInQueue(delete);
        }
    }
}
