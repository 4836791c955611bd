package com.example.courierapp.wxapi;

/**
 * Text of a share: a title and the content.
 */
public class ShareContent {
	private String title;
	private String content;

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
}
