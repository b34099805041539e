package com.rennotia.tangban.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.ISQListener;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.mgr.DBManager;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.imgcache.AyncImageLoader;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.engine.AsyncRequest;
import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.util.ShowDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of every screen: server requests (postRequestWithTag -> onResult with the DataPacket),
 * database requests (dbRequest -> onDbResult), image loading, the wait dialog and toasts.
 */
public class BaseActivity extends FragmentActivity implements ISQListener, AyncImageLoader.OnImageLoadListener {

	private ProgressDialog mDialog = null;
	private boolean mKeepShowing = false;

	private final Handler mNetHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Object resp = ((DataPacket<?>) msg.obj).getResponse();
			if (!mKeepShowing || !(resp instanceof BaseResp && ((BaseResp<?>) resp).isIsSuccess() == 1)) {
				dismissDialog();
			}
			onResult(msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HCApplication.getInstance().addActivityToStack(this);
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		HCApplication.getInstance().removeActivityToStack(this);
		super.onDestroy();
	}

	/**
	 * Posts request (its class name is the method) to the service on a worker thread; the reply
	 * comes to onResult as a DataPacket with this tag.
	 */
	public void postRequestWithTag(String service, Object request, int tag) {
		if (ShowDialogUtils.canShow(this) && ShowDialogUtils.canShow(request)) {
			showDialog(null);
		}
		DataPacket<Object> packet = new DataPacket<Object>(this, service, request, tag);
		new Thread(new AsyncRequest(mNetHandler, packet)).start();
	}

	/**
	 * @param result
	 *            the DataPacket of the request
	 */
	public void onResult(Object result) {
	}

	/**
	 * true keeps the wait dialog up when successful replies come, until it is called with false
	 * again; a failed reply (or none) takes it down, so that the screen can be used again.
	 */
	public void keepShowing(boolean keep) {
		mKeepShowing = keep;
	}

	public void dbRequest(int tag, Class<?> daoClass, DBOpType type, String sql) {
		DBManager.getInstance(this).request(tag, daoClass, type, Collections.singletonList(sql), null, this);
	}

	public void dbRequest(int tag, Class<?> daoClass, DBOpType type, String sql, String[] args) {
		DBManager.getInstance(this).request(tag, daoClass, type, Collections.singletonList(sql), args, this);
	}

	public void dbRequest(int tag, Class<?> daoClass, DBOpType type, List<String> sqls) {
		DBManager.getInstance(this).request(tag, daoClass, type, new ArrayList<String>(sqls), null, this);
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
	}

	/**
	 * Shows defaultResId (0: none) until the image of obj (a URL, a key type or a user identity)
	 * is loaded.
	 */
	public void loadBitmap(ImageView view, Object obj, int defaultResId) {
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		Bitmap bm = HCApplication.getInstance().loadBitmap(this, view, obj);
		if (bm != null) {
			view.setImageBitmap(bm);
		}
	}

	@Override
	public void ImageLoadFinished(Object view, Bitmap bm) {
		if (bm != null && !bm.isRecycled() && view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bm);
		}
	}

	public void clearImageCache(String key) {
		HCApplication.getInstance().clearImageCache(key);
	}

	/**
	 * After a login: the services fetch the user's tables and preferences, and the logs are
	 * synced both ways.
	 */
	protected void askForSync() {
		Intent db = new Intent("com.rennotia.healthcenter.UPDATE_DB");
		db.putExtra("tableName", new String[] { "ReminderConfig", "RobotTips", "LoggerAlert",
				"CommonDiseaseName", "Surgery" });
		db.addCategory("com.rennotia.tangban");
		sendBroadcast(db);
		Intent sp = new Intent("com.rennotia.healthcenter.UPDATE_SP");
		sp.putExtra("spName", new String[] { "UserPreference", "UserHistoryPreference" });
		sp.addCategory("com.rennotia.tangban");
		sendBroadcast(sp);
		startService(new Intent(this, SyncLogService.class));
	}

	public void showDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setCancelable(true);
		}
		mDialog.setMessage(msg == null ? "" : msg);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
