/*
 * Lets the user pick a symptom survey from a searchable title list, fill it out in a WebView page,
 * and save the answers with a total score. onCreate starts a network query, and onResult fills
 * mList; fillDataList shows only the titles whose culture code matches the current language.
 * Choosing a title swaps the list for the WebView and passes that survey as JSON to the page's
 * init function. Paging through questions goes through the base class hooks setIndexPreOrPost and
 * getSaveInterpret, using mCurrentIndex, which the page can also set. The saveLogger callback
 * scores the page's answers, saves the log, updates the reminder and leaves the screen.
 */
package com.rennotia.tangban.activity;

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

import com.rennotia.healthcenter.db.dao.LogReminderDao;
import com.rennotia.healthcenter.db.entity.LogReminderEntity;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.SurveyOption;
import com.rennotia.healthcenter.net.bean.health.model.SurveyQuestion;
import com.rennotia.healthcenter.net.bean.health.model.SurveyWithAdvice;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateSurveyLogWithAdvice;
import com.rennotia.healthcenter.net.bean.health.req.QuerySurveyWithAdvice;
import com.rennotia.healthcenter.net.bean.health.resp.QuerySurveyWithAdviceResponse;
import com.rennotia.healthcenter.util.JsonSerialization;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.LabTestListViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 症状评估
 *
 */
public class SurveyActivity extends BaseLoggerActivity implements View.OnClickListener {
	private EditText search;
	private ImageView clear;
	private ListView listView;
	private LabTestListViewAdapter adpter;
	private WebView mWebView;

	/**
	 * Zero-based index of the question shown in the page.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Position in mList of the survey opened from the list; it falls back to 0.
	 */
	private int mSurveyIndex = 0;
	private ArrayList<SurveyWithAdvice> mList = null;
	/**
	 * Reminder record passed in as "logdata"; when present, it is updated after a save.
	 */
	private LogReminderEntity data;

	/**
	 * 2 << 8 is 512, the number of surveys requested.
	 */
	private final int MAX_COUNT = 2 << 8;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_labtests);
		// Null when the extra is absent; the save callback checks for that case.
		data = (LogReminderEntity) getIntent().getSerializableExtra("logdata");
		
		doNetRequest();
		initSuperLayout();
		initView();
		registListener();
	}
	
	private void doNetRequest() {
		QuerySurveyWithAdvice model = new QuerySurveyWithAdvice();
		model.setCount(MAX_COUNT);
		model.setCultureCode(Utils.getLocalLanguage());
		// Tag 0; the response arrives in onResult.
		this.postRequestWithTag("HealthService", model, 0);
	}
	
	private void initSuperLayout() {
		showBootomBar(false);
		this.setVisibleCalendar(false);
		this.setSaveBtnText(R.string.continues);
	}
	
	private void initView() {
		search = (EditText) findViewById(R.id.labEtSearch);
		clear = (ImageView) findViewById(R.id.labSearchCancel);
		listView = (ListView) findViewById(R.id.labListView);
		adpter = new LabTestListViewAdapter(this);
		listView.setAdapter(adpter);
		initWebViewAndSettings();
	}
	
	private void registListener(){
		clear.setOnClickListener(this);
		search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				NBSEventTrace.onTouchEvent(view, event);
				((EditText)view).requestFocus();
				((EditText)view).setSelection(((EditText)view).getText().toString().length());
				// Returning false lets the EditText still handle the touch normally after the
				// cursor is moved to the end.
				return false;
			}
		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only edits made while the box has focus trigger filtering. The text is
				// lowercased to match the lowercased titles in fillDataList.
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
				String title = String.valueOf(adpter.getItem(arg2));
				// setText fires afterTextChanged while the box may still hold focus, which shows
				// the list again. The calls below must come after it to bring back the bottom bar
				// and the WebView.
				search.setText(title);
				search.clearFocus();
				
				showBootomBar(true);
				changeContentView(true);
				mCurrentIndex = 0;
				// Both title and language have to match; if nothing matches, the first survey is
				// used.
				mSurveyIndex = findSurveyIndex(title);
				
				// Backslashes are doubled before single quotes are escaped, so the backslashes
				// added for quotes are not doubled as well. For example, O'Neil becomes O\'Neil
				// inside the single-quoted JavaScript string.
				mWebView.loadUrl("javascript:init('"
						+ JsonSerialization.toJson((Object) mList.get(mSurveyIndex))
								.replace("\\", "\\\\").replace("'", "\\'") + "')");
			}
		});
	}

	private int findSurveyIndex(String title) {
		String lan = Utils.getLocalLanguage();
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getTitle().equals(title)
					&& mList.get(i).getCultureCode().equalsIgnoreCase(lan)) {
				return i;
			}
		}
		return 0;
	}

	private void changeContentView(boolean tag) {
		if (tag) {
			clear.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the clear icon but keeps its space in the layout.
			clear.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}
	}
	
	private void showBootomBar(boolean tag) {
		if (tag) {
			mBottombarLayout.setVisibility(View.VISIBLE);
			mBtnSave.setVisibility(View.VISIBLE);
		} else {
			mBottombarLayout.setVisibility(View.GONE);
			mBtnSave.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.labSearchCancel:
			// Focus is taken first so that afterTextChanged passes its hasFocus check and the
			// emptied box lists every title in the current language.
			search.requestFocus();
			search.setText("");
			search.setSelection(0);
			break;
		}
	}
	
	/**
	 * 对WebView的设置和功能函数注册
	 */
	private void initWebViewAndSettings() {
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setAppCacheEnabled(false);

		// The page is loaded before any survey is chosen; it receives a survey only through the
		// init call in the list click handler.
		mWebView.loadUrl("file:///android_asset/hcHTML/sleep_survey_CN.htm");

		// Page script can call these methods as reframe.*; WebView calls them off the UI thread.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void loadQuestionResponse(int index) {
				// Lets the page report which question it is showing, which keeps paging in step
				// with the page.
				mCurrentIndex = index;
			}

			@JavascriptInterface
			public void saveLogger(final String jsonStr) {
				if (jsonStr != null) {
					CreateOrUpdateSurveyLogWithAdvice model = new CreateOrUpdateSurveyLogWithAdvice();
					model.setSurveyWithAdviceInfo(mList.get(mSurveyIndex));
					SurveyWithAdvice surveyAdviceEntity = JsonSerialization
							.fromJson(jsonStr, SurveyWithAdvice.class);
					model.setSurveyWithAdviceInfo(surveyAdviceEntity);

					model.setSurveyKey(surveyAdviceEntity.getKey());
					int overallScore = 0;
					// Adds the score of the first selected option in each question, and the break
					// skips any further selected options. Two questions with selected scores "2"
					// and "3" give 5. A score that is not a number makes parseInt throw.
					for (int i = 0; i < surveyAdviceEntity.getQuestionList()
							.size(); i++) {
						ArrayList<SurveyOption> OptionlList = (surveyAdviceEntity
								.getQuestionList().get(i)).getOptionlList();
						for (int j = 0; j < OptionlList.size(); j++) {
							SurveyOption option = OptionlList.get(j);
							if (option.getIsSelected() == 1) {
								overallScore += Integer.parseInt(option
										.getScore());
								break;
							}
						}
					}

					model.setOverallScore(overallScore);
					doLoggerSave(model);
					// Posted so that the database update and leaving the screen run on the UI
					// thread.
					mWebView.post(new Runnable() {
						
						@Override
						public void run() {
							if(data != null){
								LogReminderDao ld = new LogReminderDao();
 								// Request id 0 for the reminder update.
 								dbRequest(0, ld.getClass(), DBOpType.NONQUERY,ld.update(data, getApplicationContext()));
							}
							goBackActivity(true);
						}
					});
					
				}
			}
		}, "reframe");
	}
	
	private void fillDataList(String label){
		// Without survey data, the adapter keeps whatever list it already had.
		if(mList == null || mList.isEmpty()){
			return;
		}
		
		String lan = Utils.getLocalLanguage();
		ArrayList<String> sourceList = new ArrayList<String>();
		// A null or empty label lists every title in the current language.
		if(label != null && !label.equals("")){
			for(int i=0;i<mList.size();i++){
				if(mList.get(i).getTitle().toLowerCase().contains(label)&&mList.get(i).getCultureCode().equalsIgnoreCase(lan)){
					sourceList.add(mList.get(i).getTitle());
				}
			}
		}else{
			for(int i=0;i<mList.size();i++){
				if(mList.get(i).getCultureCode().equalsIgnoreCase(lan)){
					sourceList.add(mList.get(i).getTitle());
				}
			}
		}
		adpter.setDataList(sourceList);
	}
	

	@Override
	protected boolean getSaveInterpret() {
		// True while another question follows. With 5 questions, index 3 gives 4 < 5, which is
		// true; index 4 gives false because it is the last question.
		return ((mCurrentIndex + 1) < mList.get(mSurveyIndex).getQuestionList()
				.size());
	}

	@Override
	protected void setIndexPreOrPost(boolean pre) {
		super.setIndexPreOrPost(pre);
		if (pre) {
			// Going back stops at 0 and going forward stops at the last question, so the index
			// stays in range.
			mCurrentIndex = ((mCurrentIndex - 1) < 0) ? mCurrentIndex
					: mCurrentIndex - 1;
		} else {
			mCurrentIndex = ((mCurrentIndex + 1) >= mList.get(mSurveyIndex)
					.getQuestionList().size()) ? mCurrentIndex
					: mCurrentIndex + 1;
		}
		// The last question shows the save label, and earlier questions show continue.
		if (!getSaveInterpret()) {
			setSaveBtnText(R.string.save);
		} else {
			setSaveBtnText(R.string.continues);
		}
		// Tells the page which question to display.
		mWebView.loadUrl("javascript:loadQuestion('" + mCurrentIndex + "')");
	}
	
	@Override
	protected boolean onSaveLogger() {
		// Saving is handed to the page's save function.
		mWebView.loadUrl("javascript:save()");
		return true;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result != null) {
			DataPacket<?> dp = (DataPacket<?>) result;
			QuerySurveyWithAdviceResponse response = (QuerySurveyWithAdviceResponse) dp.getResponse();
			// An isIsSuccess value of 1 marks success; any other value, or a null response, leaves
			// mList unchanged.
			if (response != null && response.isIsSuccess() == 1) {
				mList = response.getData();
				fillDataList(null);
			}
		}
	}
	
}
