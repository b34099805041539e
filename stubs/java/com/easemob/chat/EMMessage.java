// Stand-in for the Easemob chat SDK: one chat message (sender, receiver, time, kind, body,
// direction, status and its read/listened marks).
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public Direct direct;
	public Status status = Status.CREATE;
	/** Set once the read ack for a received message has gone out. */
	public boolean isAcked;

	private final Type type;
	private String from;
	private String to;
	private String msgId;
	private long msgTime;
	private MessageBody body;
	private ChatType chatType = ChatType.Chat;
	private boolean listened;
	boolean unread;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/** A message from the logged-in user; give it a body and a receiver (setReceipt). */
	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage(type, Direct.SEND);
		m.from = EMChatManager.getInstance().getCurrentUser();
		m.msgId = UUID.randomUUID().toString();
		m.msgTime = System.currentTimeMillis();
		return m;
	}

	static EMMessage createReceiveMessage(Type type, String from, String to, String msgId, long msgTime, MessageBody body) {
		EMMessage m = new EMMessage(type, Direct.RECEIVE);
		m.from = from;
		m.to = to;
		m.msgId = msgId;
		m.msgTime = msgTime;
		m.body = body;
		m.status = Status.SUCCESS;
		m.unread = true;
		return m;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public boolean isListened() {
		return listened;
	}

	void setListened(boolean listened) {
		this.listened = listened;
	}

	/** The stand-in transport carries no extra attributes, so every one has its default. */
	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		return defaultValue;
	}
}
