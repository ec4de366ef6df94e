/*
 * Static helpers that turn class-path resources or HTTP responses into byte arrays and decode them
 * into Bitmaps, either at full size or scaled toward a requested width. Resource loading goes
 * through loadResourceBytes and readAll, and network loading goes through downloadBytes and
 * readFully. Both paths feed BitmapFactory directly or through decodeScaled. The decoders return
 * null for an empty name or URL and throw IOException when the bytes are missing or can't be
 * decoded. The class also has small manifest, permission, string and logging helpers.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.weldano.tad.AdRenderManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageUtils {

	/**
	 * jar 안에 포함된 SDK 내장 이미지를 읽어 배너 이미지로 사용하는 경우 사용되는 함수
	 * 
	 * @param resource
	 *            클래스패스 상의 리소스 이름
	 */
	static final Bitmap decodeResourceBitmap(String resource) throws IOException {
		// A null or empty resource name returns null instead of throwing.
		if (TextUtils.isEmpty(resource))
			return null;
		byte[] buf = loadResourceBytes(resource);

		if (buf == null) {
			throw new IOException("E0041: image binary == null");
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution.
			options.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
			if (bitmap == null) {
				throw new IOException("E0040: bitmap == null");
			}
			return bitmap;
		}
	}

	static final Bitmap loadScaledBitmap(String resource, int requiredWidth) throws IOException {
		if (TextUtils.isEmpty(resource))
			return null;
		byte[] buf = loadResourceBytes(resource);
		return decodeScaled(buf, requiredWidth);
	}

	private static Bitmap decodeScaled(byte[] buf, int requiredWidth) throws IOException {
		if (buf == null) {
			throw new IOException("E0039: binary == null");
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only decode fills outWidth without allocating any pixels.
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		BitmapFactory.decodeByteArray(buf, 0, buf.length, options);

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// ratio = requiredWidth / sourceWidth + 0.3, with a floor of 0.5. Only when the ratio is
		// at most 1 is the target density DENSITY_HIGH (240) times the ratio; otherwise the image
		// decodes unscaled. Example: required 360 and width 720 give 0.8, a density of 192, and a
		// bitmap 576 pixels wide.
		double scale_double = requiredWidth / (double) options.outWidth;
		scale_double = scale_double + 0.3;
		if (scale_double < 0.5f)
			scale_double = 0.5f;

		// scale by density only when the ratio is at most 1
		if (scale_double <= 1.0f) {
			newOpts.inScaled = true;
			newOpts.inDensity = DisplayMetrics.DENSITY_HIGH;
			// The cast truncates, so a ratio of 0.55 gives a density of 132.
			newOpts.inTargetDensity = (int) (DisplayMetrics.DENSITY_HIGH * scale_double);
		}

		newOpts.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, newOpts);
		if (bitmap == null) {
			throw new IOException("!E0038:bitmap == null");
		}
		return bitmap;
	}

	/**
	 * meta tag로부터 약간의 정보를 얻오는 함수
	 * 
	 * @param context
	 *            [IN]
	 */
	protected final static Bundle getMetaData(Context context) {

		// Returns null for a null context or a failed lookup. Otherwise it returns the manifest
		// meta-data bundle, which can itself be null when the application declares none.
		Bundle info = null;
		if (context != null) {
			Context app = context.getApplicationContext();
			ApplicationInfo ai = null;
			try {
				ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				TadLog.verbose("!E0005: Unknown error to get The ApplicationInfo");
				return info;
			}

			if (ai == null) {
				TadLog.verbose("!E0001:There is not any meta tag in your AndroidManifest.xml");
				return info;
			}

			info = ai.metaData;
		}
		return info;
	}

	public final static void logDisplaySize(int width, int height) {
		TadLog.verbose("!Display dimension size is width=" + width + ", height=" + height);
	}

	static final void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	protected final static void logVersionAndAdId(String version, String adId) {
		TadLog.verbose("!Version is " + version);
		TadLog.verbose("!AD_ID set to " + adId);
	}

	/**
	 * Checks if a string is blank: null, empty, or only whitespace (" ", \r\n, or \t)
	 * <p/>
	 * NOTE: similar to Android's TextUtils.isEmpty(CharSequence) but with added check for whitespace.
	 */
	public static boolean isBlank(final CharSequence cs) {
		int strLen;
		// trim removes leading and trailing characters up to U+0020, so "\t\r\n " counts as blank
		// while "a " does not.
		if (cs == null || (strLen = cs.length()) == 0) {
			return true;
		}
		if (cs.toString().trim().length() > 0) {
			return false;
		}
		return true;
	}

	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}

		return false;
	}

	public static boolean hasPermission(final String packageName, final String permission, final PackageManager packageManager) {
		// PackageManager.checkPermission takes the permission first, then the package name.
		return packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Reads a byte array from an input stream.
	 * 
	 * @param in
	 *          The input stream
	 * @return The byte array
	 * @throws IOException
	 *           If input stream cannot be read.
	 */
	private final static byte[] readFully(InputStream in) throws IOException {
		in = new FullySkippingInputStream(in);
		final ByteArrayOutputStream sOut = new ByteArrayOutputStream(5 * 1024);
		try {
			int count;
			byte[] buffer = new byte[5 * 1024];
			// Loops until read returns -1; the 5 KB starting buffer of the output stream grows as
			// needed.
			while ((count = in.read(buffer)) >= 0) {
				sOut.write(buffer, 0, count);
			}
			return sOut.toByteArray();
		} finally {
			if (sOut != null) {
				sOut.close();
			}
		}
	}

	/**
	 * Downloads an image from a web server and converts it into a bitmap image.
	 * 
	 * @param url
	 *          The URL of the image
	 * @throws java.io.IOException
	 */
	static Bitmap downloadBitmap(String url) throws IOException {

		// A URL that is only whitespace also returns null.
		if (url == null || url.trim().equals("")) {
			return null;
		}

		byte[] buf = downloadBytes(url);
		if (buf == null) {
			throw new IOException("!E0037: binary == null");
		} else {
			Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
			if (bitmap == null) {
				throw new IOException("!E0036: bitmap == null");
			}
			return bitmap;
		}
	}

	/**
	 * Downloads an image and scales it for the required width.
	 * 
	 * @throws IOException
	 */
	static Bitmap downloadScaledBitmap(String url, int requiredWidth) throws IOException {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(url) || url.trim().equals(""))
			return bitmap;

		byte[] imageBuffer = downloadBytes(url);
		// decodeScaled throws IOException when downloadBytes returned null.
		bitmap = decodeScaled(imageBuffer, requiredWidth);

		return bitmap;
	}

	private final static byte[] readAll(InputStream in) throws IOException {
		final ByteArrayOutputStream sOut = new ByteArrayOutputStream(5 * 1024);
		try {
			int count;
			byte[] data = new byte[5 * 1024];
			while ((count = in.read(data)) >= 0) {
				sOut.write(data, 0, count);
			}
			return sOut.toByteArray();
		} finally {
			if (sOut != null) {
				sOut.close();
			}
		}
	}

	private final static byte[] loadResourceBytes(String resource) throws IOException {

		byte[] buf = null;

		if (!TextUtils.isEmpty(resource)) {

			InputStream in = null;
			try {
				in = AdRenderManager.class.getClassLoader().getResource(resource).openStream();
				if (in != null) {
					buf = readAll(in);
				}
			} catch (IOException e) {
				throw e;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return buf;
	}

	private static byte[] downloadBytes(String url) throws IOException {
		byte[] contents = null;

		if (TextUtils.isEmpty(url))
			return contents;

		InputStream in = null;
		HttpURLConnection conn = null;
		boolean doError = false;
		try {
			URL conUrl = new URL(url);
			conn = (HttpURLConnection) conUrl.openConnection();
			// Connect and read timeouts are 10 seconds each.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.connect();

			TadLog.verbose(">reqeust contents");
			// Only 200 responses are read. Any other status, or any Throwable while connecting or
			// reading, sets doError, so the method throws IOException after cleanup instead of
			// returning null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				contents = readFully(in);
				TadLog.verbose("<receive contents");
			} else {
				doError = true;
			}
		} catch (Throwable e) {
			doError = true;
			TadLog.error("!E0035:failed to connect to the server to get images=" + url, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Thrown only after the finally block has closed the stream and disconnected.
		if (doError)
			throw new IOException("!E0034: failed to connect the server to get banner image=" + url);

		return contents;
	}
}
