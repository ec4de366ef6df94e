/*
 * Builds a full-page image banner inside a FullPageBannerLayout that the caller supplies. Callers
 * set the container, banner data and click listener through the setters, then call the inherited
 * display, whose prepare step raises notReady when the data or the container is null. doDisplay
 * then creates the image view, places a close button over its top-right corner, and attaches the
 * shared FullPagePopup logo at the bottom left of the same container. Everything is held in one
 * shared instance, so settings carry over from one display to the next.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdImageData;
import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.AdSession;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.landing.ActionHandler;
import com.weldano.tad.sdk.landing.ActionHandlerFactory;

import java.io.IOException;

/**
 * Fullpage 배너 처리 로직 클래스
 * 
 */
public class FullPageBannerLoader extends BannerBase {
	/**
	 * Shared instance returned by getInstance; its fields keep their values between displays until
	 * a setter replaces them.
	 */
	private static final FullPageBannerLoader instance = new FullPageBannerLoader();
	
	FullPageBannerLayout fullPageLayout;
	int maxCount = 2;
	/** 모든 값이 세팅되어졌는지 판단하는 flag */
	boolean notReady;
	/** 배너정보 */
	private AdSession bannerInfo;
	/** 클릭 리스너 */
	private View.OnClickListener click;
	
	FullPageBannerLoader() {
	}

	/**
	 * Wraps the close button in a SizedClickLayout and aligns that wrapper to the right and top
	 * edges of the view whose id is lastView, so that view must already be in fullPageLayout with
	 * that id. The button uses whatever listener setClickListener stored; loadImages may throw
	 * IOException or InterruptedException, which doDisplay catches.
	 */
	private void addCloseButton(Context context, int lastView) throws IOException, InterruptedException {
		CloseButton closeButton = new CloseButton(context);
		closeButton.setOnClickListener(click);
	
		RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.loadImages();
	
		SizedClickLayout clickLayout = new SizedClickLayout(context);
		clickLayout.addView(closeButton, btnLayoutParams);
	
		RelativeLayout.LayoutParams layoutParams = clickLayout.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, lastView);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, lastView);
		fullPageLayout.addView(clickLayout, layoutParams);
	}

	/**
	 * Only content with a positive action type gets an ActionHandler; otherwise null is passed.
	 * The bitmaps are handed to the view and then cleared from the content object, so the view
	 * alone holds them.
	 */
	private View createImageView(Context context, AdInfo banner, AdImageData content, View.OnClickListener clickListener) {
		ActionHandler actionHandler = null;
		if (content.getActionType() > 0) {
			actionHandler = ActionHandlerFactory.getInstance().createWithInfo(context, banner, content);
		} 
		
		ImageBannerView imageView = new ImageBannerView(context, content, clickListener,
				actionHandler);

		imageView.setImageBitmaps(content.getMainBitmap(), content.getSubBitmap());

		content.setMainBitmap(null);
		content.setSubBitmap(null);

		imageView.start();
		return imageView;
	}

	private View createView(Context context, AdInfo banner, AdSession content,
			View.OnClickListener clickListener) {
		
		View view = null;
		// Only Image content yields a view; any other type returns null, and doDisplay then adds
		// nothing and returns false.
		switch (content.getType()) {
		case Image:
			view = this.createImageView(context, banner, (AdImageData) content,
					clickListener);
			break;

		default:
			break;
		}

		return view;
	}
	
	/**
	 * 싱글톤이용을 위한 getInstance.
	 * 
	 * @return the instance
	 */
	public static FullPageBannerLoader getInstance() {
		return instance;
	}
	
	@Override
	protected void prepare() {
		// Recomputed on every display, so the loader becomes ready as soon as both the banner info
		// and the container have been set to non-null values.
		notReady = false;

		if (bannerInfo == null) {
			notReady = true;
		}

		if (fullPageLayout == null) {
			notReady = true;
		}
	}
	
	/**
	 * Sets the click listener.
	 * 
	 * @param click the click
	 */
	public void setClickListener(View.OnClickListener click) {
		this.click = click;
	}
	
	/**
	 * Sets the banner info.
	 * 
	 * @param bannerInfo the banner info
	 */
	public void setBannerInfo(AdSession bannerInfo) {
		this.bannerInfo = bannerInfo;
	}
	
	/**
	 * 배너를 담을 레이아웃을 설정한다.
	 * 
	 * @param fullPageLayout the full page layout
	 */
	public void setContainer(FullPageBannerLayout fullPageLayout) {
		this.fullPageLayout = fullPageLayout;
	}
	
	@Override
	protected boolean doDisplay(Context context, AdInfo banner) {
		boolean result = false;
		
		if (notReady) {
			TadLog.info("!E0059: not arrivate any full page banner from server");
		} else {
			View theView = null;

			try {				
				theView = createView(context, banner, bannerInfo, click);
				if (theView != null) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					fullPageLayout.addView(theView, layoutParams);
					// The id is set after addView but before addCloseButton, because the close
					// button's alignment rules refer to it.
					theView.setId(792623);

					// 닫기버튼 추가
					this.addCloseButton(context, theView.getId());
					
					// Full page 팝업추가
					FullPagePopup popup = FullPagePopup.getInstance();
					popup.attach(context);
					
					// The popup's layout params are fetched after attach and given bottom-left
					// rules before display places the logo in fullPageLayout.
					RelativeLayout.LayoutParams ppLayoutParams = popup.getLogoLayoutParams();
					ppLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					ppLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					popup.setContainer(fullPageLayout);
					popup.display(context, banner);
					
					result = true;
				}
			} catch (OutOfMemoryError oom) {
				// The half-built banner view is removed before the error is rethrown; the checked
				// exceptions below also remove it but only log, leaving result false.
				if (theView != null) {
					fullPageLayout.removeView(theView);
				}

				throw oom;
			} catch (IOException e) {
				if (theView != null) {
					fullPageLayout.removeView(theView);
				}
				TadLog.error("!E0060: full page banner:", e);
			} catch (InterruptedException e) {
				if (theView != null) {
					fullPageLayout.removeView(theView);
				}
				TadLog.error("!E0125: full page banner. InterruptedException:", e);
			}
		}
		
		return result;
	}
	
}
