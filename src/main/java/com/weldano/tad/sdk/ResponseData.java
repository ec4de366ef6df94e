package com.weldano.tad.sdk;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 광고 요청의 응답: 광고 세션들(getIndex 순서), 롤링 횟수, 전체 노출 시간, 그리고 live update로 받을
 * SDK의 버전과 주소. ResponseParser가 채운다.
 */
public class ResponseData {
	private final List<AdSession> sessions = new ArrayList<AdSession>();
	private int rollingCount;
	/** 전체 노출 시간(초) */
	private int totalDuration;
	private String sdkVersion;
	private String sdkUrl;

	/**
	 * index 순서를 지키며 넣는다. 같은 index는 들어온 순서대로 놓인다.
	 */
	public void addSession(AdSession session) {
		// Walks back past sessions with a strictly greater index. Example: with indexes [1,3,3],
		// adding 2 gives [1,2,3,3]; adding another 3 goes last.
		int at = sessions.size();
		while (at > 0 && sessions.get(at - 1).getIndex() > session.getIndex()) {
			at--;
		}
		sessions.add(at, session);
	}

	public int getBannerCount() {
		return sessions.size();
	}

	public AdSession getSession(int index) {
		return sessions.get(index);
	}

	public Iterator<AdSession> sessionIterator() {
		// Iterates the live list, so adding a session meanwhile throws
		// ConcurrentModificationException.
		return sessions.iterator();
	}

	public int getRollingCount() {
		return rollingCount;
	}

	public void setRollingCount(int rollingCount) {
		this.rollingCount = rollingCount;
	}

	public int getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getSdkUrl() {
		return sdkUrl;
	}

	public void setLiveUpdate(String sdkVersion, String sdkUrl) {
		this.sdkVersion = sdkVersion;
		this.sdkUrl = sdkUrl;
	}

	/**
	 * 세션들의 이미지를 받는다: 이미지 광고는 primary, secondary 이미지를 화면 폭에 맞춰, 텍스트 광고는
	 * 아이콘을. 주소가 빈 이미지는 받지 않는다. 스레드가 interrupt되면 다음 세션 전에 멈춘다.
	 */
	public void download(Context context) throws IOException, InterruptedException {
		// Pixel width in the current orientation, read once for all sessions.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		for (AdSession session : sessions) {
			// Thread.interrupted() clears the flag before the exception is thrown.
			if (Thread.interrupted()) {
				throw new InterruptedException("!E0126: download interrupted");
			}
			if (session instanceof AdImageData) {
				AdImageData image = (AdImageData) session;
				image.setMainBitmap(ImageUtils.downloadScaledBitmap(image.getPrimaryImage(), width));
				image.setSubBitmap(ImageUtils.downloadScaledBitmap(image.getSecondaryImage(), width));
			} else if (session instanceof AdTextData) {
				AdTextData text = (AdTextData) session;
				text.setIconBitmap(ImageUtils.downloadBitmap(text.getIconUrl()));
			}
		}
	}
}
