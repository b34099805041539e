// Stand-in for the Easemob chat SDK: the content of a received message that carries a file. The
// transport carries the file's remote URL; the chat manager stores a received voice message's file
// and gives its local path (else the local path is "").
package com.easemob.chat;

public abstract class FileMessageBody extends MessageBody {

	private final String fileName;
	String localUrl;
	private final String remoteUrl;

	FileMessageBody(String remoteUrl) {
		this.fileName = remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1);
		this.localUrl = "";
		this.remoteUrl = remoteUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	@Override
	String toWire() {
		return remoteUrl;
	}
}
