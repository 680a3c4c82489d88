/*
 * Holds one notification's title, body text and int type, each read and written through plain
 * accessors. Nothing here restricts the values that type may take.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A notification.
 */
public class MessageEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
