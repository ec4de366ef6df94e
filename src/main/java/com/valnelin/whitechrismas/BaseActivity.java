package com.valnelin.whitechrismas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Sets the language code and screen size statics used by every screen.
 */
public class BaseActivity extends Activity{
	/***************************************
     * 변수 생성
     ***************************************/    
    public int AD_TYPE_ADAM   = 1;
	public int AD_TYPE_TAD    = 2;
	/**
	 * 0 means no fixed ad type: getAd_type then picks ADAM or TAD at random.
	 */
	public int AD_TYPE_RANDOM = 0;
	
    public String AD_DATE = "ad_date";
    /**
     * Preference key that is also the JSON field read from the ad type response.
     */
    public String AD_TYPE = "prior";
    
    /***************************************
     * Final 변수 생성
     ***************************************/
    public static final String KOR_LANG_CD = "ko";			// 한국어 지원
    /**
     * Used in request paths and to choose the "kt" network error dialog.
     */
    public static final String store_cd = "am";				// 현재 앱 Market Code
    public static final String APPS_URL = "http://apps.appmaker.example";	// 추천하는 APP URL
    public static final String APPS_IMG = "/img/app_icon/";	// 추천하는 APP 아이콘 경로
    
    public static int Width;			// 단말기 화면에 Width 수치
    public static int Height;			// 단말기 화면에 height 수치
    
    /***************************************
     * Public 변수 생성
     ***************************************/
    public static String lang_cd;   // 언어 코드
    
    /***********************************
	 * Default Function
	 ***********************************/
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// lang_cd and the screen size are static, so the last activity created sets them for all.
		super.onCreate(savedInstanceState);
		
		/*****************************************************
		 * 언어 설정
		 *****************************************************/ 
		lang_cd = getString(R.string.lang_cd);
		
		/*****************************************************
		 * Set to Screen Width & Height Value
		 *****************************************************/ 
		setScreenSize();
	}
    
	/**
	 * 새로운 에러메시지 창 열기
	 * @param strErrorMessageText - 에러 메시지
	 */
	protected void showErrorMessage(String strErrorMessageText) {
		new AlertDialog.Builder(this)
		.setTitle( getString(R.string.error_title))
		.setMessage(strErrorMessageText)
		.setPositiveButton( getString(R.string.error_button), null)
		.show();		
	}
	
	/**
	 * 새로운 토스트 메시지 열기
	 * @param strToastMessageText - 토스트 메시지
	 */
	protected void showToastMessage(String strToastMessageText) {
		Toast.makeText(this, strToastMessageText, Toast.LENGTH_SHORT).show();
	}
	
	/*****************************************************
	 * Set to Screen Width & Height Value
	 *****************************************************/
	private void setScreenSize() {
		
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		// Width always gets the shorter side and Height the longer, whatever the rotation.
		// Example: an 800x480 landscape display gives Width 480 and Height 800.
		if(display.getWidth() > display.getHeight()) {
			Width  = display.getHeight();
			Height = display.getWidth();
		} else {
			Width  = display.getWidth();
			Height = display.getHeight();
		}
	}
}
