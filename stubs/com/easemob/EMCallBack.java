// Stand-in for the chat service SDK's callback: told the outcome of a sign-in.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
