// Stand-in for ShareSDK: no share platforms are loaded; OnekeyShare shares through Android's own
// send intent.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
