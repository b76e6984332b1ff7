// Stand-in for the share library's ShareModel (a social-share service's value type): what is to be shared.
package com.tsou.share.library;

public class ShareModel {
	private String mTitle;
	private String mUrl;
	private String mContent;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}
}
