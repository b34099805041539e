// Stand-in for the Easemob chat SDK: told how an asynchronous chat call ended.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
