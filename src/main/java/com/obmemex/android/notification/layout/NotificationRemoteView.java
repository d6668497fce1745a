/*
 * Declares paired getters and setters for a notification view's icon id, title, content text and
 * date.
 */
package com.obmemex.android.notification.layout;

import java.util.Date;

public interface NotificationRemoteView {
	public int getIcon();
	
	public String getTitle();

	public String getContent();

	public Date getDateTime();

	public void setIcon(int icon);
	
	public void setTitle(String title);

	public void setContent(String content);

	public void setDateTime(Date date);
}
