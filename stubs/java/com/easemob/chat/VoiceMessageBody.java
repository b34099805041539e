// Stand-in for the Easemob chat SDK: a voice message's content (see FileMessageBody).
package com.easemob.chat;

public class VoiceMessageBody extends FileMessageBody {

	VoiceMessageBody(String remoteUrl) {
		super(remoteUrl);
	}
}
