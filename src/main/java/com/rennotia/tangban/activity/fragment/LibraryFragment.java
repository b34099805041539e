/*
 * Shows a disease library in a WebView. Each time the fragment becomes visible it sets up the
 * title-bar back and font buttons and requests library entries for a fixed disease key. onResult
 * loads the first entry's URL and keeps it in mCurRootUrl. The WebView client compares every URL
 * it navigates to against that root to hide or show the back button. The page can call the
 * "reframe" bridge to open a section in SubWebViewActivity. A receiver, registered in
 * onActivityCreated and unregistered in onDestroy, shows the library red dot while the fragment is
 * hidden.
 */
package com.rennotia.tangban.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.HtmlTextZoom;
import com.rennotia.healthcenter.net.bean.health.model.Library;
import com.rennotia.healthcenter.net.bean.health.req.GetLibrary;
import com.rennotia.healthcenter.net.bean.health.resp.GetLibraryResponse;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.SubWebViewActivity;
import com.rennotia.tangban.ui.FontSizeDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class LibraryFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener
{
	
	private View rootView = null;
	private WebView mWebView = null;
	public TextView leftTv = null;
	private TextView rightTv = null;
	private LibraryReceiver receiver;
	
	/**
	 * Text zoom percentage applied to the WebView. It is static, so every instance shares it;
	 * initWebviewAndSettings sets it, with 100 as the default.
	 */
	public static int htmlTextZoom = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Stays empty until a successful library response sets it; the back-button logic and the
	 * bridge's sub-page paths both derive from it.
	 */
	private String mCurRootUrl = "";
	
	/**
	 * The only action LibraryReceiver listens for.
	 */
	public static String RECEIVER_ACTION = "com.rennotia.tangban.library";

	private String diabetesKey = "1d109605-91e3-4a53-9922-81eddde0520e";//糖尿病疾病key
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
			rootView = inflater.inflate(R.layout.fragment_library, container, false);
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			receiver = new LibraryReceiver();
			IntentFilter filter = new IntentFilter(RECEIVER_ACTION);
			// This registration must be matched by the unregisterReceiver call in onDestroy.
			getActivity().registerReceiver(receiver, filter);
			
			setOnFragmentListener();
			initWebviewAndSettings();
		}
		
		private void initWebviewAndSettings()
		{
			mWebView = (WebView) rootView.findViewById(R.id.webview);
				
				WebSettings webSettings = mWebView.getSettings();
				// 设置WebView属性，能够执行Javascript脚本
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(false);
				webSettings.setAllowFileAccess(true);
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				webSettings.setLoadWithOverviewMode(true);
				
				// A stored zoom applies only if it was saved under the current user's key; with no
				// stored entry, or another user's entry, zoom falls back to 100.
				HtmlTextZoom htmlTextZoomEntity = SharedPreferencesUtil.getHtmlTextZoom(getActivity());
				if(htmlTextZoomEntity == null){
					htmlTextZoom = 100;
				}else{
					if(htmlTextZoomEntity.getKey().equals(HCApplication.getInstance().getUserKey())){
						htmlTextZoom = htmlTextZoomEntity.getLibraryZoom();
					}else{
						htmlTextZoom = 100;
					}
				}
				
				webSettings.setTextZoom(htmlTextZoom);
				
				overrideAttribute();
				// "reframe" of the library page: a section opens in SubWebViewActivity, named as
				// that screen names its sub-pages (page "x" with index 1 gives "x-01").
				mWebView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void onClickPostParam(int index, String title) {
						int slash = mCurRootUrl.lastIndexOf('/') + 1, dot = mCurRootUrl.lastIndexOf('.');
						Intent it = new Intent(getActivity(), SubWebViewActivity.class);
						it.putExtra("path", new String[] { mCurRootUrl.substring(0, slash),
								mCurRootUrl.substring(slash, dot) + "-" + String.format("%02d", index), mCurRootUrl.substring(dot) });
						startActivity(it);
					}
				}, "reframe");
	
}

 
private void overrideAttribute()
{
	mWebView.setWebViewClient(new WebViewClient(){
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{  
			// Every link is loaded in this same WebView, and returning true keeps the system from
			// handling it. The back button is hidden only while the URL equals the root (ignoring
			// case).
			if ( (mCurRootUrl != null) && (null != leftTv) )
			{
				if( mCurRootUrl.equalsIgnoreCase(url))
				{
					leftTv.setVisibility(View.GONE);
				}
				else
				{
					leftTv.setVisibility(View.VISIBLE);
				}
			}
			view.loadUrl(url);                      
			return true;      
			
		}  
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Repeats the check when a page finishes loading, so redirects and goBack arrivals
			// also update the back button.
			if ( (mCurRootUrl != null) && (null != leftTv) )
			{
				if( mCurRootUrl.equalsIgnoreCase(url))
				{
					leftTv.setVisibility(View.GONE);
				}
				else
				{
					leftTv.setVisibility(View.VISIBLE);
				}
			}
			
			super.onPageFinished(view, url);
		}
	});
}

@Override
public void onHiddenChanged(boolean hidden)
{
	super.onHiddenChanged(hidden);
	if( !hidden )
	{
		// The title-bar buttons are fetched and wired when the fragment is shown and released when
		// it is hidden, so they are re-wired each time it is shown again.
		setTitle(getResources().getString(R.string.title_library));
		
		if(leftTv == null)
		{
			leftTv = getLeftTextView();
			leftTv.setBackgroundResource(R.drawable.textview_back);
			leftTv.setOnTouchListener(this);
			leftTv.setOnClickListener(this);
		}
		if(rightTv == null)
		{
			rightTv = getRightTextView();
			rightTv.setText(R.string.library05);
			rightTv.setBackgroundResource(R.drawable.textview_button);
			rightTv.setOnTouchListener(this);
			rightTv.setOnClickListener(this);
			rightTv.setVisibility(View.VISIBLE);
		}
		// Passed as "key|name"; getDynamicLibrary sends only the key. The request is sent again
		// each time the fragment is shown.
		getDynamicLibrary(diabetesKey + "|" + getResources().getString(R.string.diabetes));
		getActivity().findViewById(R.id.ivPushLib).setVisibility(View.GONE);
	}
	else
	{
		if(leftTv!=null)
		{
			leftTv.setVisibility(View.GONE);
			leftTv = null;
		}
		if(rightTv!=null)
		{
			rightTv.setVisibility(View.GONE);
			rightTv = null;
		}
	}

}



@Override
public void onClick(View view)
{
	NBSEventTrace.onClickEvent(view);
	
	switch (view.getId())
	{
	case R.id.ivleft:
		// Each press steps one page back; reaching the root hides this button again.
		if (mWebView != null)
		{
			mWebView.goBack();
		}
		break;
	case R.id.tv_right:
		FontSizeDialog myDialog = new FontSizeDialog();
		myDialog.initDialog(getActivity(), mWebView,false);
		myDialog.show();
		
		break;
	default:
		break;
	}
}

@Override
public boolean onTouch(View view, MotionEvent event)
{
	NBSEventTrace.onTouchEvent(view, event);
	// Assumes only TextViews register this listener. Returning false lets onClick still fire after
	// the colour change.
	TextView tv = (TextView) view;
	switch (event.getAction())
	{
	case MotionEvent.ACTION_DOWN:
		tv.setTextColor(Color.parseColor("#97cfea"));
		break;
	case MotionEvent.ACTION_UP:
		tv.setTextColor(Color.WHITE);
		break;
	case MotionEvent.ACTION_CANCEL:
		tv.setTextColor(Color.WHITE);
		break;
	}
	return false;
}

private void getDynamicLibrary(String disease) 
{
	GetLibrary lib = new GetLibrary();
	lib.setCultureCode(Utils.getLocalLanguage());
	
	if(disease!=null && !disease.isEmpty())
	{
		ArrayList<String> list = new ArrayList<String>();
		// Example: "abc|Diabetes" sends the disease id list ["abc"]. With a null or empty
		// argument, the user key is sent instead.
		String key = disease.split("\\|")[0];
		list.add(key);
		
		lib.setDiseaseIdList(list);
		Log.d("disease = "+disease);
	}
	else
	{
		lib.setUserKey(HCApplication.getInstance().getUserKey());
	}
	
	// onResult uses tag 12288 to pick out this request's reply.
	postRequestWithTag("HealthService", lib, 12288);
}

@Override
public void onResult(Object result)
{
	super.onResult(result);
	
	if( result != null )
	{
		DataPacket<?> dp = (DataPacket<?>)result;
		if( 12288 == dp.getTag())
		{
			GetLibraryResponse resp = (GetLibraryResponse)dp.getResponse();
			
			if( resp != null && resp.isIsSuccess() == 1 )
			{
				ArrayList<Library> list = resp.getData();
				if( list != null && list.size()>0 )
				{
					// Only the first entry is used, and only when it is flagged as the root; a
					// non-root first entry loads nothing. An empty list shows a toast.
					if( list.get(0).getIsRoot() == 1 )
					{
						mCurRootUrl = list.get(0).getFullURL();
						mWebView.loadUrl(mCurRootUrl);
					}
				}
				else
				{
					showToast(R.string.library_no_url);
				}
			}
		}
	}

}

@Override
public void onDestroy()
{
	// Matches the registration in onActivityCreated.
	getActivity().unregisterReceiver(receiver);
	super.onDestroy();
}

/**
 * 更新下方疾病小红点
 */
class LibraryReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Any broadcast that carries extras shows the red dot, but only while the fragment is
			// hidden; onHiddenChanged hides the dot again when the fragment is shown.
			if(LibraryFragment.this.isHidden())
				getActivity().findViewById(R.id.ivPushLib).setVisibility(View.VISIBLE);
		}
	}
	
}
}
