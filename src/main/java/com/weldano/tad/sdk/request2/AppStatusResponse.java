/*
 * Holds the fields of a parsed application status reply. Subclasses supply parseMessage, and
 * applyMessage is the entry point that checks the input before delegating to it. Until parsing
 * runs, the status is E and the category is "", while both resource IDs and the private mode stay
 * null.
 */
package com.weldano.tad.sdk.request2;

import android.text.TextUtils;

import com.weldano.tad.sdk.exception.RequestException;

public abstract class AppStatusResponse {

	private AppStatus status;

	private String categoryId;

	private String bannerResourceId;

	private String fullResourceId;

	private String privateMode;

	/**
	 * Defaults to E so that an unparsed response counts as an error in AppStatus.logStatusInfo.
	 */
	public AppStatusResponse() {
		setStatus(AppStatus.E);
		setCategoryId("");
	}

	/**
	 * Rejects a null target or a null or empty message before parsing, so parseMessage is never
	 * given such input on this path.
	 */
	public static final void applyMessage(AppStatusResponse ctx,
			final String msg) throws RequestException {
		if (ctx == null || TextUtils.isEmpty(msg)) {
			throw new RequestException("!ctx == null || " + "msg== null || "
					+ "msg.length()<1");
		}
		ctx.parseMessage(msg);
	}

	abstract void parseMessage(final String msg) throws RequestException;

	public AppStatus getStatus() {
		return status;
	}

	public void setStatus(final AppStatus status) {
		this.status = status;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(final String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public String toString() {
		// Writes one key=value pair per line, and any null field prints as "null".
		StringBuffer buf = new StringBuffer();
		buf.append("applicationStatus").append('=').append(status).append('\n');
		buf.append("applicationCategoryId").append('=').append(categoryId)
				.append('\n');
		buf.append("resourceIdForBanner").append('=').append(bannerResourceId)
				.append('\n');
		buf.append("resourceIdForFullPageBanner").append('=')
				.append(fullResourceId).append('\n');
		buf.append("modePrivate").append('=').append(privateMode);
		return buf.toString();
	}

	public String getPrivateMode() {
		return privateMode;
	}

	public void setPrivateMode(String privateMode) {
		this.privateMode = privateMode;
	}

	public String getBannerResourceId() {
		return bannerResourceId;
	}

	public void setBannerResourceId(String bannerResourceId) {
		this.bannerResourceId = bannerResourceId;
	}

	public String getFullResourceId() {
		return fullResourceId;
	}

	public void setFullResourceId(String fullResourceId) {
		this.fullResourceId = fullResourceId;
	}

}
