/*
 * Submit answer: five cashHb strings (ID, URL, title, description, image URL) in addition to
 * returnValue. Gson leaves any of them null when the JSON omits it.
 */
package com.example.courierapp.leavemessage.obj;

public class SubmitMessageResult extends BaseResult {
	private String cashHbId;
	private String cashHbUrl;
	private String cashHbTitle;
	private String cashHbDescription;
	private String cashHbImageUrl;

	public String getCashHbId() {
		return cashHbId;
	}

	public String getCashHbUrl() {
		return cashHbUrl;
	}

	public String getCashHbTitle() {
		return cashHbTitle;
	}

	public String getCashHbDescription() {
		return cashHbDescription;
	}

	public String getCashHbImageUrl() {
		return cashHbImageUrl;
	}
}
