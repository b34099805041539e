// Stand-in for the Easemob chat SDK's chat manager. It keeps the logged-in user's conversations in
// memory and carries messages through the app's stand-in server (stubs/server):
//
//   POST <Protocols.BaseUrl>/chat/send          body: one message as JSON; any 2xx reply = sent
//   GET  <Protocols.BaseUrl>/chat/fetch?user=<user>
//                                               reply: JSON array of the messages sent to <user>
//                                               that it has not fetched yet, oldest first
//
//   message JSON: {"from":"...","to":"...","type":"TXT|IMAGE|VOICE|...","text":"...",
//                  "time":<epoch ms>,"msgId":"..."}   (text: the words, or a file's URL)
//
// While a user is logged in a background thread fetches every few seconds (and at once on login
// and activityResumed). Each new message goes into the conversation with its sender and the
// registered listeners get EventNewMessage with it. A received voice message's file is fetched
// from <Protocols.BaseUrl><its remote URL> and stored in the user's folder under java.io.tmpdir.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.google.gson.Gson;
import com.rennotia.healthcenter.net.engine.Protocols;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {

	static final long POLL_MS = 3000;

	/** The message as it travels. */
	static class Wire {
		String from;
		String to;
		String type;
		String text;
		long time;
		String msgId;
	}

	private static final EMChatManager instance = new EMChatManager();

	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final Map<EMEventListener, Set<EMNotifierEvent.Event>> listeners = new ConcurrentHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
	private final Gson gson = new Gson();
	private final Object pollLock = new Object();
	private volatile String currentUser;
	private Thread poller;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** No password check: the stand-in server keeps no chat accounts. */
	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.length() == 0) {
			if (callback != null) {
				callback.onError(-1, "no user name");
			}
			return;
		}
		synchronized (pollLock) {
			if (!userName.equals(currentUser)) {
				conversations.clear();
			}
			currentUser = userName;
			if (poller == null) {
				poller = new Thread(new Runnable() {
					public void run() {
						poll(Thread.currentThread());
					}
				}, "chat-fetch");
				poller.setDaemon(true);
				poller.start();
			}
			pollLock.notifyAll();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Ends the session: fetching stops, its conversations and listeners go. */
	public void logout(EMCallBack callback) {
		synchronized (pollLock) {
			currentUser = null;
			poller = null;
			conversations.clear();
			listeners.clear();
			pollLock.notifyAll();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** A copy, so the fetch thread can go on adding while the caller reads it. */
	public Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(conversations);
	}

	public EMConversation getConversation(String userName) {
		synchronized (conversations) {
			EMConversation c = conversations.get(userName);
			if (c == null) {
				c = new EMConversation(userName);
				conversations.put(userName, c);
			}
			return c;
		}
	}

	/** Adds the message to its conversation and posts it off the calling thread. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		getConversation(message.getTo()).addMessage(message);
		message.status = EMMessage.Status.INPROGRESS;
		new Thread(new Runnable() {
			public void run() {
				Wire w = new Wire();
				w.from = message.getFrom();
				w.to = message.getTo();
				w.type = message.getType().name();
				w.text = message.getBody() == null ? "" : message.getBody().toWire();
				w.time = message.getMsgTime();
				w.msgId = message.getMsgId();
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(Protocols.BaseUrl + "/chat/send").openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = con.getOutputStream();
					out.write(gson.toJson(w).getBytes("UTF-8"));
					out.close();
					int code = con.getResponseCode();
					con.disconnect();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code);
					}
					message.status = EMMessage.Status.SUCCESS;
					if (callback != null) {
						callback.onSuccess();
					}
				} catch (IOException e) {
					message.status = EMMessage.Status.FAIL;
					if (callback != null) {
						callback.onError(-1, e.toString());
					}
				}
			}
		}, "chat-send").start();
	}

	/**
	 * Fetches the messages waiting on the server for the logged-in user, files the new ones in
	 * their conversations and tells the listeners. Returns how many were new.
	 */
	public int fetchNewMessages() throws IOException {
		String user = currentUser;
		if (user == null) {
			return 0;
		}
		HttpURLConnection con = (HttpURLConnection) new URL(Protocols.BaseUrl + "/chat/fetch?user="
				+ URLEncoder.encode(user, "UTF-8")).openConnection();
		String json;
		try {
			if (con.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + con.getResponseCode());
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			json = buf.toString("UTF-8");
		} finally {
			con.disconnect();
		}
		Wire[] wires = gson.fromJson(json, Wire[].class);
		int added = 0;
		for (Wire w : wires == null ? new Wire[0] : wires) {
			if (!user.equals(currentUser)) {
				break;
			}
			EMMessage.Type type = EMMessage.Type.TXT;
			for (EMMessage.Type t : EMMessage.Type.values()) {
				if (t.name().equals(w.type)) {
					type = t;
				}
			}
			String text = w.text == null ? "" : w.text;
			MessageBody body;
			if (type == EMMessage.Type.IMAGE) {
				body = new ImageMessageBody(text);
			} else if (type == EMMessage.Type.VOICE) {
				body = new VoiceMessageBody(text);
			} else {
				body = new TextMessageBody(text);
			}
			EMMessage m = EMMessage.createReceiveMessage(type, w.from, w.to,
					w.msgId != null ? w.msgId : w.from + "-" + w.time, w.time, body);
			if (body instanceof VoiceMessageBody && !store((VoiceMessageBody) body)) {
				m.status = EMMessage.Status.FAIL;
			}
			if (getConversation(w.from).addMessage(m)) {
				added++;
				notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, m));
			}
		}
		return added;
	}

	private void poll(Thread self) {
		while (true) {
			synchronized (pollLock) {
				if (poller != self) {
					return;
				}
			}
			try {
				fetchNewMessages();
			} catch (Exception e) {
				// server not reachable or bad reply: try again next round
			}
			synchronized (pollLock) {
				if (poller != self) {
					return;
				}
				try {
					pollLock.wait(POLL_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private void notifyListeners(EMNotifierEvent event) {
		for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> e : listeners.entrySet()) {
			if (e.getValue().isEmpty() || e.getValue().contains(event.getEvent())) {
				e.getKey().onEvent(event);
			}
		}
	}

	/** The listener gets the events named (all events when none are named). */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, new HashSet<EMNotifierEvent.Event>(events == null ? Arrays.<EMNotifierEvent.Event>asList() : Arrays.asList(events)));
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** The app is in front again: fetch at once. */
	public void activityResumed() {
		synchronized (pollLock) {
			pollLock.notifyAll();
		}
	}

	/** Marks that received message as read. */
	public void ackMessageRead(String from, String msgId) {
		EMConversation c = conversations.get(from);
		if (c != null) {
			for (EMMessage m : c.getAllMessages()) {
				if (m.getMsgId().equals(msgId)) {
					m.unread = false;
				}
			}
		}
	}

	public void setMessageListened(EMMessage message) {
		message.setListened(true);
	}

	/** Fetches a received message's file again. */
	public void asyncFetchMessage(EMMessage message) {
		boolean stored = !(message.getBody() instanceof VoiceMessageBody) || store((VoiceMessageBody) message.getBody());
		message.status = stored ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
	}

	/** Stores the file of a received message from the server and sets its local path; false if it can't. */
	private boolean store(FileMessageBody body) {
		File f = new File(new File(System.getProperty("java.io.tmpdir"), "chat/" + currentUser), body.getFileName());
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(Protocols.BaseUrl + body.getRemoteUrl()).openConnection();
			try {
				if (con.getResponseCode() / 100 != 2) {
					return false;
				}
				f.getParentFile().mkdirs();
				InputStream in = con.getInputStream();
				Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				in.close();
			} finally {
				con.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
		body.localUrl = f.getPath();
		return true;
	}
}
