/*
 * Models one pushed message: an ID, send date, text content, optional string arguments and the ID
 * of its status-bar notification, serializable so it can travel in intent extras. parse turns JSON
 * text into a list of messages, and testNotificationMsg builds sample ones.
 */
package com.obmemex.android.notification;

import android.util.Log;

import com.obmemex.android.notification.configuration.AppSettings;
import com.obmemex.java.serialization.Serializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NotificationMessage implements Serializable {
	private static final long serialVersionUID = -5170897439846535706L;

	private long messageId;
	private Date sendDate;
	private String content;
	// argument
	private HashMap<String, String> arguments;

	private int notificationBarID;

	/**
	 * Returns the current time on every call, independent of sendDate.
	 */
	public Date getDateTime() {
		return new Date();
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public HashMap<String, String> getArguments() {
		return arguments;
	}

	/**
	 * Returns null both when no argument map was set and when the key is missing.
	 */
	public String getArgument(String key) {
		return arguments == null ? null : arguments.get(key);
	}

	/**
	 * Any exception is logged and yields an empty list, so bad input does not throw to the caller.
	 */
	protected static ArrayList<NotificationMessage> parse(final String json) {
		ArrayList<NotificationMessage> list;
		try {
			list = Serializer.deserializeJson(json, MessageList.class);
		} catch (Exception e) {
			Log.e("Notification Service", "Message Parsing Failure!\n"
					+ e.toString());
			if (AppSettings.IS_DEBUG) {
				System.out.println("invalid json=" + json);
				e.printStackTrace();
			}
			list = new ArrayList<NotificationMessage>();
		}
		return list;
	}

	/**
	 * A concrete subclass keeps the element type in its generic superclass, which a plain
	 * ArrayList class literal loses to erasure.
	 */
	private static class MessageList extends ArrayList<NotificationMessage> {

		private static final long serialVersionUID = -6062569644338161802L;
	}

	public int getNotificationBarID() {
		return notificationBarID;
	}

	public void setNotificationBarID(int notificationBarID) {
		this.notificationBarID = notificationBarID;
	}

	/**
	 * Example: testNum 2 gives contents "Test Content0" and "Test Content1" with IDs 0 and 1,
	 * while arguments and the bar ID stay unset; a testNum of zero or less gives an empty list.
	 */
	public static ArrayList<NotificationMessage> testNotificationMsg(int testNum) {
		ArrayList<NotificationMessage> msgList = new ArrayList<NotificationMessage>();
		for (int i = 0; i < testNum; i++) {
			NotificationMessage notificationMessage = new NotificationMessage();
			notificationMessage.setContent("Test Content" + i);
			notificationMessage.setMessageId(i);
			notificationMessage.setSendDate(new Date());
			msgList.add(notificationMessage);
		}
		return msgList;
	}
}
