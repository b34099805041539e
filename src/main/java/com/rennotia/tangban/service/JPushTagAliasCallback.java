/*
 * Receives JPush results for setting the tag and alias and only logs them: code 0 as success, 6002
 * as a timeout (plus a note when TBUtils reports no connection), and any other code as an error.
 * Nothing is retried here.
 */
package com.rennotia.tangban.service;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.rennotia.tangban.TBUtils;

import java.util.Set;

public class JPushTagAliasCallback implements TagAliasCallback {

		private static final String TAG = "JPsuh";
		private Context mContext;
		
		public JPushTagAliasCallback(Context context){
			
			this.mContext = context;
		}
		
		@Override
		public void gotResult(int code, String arg1, Set<String> arg2) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			// 6002 is logged as a timeout. The connectivity check tells an offline device apart
			// from a slow response.
			case 6002:
				
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (!TBUtils.isConnected(mContext)) {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	}
