// Stand-in for the Easemob chat SDK: the content of a received message that carries a file. The
// stand-in transport moves no files: it carries the file's remote URL, and the app fetches the
// file itself (there is no local copy).
package com.easemob.chat;

public abstract class FileMessageBody extends MessageBody {

	private final String fileName;
	private final String localUrl;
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
