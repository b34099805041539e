// Stand-in for the Easemob chat SDK: an image message's content (see FileMessageBody).
package com.easemob.chat;

public class ImageMessageBody extends FileMessageBody {

	ImageMessageBody(String remoteUrl) {
		super(remoteUrl);
	}
}
