package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * FullPage 배너 레이아웃 View
 * 
 */
public class FullPageBannerLayout extends RelativeLayout {
	
	/**
	 * 생성자.
	 * 
	 * @param context Context
	 */
	public FullPageBannerLayout(Context context) {
		super(context);
		initLayout();
	}
	
	private void initLayout() {
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.setLayoutParams(layoutParams);
	}
	
	/**
	 * 랜딩아이콘을 생성한다.
	 * 
	 * @param landingIcon the landing icon
	 * @param closeButtonId the close button id
	 */
	protected void addLandingIcon(Bitmap landingIcon, int closeButtonId) {
		if (landingIcon != null) {
			LandingIconView landingIconView = new LandingIconView(getContext());
			landingIconView.setImageBitmap(landingIcon);

			// Assumes LandingIconView supplies its own RelativeLayout params; a null would throw
			// here.
			LayoutParams btnLayoutParams = (LayoutParams) landingIconView.getLayoutParams();
			btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnLayoutParams.addRule(RelativeLayout.ALIGN_TOP, closeButtonId);
			this.addView(landingIconView, btnLayoutParams);
			landingIconView.bringToFront();
		}
	}
	
	/**
	 * Fullpage 배너의 Activity가 create될때 호출된다.
	 * 
	 * @param animationListener the animation listener
	 */
	public void onCreateViewLifeCycle(Animation.AnimationListener animationListener) {
	}

	/**
	 * Fullpage 배너의 Activity가 destroy될때 애니메이션을 수행한다.
	 * 
	 * @param animationListener the animation listener
	 */
	public void onDestroyViewLifeCycle(Animation.AnimationListener animationListener) {
		this.setAnimationCacheEnabled(false);
		Animation doneAnimaion = AnimationFactory.getInstance().createLoadedAnimation(AnimationType.FadeInForFullPageBanner, animationListener, this.getContext());
		this.post(new StartAnimationTask(this, doneAnimaion));
	}	
}
