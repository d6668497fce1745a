package com.renverex.nwffmobile.pages.contact;

/**
 * One chat message. Type 0 is this user's own message, 1 the other side's; time is "HH:mm:ss".
 */
public class MessageVo {
	private int type;
	private String content;
	private String time;

	public MessageVo(int type, String content, String time) {
		this.type = type;
		this.content = content;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
