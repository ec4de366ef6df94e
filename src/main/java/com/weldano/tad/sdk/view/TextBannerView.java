/*
 * Builds a one-row text banner: a rounded-corner icon at the left, a scrolling title and a
 * scrolling sub-text to its right, over a tiled background chosen by index. The constructor links
 * the ExposureTracker to this view, then setupContent computes sizes from the shorter screen side
 * before loading bitmaps and adding children, whose layout params read those sizes. Visibility,
 * focus, timer and exposure calls are forwarded to the tracker, clicks go to the ActionHandler
 * with the current orientation, and the bitmaps go back to BitmapManager on detach.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.AdTextData;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BitmapManager;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.landing.ActionHandler;

import java.io.IOException;

/**
 * 텍스트 배너뷰.
 * 
 */
public class TextBannerView extends RelativeLayout implements View.OnClickListener, AdViewCallbacks {
	@SuppressWarnings("unused")
	private final boolean enabled;
	private boolean loaded;
	/**
	 * Receives the forwarded visibility, focus and timer events; it must be non-null, since the
	 * constructor calls it directly.
	 */
	ExposureTracker contentDelegate;

	private Bitmap backgroundBitmap;
	private Bitmap iconBitmap;

	/**
	 * layoutWidth and bannerHeight are set in applyScreenSizes and written onto the layout params
	 * on every getLayoutParams call.
	 */
	private int layoutWidth;
	private int bannerHeight;
	private int sideMargin;
	private int iconSize;

	private int titleTopMargin;
	private float titleTextSize;
	private int subTopMargin;
	private float subTextSize;

	private ImageView iconView;


	/**
	 * Updated on each size change by setPortraitFlag and read by onClick to choose orientation 1
	 * or 0.
	 */
	private boolean isPortrait;
	private ActionHandler listener;

	/**
	 * Instantiates a new text banner view.
	 * 
	 * @param context
	 *            the context
	 * @param bannerData
	 *            the banner data
	 * @param actionHandler
	 *            the action handler
	 * @param delegate
	 *            the delegate
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InterruptedException
	 *             if loading the background is interrupted
	 */
	public TextBannerView(Context context, AdTextData bannerData, ActionHandler actionHandler,
			ExposureTracker delegate) throws IOException, InterruptedException {
		super(context);

		enabled = false;
		loaded = false;

		contentDelegate = delegate;
		// The tracker is assigned before setupContent, which calls setDurationOfExposure on it.
		contentDelegate.setTargetView(this);

		setPadding(0, 0, 0, 0);

		listener = actionHandler;
		setOnClickListener(this);

		setupContent(bannerData);
	}

	/**
	 * Divides by screen density, e.g. 20 px at density 2.0 gives 10; setTextSize reads that as
	 * scaled pixels, roughly 20 px again at the default font scale.
	 */
	private float toDp(float px) {
		DisplayMetrics mtr = getResources().getDisplayMetrics();
		return px / mtr.density;
	}

	/**
	 * Paints an opaque rounded rectangle on a cleared ARGB_8888 canvas, then draws the source with
	 * SRC_IN so only pixels inside the rectangle remain. Corners outside the radius are
	 * transparent, and the source is left untouched for the caller to release.
	 */
	private Bitmap roundCorners(Bitmap bitmap, int pixels) {
		Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);

		Paint paint = new Paint();

		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float roundCornerPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		canvas.drawRoundRect(rect, roundCornerPx, roundCornerPx, paint);

		Xfermode xm = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		paint.setXfermode(xm);

		canvas.drawBitmap(bitmap, 0, 0, paint);

		return dest;
	}

	private void applyScreenSizes() {
		DisplayMetrics mtr = getResources().getDisplayMetrics();
		int screenWidth = 0;
		// The shorter side is used, so sizes do not change with orientation; e.g. 1080 x 1920
		// gives 1080, which falls into the last branch.
		if (mtr.widthPixels < mtr.heightPixels) {
			screenWidth = mtr.widthPixels;
		} else {
			screenWidth = mtr.heightPixels;
		}

		// 배너 높이의 제한된 픽셀크기를 구한다.
		bannerHeight = SdkConfig.computeIconSize(screenWidth);
		layoutWidth = screenWidth;

		// Bucket bounds are inclusive; e.g. a shorter side of 480 gives margin 6, title 20,
		// sub-text 18 and a 60-pixel icon.
		if (screenWidth <= 240) {
			sideMargin = 3;
			titleTopMargin = 7;
			titleTextSize = 18;
			subTopMargin = 1;
			subTextSize = 16;
			iconSize = 30;
		} else if (screenWidth <= 320) {
			sideMargin = 5;
			titleTopMargin = 9;
			titleTextSize = 19;
			subTopMargin = 2;
			subTextSize = 17;
			iconSize = 40;
		} else if (screenWidth <= 480) {
			sideMargin = 6;
			titleTopMargin = 10;
			titleTextSize = 20;
			subTopMargin = 2;
			subTextSize = 18;
			iconSize = 60;
		} else if (screenWidth <= 600) {
			sideMargin = 8;
			titleTopMargin = 17;
			titleTextSize = 25;
			subTopMargin = 4;
			subTextSize = 21;
			iconSize = 75;
		} else if (screenWidth <= 640) {
			sideMargin = 8;
			titleTopMargin = 19;
			titleTextSize = 24;
			subTopMargin = 3;
			subTextSize = 22;
			iconSize = 80;
		} else if (screenWidth <= 768) {
			sideMargin = 10;
			titleTopMargin = 24;
			titleTextSize = 32;
			subTopMargin = 6;
			subTextSize = 22;
			iconSize = 96;
		} else {
			sideMargin = 10;
			titleTopMargin = 10;
			titleTextSize = 36;
			subTopMargin = 6;
			subTextSize = 28;
			iconSize = 100;
		}
	}

	private void loadBackground(int index) throws IOException, InterruptedException {
		try {
			// The index is zero-padded to two digits, e.g. index 3 gives the name ending in
			// _03.png.
			String resourceName = String.format("assets/ret_ad_textbanner_bg_%02d.png", index);
			backgroundBitmap = BitmapManager.getInstance().loadBitmap(resourceName);
		} catch (IOException e) {
			TadLog.error("!E0032: background.bitmap", e);
			// The assignment did not happen, so this releases whatever the field held before; the
			// rethrow makes the constructor fail.
			BitmapManager.getInstance().releaseBitmap(backgroundBitmap);
			throw e;
		} catch (InterruptedException e) {
			TadLog.error("!E0125: background.bitmap.InterruptedException", e);
			BitmapManager.getInstance().releaseBitmap(backgroundBitmap);
			throw e;
		}

		// A null bitmap leaves the default background; otherwise the image repeats in both
		// directions to fill the banner.
		if (backgroundBitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(backgroundBitmap);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			setBackgroundDrawable(drawable);
		}
	}

	private void setupContent(AdTextData content) throws IOException, InterruptedException {
		// The duration is given in seconds and converted to milliseconds, e.g. 5 becomes 5000.
		setDurationOfExposure(content.getDuration() * 1000);

		// Sizes must be computed before any child is added, since the icon and text layout params
		// use iconSize, the margins and bannerHeight.
		applyScreenSizes();

		loadBackground(content.getBackgroundIndex());

		addIcon(content);

		addTitle(content.getTitle(), content.getTitleColor());

		addSubText(content.getSubText(), content.getSubTextColor());
	}

	private void addTitle(String text, int color) {
		TextView textView = new TextView(getContext());
		// Ids 29954, 29956 and 29957 link the children through RelativeLayout rules: the title
		// sits right of the icon, and the sub-text sits below the title and right of the icon.
		textView.setId(29956);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The view must be selected for the marquee to scroll, and a repeat limit of -1 keeps it
		// scrolling with no end.
		textView.setSelected(true);
		textView.setMarqueeRepeatLimit(-1);
		textView.setText(text);

		textView.setTextSize(toDp(titleTextSize));
		textView.setTextColor(color);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = titleTopMargin;
		// The right margin equals the banner height, which leaves a square strip free at the right
		// end.
		lp.rightMargin = bannerHeight;
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.RIGHT_OF, 29954);
		addView(textView, lp);
	}

	private void setPortraitFlag(boolean changed, boolean manual) {
		// When changed is true, manual is taken as-is; otherwise the display metrics decide, with
		// narrower-than-tall meaning portrait. refreshLayout passes false, so in practice the
		// metrics decide.
		int orientation = this.portraitOrientation();
		if (changed) {
			this.isPortrait = manual;
			return;
		}
		switch (orientation) {
		case 1: {
			this.isPortrait = true;
			break;
		}
		default: {
			this.isPortrait = false;
		}
		}
	}

	private void refreshLayout() {
		this.setPortraitFlag(false, false);
	}

	private void addIcon(AdTextData bannerData) {
		// A null icon, from a failed fetch, means no icon view and no view with id 29954.
		iconBitmap = fetchIcon(bannerData);
		if (iconBitmap != null) {
			iconView = new ImageView(getContext());
			iconView.setId(29954);
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			iconView.setImageBitmap(iconBitmap);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					iconSize, iconSize);
			lp.leftMargin = sideMargin;
			lp.rightMargin = sideMargin;
			// Centres the icon vertically within a banner bannerHeight high, e.g. (100 - 60) / 2 = 20.
			lp.topMargin = (bannerHeight - iconSize) / 2;
			lp.bottomMargin = (bannerHeight - iconSize) / 2;
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			addView(iconView, lp);
		}
	}

	private void addSubText(String text, int color) {
		TadMarqueeTextView textView = new TadMarqueeTextView(getContext());
		textView.setId(29957);

		textView.setSelected(true);
		textView.setText(text);

		textView.setTextSize(toDp(subTextSize));
		textView.setTextColor(color);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = subTopMargin;
		lp.rightMargin = bannerHeight;
		lp.addRule(RelativeLayout.BELOW, 29956);
		lp.addRule(RelativeLayout.RIGHT_OF, 29954);
		addView(textView, lp);
	}

	/**
	 * Returns 1 only when width is less than height; a square display counts as 0.
	 */
	private final int portraitOrientation() {
		DisplayMetrics mtr = getResources().getDisplayMetrics();
		if (mtr.widthPixels < mtr.heightPixels) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Any Throwable, including running out of memory while copying, is logged and yields null. The
	 * finally step releases whatever bannerData still holds: after success the cleared reference,
	 * after a failure the original bitmap.
	 */
	private Bitmap fetchIcon(AdTextData bannerData) {
		try {
			Bitmap orig = bannerData.getIconBitmap();

			Bitmap bmp = roundCorners(orig, 10);

			// 원본은 더 이상 쓰지 않으므로 BitmapManager에 반환한다.
			BitmapManager.getInstance().releaseBitmap(orig);
			bannerData.setIconBitmap(null);

			return bmp;
		} catch (Throwable e) {
			TadLog.error("!E0031: Textbanner.fetching failed", e);
		} finally {
			BitmapManager.getInstance().releaseBitmap(bannerData.getIconBitmap());
		}

		return null;
	}

	/**
	 * Each read forces the banner to be screen-wide and bannerHeight high.
	 */
	@Override
	public LayoutParams getLayoutParams() {
		// Returns null when no params are set yet; otherwise each read overwrites height and width
		// with the computed sizes.
		ViewGroup.LayoutParams res = super.getLayoutParams();
		if (res != null) {
			res.height = bannerHeight;
			res.width = layoutWidth;
		}

		return (LayoutParams) res;
	}

	/**
	 * The orientation is set before handleClick so the handler acts on it.
	 */
	public void onClick(View clickView) {
		if (listener != null) {
			if (isPortrait) {
				listener.setOrientation(1);
			} else {
				listener.setOrientation(0);
			}
			listener.handleClick();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// The image is detached from the view before its bitmap is released, and the background is
		// cleared before its bitmap is released.
		if (iconView != null) {
			iconView.setImageDrawable(null);
		}

		BitmapManager.getInstance().releaseBitmap(iconBitmap);
		iconBitmap = null;

		setBackgroundDrawable(null);
		BitmapManager.getInstance().releaseBitmap(backgroundBitmap);
		backgroundBitmap = null;

		super.onDetachedFromWindow();
	}

	public void onRollingViewVisibilityChanged(View shown, int childCount) {
		contentDelegate.onRollingViewVisibilityChanged(shown, childCount);

		// 자신의 부모가 표시된 롤링뷰이고 롤링뷰의 자식이 둘 이상일 때만 ActionHandler에 알린다.
		if (listener != null && shown == getParent() && childCount > 1) {
			listener.notifyRolling();
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		// Each size change, such as after rotation, recomputes isPortrait from the current
		// metrics.
		refreshLayout();
		super.onSizeChanged(width, height, oldw, oldh);
	}

	public void onVisibilityChanged(View changedView, int visibility) {
		contentDelegate.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		contentDelegate.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		contentDelegate.onWindowVisibilityChanged(visibility);
	}

	public void pause() {
	}

	/**
	 * The rolling view and its timer handler call this on each child to restart its exposure
	 * timing.
	 */
	public void refreshTimer() {
		contentDelegate.refreshTimer();
	}

	public AdResourceType resourceType() {
		return AdResourceType.Remote;
	}

	/**
	 * Inside a rolling view this receives that view's total duration divided by its child count.
	 */
	public void setDurationOfExposure(int durationMillis) {
		contentDelegate.setDurationOfExposure(durationMillis);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Explicit visibility changes are also reported to the tracker, with this view as the
		// changed view.
		contentDelegate.onVisibilityChanged(this, visibility);
	}

	public AdType type() {
		return AdType.Text;
	}
}
