/*
 * Lets the user pick a lab-test indicator panel from a list fetched from the server, then fill it
 * in on a local HTML page inside a WebView and save it, with an optional photo. doNetRequest asks
 * for the panels, and onResult stores them in mList and fills the list. Typing refilters the list,
 * and fillDataList keeps mIndexList mapping each row to its position in mList. A row click records
 * mLabIndex, swaps the list for the WebView and hands the panel to the page's init(). Saving goes
 * out to the page's save() and comes back through saveLogger on the "reframe" interface; a camera
 * result sets mBitmapPath for that save.
 */
package com.rennotia.tangban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.LogReminderDao;
import com.rennotia.healthcenter.db.entity.LogReminderEntity;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.IndicatorPanel;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateLabTestLog;
import com.rennotia.healthcenter.net.bean.health.req.QueryIndicatorPanel;
import com.rennotia.healthcenter.net.bean.health.resp.QueryIndicatorPanelResponse;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.ImageBase64Convert;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.LabTestListViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LabTestsActivity extends BaseLoggerActivity implements View.OnClickListener {
	
	private EditText search;
	private ImageView clear;
	private ListView listView;
	private LabTestListViewAdapter adpter;
	private WebView mWebView;
	private LogReminderEntity data;
	
	/**
	 * Stays null until a successful response arrives, and fillDataList does nothing while it is
	 * null.
	 */
	private ArrayList<IndicatorPanel> mList = null;
	/** positions in mList of the names shown in the list */
	private ArrayList<Integer> mIndexList = new ArrayList<Integer>();
	private final int MAX_COUNT = 512;
	/**
	 * An empty string means no photo is attached; it is cleared on every row click and set in
	 * onActivityResult.
	 */
	private String mBitmapPath = "";  		//照片的地址
	/**
	 * Position in mList of the chosen panel, read through mIndexList so it stays valid after the
	 * visible list is refiltered.
	 */
	private int mLabIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_labtests);
		
		// Null when no "logdata" extra was passed; the reminder update after saving is then
		// skipped.
		data = (LogReminderEntity) getIntent().getSerializableExtra("logdata");
		
		doNetRequest();
		
		showBootomBar(false);
		initView();
		
	}
	
	
//网络请求，获取到控件信息
	private void doNetRequest() {
		QueryIndicatorPanel indicator = new QueryIndicatorPanel();
		indicator.setCount(MAX_COUNT);
		indicator.setCultureCode(Utils.getLocalLanguage());
		// The answer comes back through onResult.
		postRequestWithTag("HealthService",indicator, 0);
		
	}

	private void initView() {
		
		initWebViewAndSettings();
		
		
		search = (EditText) findViewById(R.id.labEtSearch);
		clear = (ImageView) findViewById(R.id.labSearchCancel);
		listView = (ListView) findViewById(R.id.labListView);
		adpter= new LabTestListViewAdapter(LabTestsActivity.this);
		listView.setAdapter(adpter);
		
		registListener();
		
		
	}


	private void registListener() {

		clear.setOnClickListener(this);
		
		// Moves the cursor to the end of the text, then returns false so the normal touch handling
		// still runs.
		search.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				((EditText)v).requestFocus();
				((EditText)v).setSelection((((EditText)v).getText().toString().length()));
				return false;
			}
		});
		
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// setText on the row click runs while the field still has focus, so it refilters
				// once; the calls after clearFocus then restore the web view. Clearing focus first
				// would skip that refilter.
				if (search.hasFocus()) {
					showBootomBar(false);
					changeContentView(false);
					fillDataList(s.toString().toLowerCase());
				}
			}
		});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Read before setText, which may refilter the list and its indexes.
				int index = mIndexList.get(arg2);
				// Fires afterTextChanged, which hides the bottom bar and the web view; the calls
				// below show them again.
				search.setText(adpter.getItem(arg2));
				
				search.clearFocus();
				
				showBootomBar(true);
				changeContentView(true);
				
				mBitmapPath = "";
				mLabIndex = index;
				setLanguage(Utils.getLocalLanguage());
				
				// Backslashes are escaped before quotes so the page gets a valid single-quoted
				// JavaScript string. Reversing the order would double the backslashes added for
				// quotes. For example, it's becomes it\'s.
				mWebView.loadUrl("javascript:init('" + JsonSerialization.toJson(mList.get(index))
						.replace("\\", "\\\\").replace("'", "\\'") + "')");
				
			}
		});
		
		
		
	}
	
	/**
	 * true shows the web view and the clear icon; false shows the list.
	 */
	private void changeContentView(boolean tag) {
		if (tag) {
			clear.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}else {
			clear.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}
	}
	
	private void showBootomBar(boolean tag) {
		if (tag) {
			mBottombarLayout.setVisibility(View.VISIBLE);
			mBtnSave.setVisibility(View.VISIBLE);
		}else {
			mBottombarLayout.setVisibility(View.GONE);
			mBtnSave.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		
		switch (v.getId()) {
		case R.id.labSearchCancel:
			// Focus is taken first so the watcher reacts to the emptied text and lists every panel
			// for the current language.
			search.requestFocus();
			search.setText("");
			search.setSelection(0);
			break;
		default:
			break;
		}
		
	}

	/**
	 * webview 相关设置
	 */
	private void initWebViewAndSettings() {
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		mWebView.loadUrl("file:///android_asset/hcHTML/lab_test_detail.htm");
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void takeCamera() {
				Intent intent = new Intent(LabTestsActivity.this, CameraActivity.class);
				intent.putExtra("from", "LabTestsActivity");	
				startActivityForResult(intent, 0); 
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
			}
			
			@JavascriptInterface
			public void saveLogger(final String result) {
				
				if (result == null || result.equals("null")) {
					if (mBitmapPath.equals("")) {
						return;
					}
				}
				CreateOrUpdateLabTestLog log = new CreateOrUpdateLabTestLog();
				
				// The selected panel is the default; a parsed result replaces it, and any photo
				// goes onto whichever panel ends up set.
				log.setIndicatorPanel(mList.get(mLabIndex));
				
				log.setKey(Utils.getGUID());
				
				if (result != null && !result.equals("null")) {
					com.rennotia.healthcenter.net.bean.health.model.IndicatorPanel ip = JsonSerialization.fromJson(result, com.rennotia.healthcenter.net.bean.health.model.IndicatorPanel.class);
					log.setIndicatorPanel(ip );
				}
				if (mBitmapPath != null && mBitmapPath != "") {
					
					Bitmap bmPhoto = NBSBitmapFactoryInstrumentation.decodeFile(mBitmapPath);
					
					log.getIndicatorPanel().setByteBase64String(ImageBase64Convert.bitmapToBase64(bmPhoto));
					bmPhoto.recycle();
					
					// The image is keyed by the log key, which is also the name the photo file is
					// renamed to below.
					log.getIndicatorPanel().setBinaryKey(log.getKey());
				}
				
				doLoggerSave(log);
				
				File srcFile = new File(mBitmapPath);
				File dstFile = new File(Common.HC_IMAGE + "/" + log.getKey());
				srcFile.renameTo(dstFile);
				// Removes leftover camera shots; the renamed photo is named after the key.
				deleteUselessImg();
				
				mWebView.post(new Runnable() {
					public void run() {
						if (data != null) {
							LogReminderDao dao = new LogReminderDao();
							dbRequest(0, LogReminderDao.class, DBOpType.NONQUERY, dao.update(data, getApplicationContext()));
						}
						goBackActivity(true);
					}
				});
			}
		}, "reframe");
	}
	
	/**
	 * Hands a local image path to the page's setPicture().
	 */
	public void setPicture(String path){
		if (path != null && path != "") {
			mWebView.loadUrl("javascript:setPicture('"+ path +"')");
		}
	}
	
	public void setLanguage(String lan){
		if (lan != null && !lan.equals("")) {
			mWebView.loadUrl("javascript:setLanguage('"+ lan +"')");
		}
	}

	@Override
	protected boolean onSaveLogger() {
		// The page answers asynchronously by calling saveLogger.
		mWebView.loadUrl("javascript:save()");
		return true;
	}

	/**
	 * Keeps panels whose culture code matches the device language, ignoring case. When the text is
	 * not empty, the lowercased name must also contain it, so callers pass lowercased text.
	 * Example, in English with mList [Blood/en, Blut/de, Lipid/en]: "bl" gives ["Blood"] with
	 * indexes [0]. Null gives ["Blood","Lipid"] with indexes [0,2].
	 */
	private void fillDataList(String string) {
		String lan = Utils.getLocalLanguage();
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		
		// the panel list has not been received yet
		if (mList == null) {
			return;
		}
		
		if (string != null && !string.equals("")) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getName().toLowerCase().contains(string) && mList.get(i).getCultureCode().equalsIgnoreCase(lan)) {
					nameList.add(mList.get(i).getName());
					indexList.add(i);
				}
			}
		}else {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getCultureCode().equalsIgnoreCase(lan)) {
					nameList.add(mList.get(i).getName());
					indexList.add(i);
				}
			}
		}
		
		// Swapped together with the adapter data so row positions and mList positions stay paired.
		mIndexList = indexList;
		adpter.setDataList(nameList);
	}
	
	/**
	 * Deletes every file in the image folder whose name contains ".jpeg", including the camera's
	 * temporary shot and timestamped shots never saved. listFiles returns null when the folder is
	 * missing.
	 */
	private void deleteUselessImg() {
		File folder = new File(Common.HC_IMAGE);
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.getName().contains(".jpeg")) {
				file.delete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel counts as a new photo.
		if (resultCode != RESULT_CANCELED) {
			
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh:mm:ss");
			String date = sDateFormat.format(new Date());
			
			mBitmapPath = Common.HC_IMAGE + "/" + date + ".jpeg";
			// The camera leaves its shot in one fixed file, which is renamed to a name based on
			// the current time.
			String tmpPath = Common.HC_IMAGE + "/GbiHCImg.jpeg";
			File file = new File(tmpPath);
			if (file.exists()) {
				file.renameTo(new File(mBitmapPath));
			}
			
			setPicture(HCApplication.getInstance().getAppContent() + mBitmapPath);
		}
	}
	
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			DataPacket<?> dp = (DataPacket<?>)result;
			QueryIndicatorPanelResponse resp = (QueryIndicatorPanelResponse)dp.getResponse();
			if (resp != null && resp.isIsSuccess() == 1) {
				mList = resp.getData();
				if (mList != null) {
					if (mList.size() > 0) {
						fillDataList(null);
					}
				}
			
			}
		}
	}
	
}
