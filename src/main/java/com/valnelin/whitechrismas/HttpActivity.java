/*
 * Base activity for screens that talk to the server. HttpThread posts to an address, keeps the
 * response body in mResult and reports through mHandler with a what code. The handler shows the
 * network error dialog for WHAT_ERROR and passes every other code to elseHandleMessage for
 * subclasses. getAd_type picks an ad type from a cached preference that AdTypeThread refreshes in
 * the background, at most once a day unless forced. Error dialogs reuse cached builders, and the
 * progress view is toggled through showActivityIndicatorView, which subclasses override.
 */
package com.valnelin.whitechrismas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpActivity extends BaseActivity{
	/***************************************
	 * Thread 생성
	 ***************************************/
	protected HttpThread mHttp;
    /**
     * Holds the last ad-type refresh thread started by getAd_type; nothing waits for it to finish.
     */
    protected AdTypeThread mAdType;
	
	/*****************************************************
	 * SharedPreferences 생성
	 *****************************************************/
	protected SharedPreferences spf;
	
	/***************************************
	 * 에러메시지 변수 생성
	 ***************************************/
	//에러메시지 창
	private AlertDialog.Builder dlgErrorMessage;			// 에러메시지 객체
	/**
	 * Built once on first use and shown again on each later call.
	 */
	private AlertDialog.Builder dlgNetworkErrorMessage;	    // 에러메시지 객체
	
	/***************************************
	 * 상수 생성
	 ***************************************/
	//WHAT
	public static final int WHAT_ERROR 		   = -1;
	/**
	 * Failure codes are negative and success codes positive; WHAT_ERROR is handled in this class,
	 * the others by subclasses.
	 */
	public static final int WHAT_IMAGE_ERROR   = -2;
	public static final int WHAT_APPS 		   = 1;
	public static final int WHAT_IMAGE_LOAD    = 2;
		
	/***********************************
	 * Default Function
	 ***********************************/    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before getAd_type or AdTypeThread, which read and write through spf.
		spf = getSharedPreferences(Settings.SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}
		
	/**
	 * Handler 객체 선언
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// WHAT_APPS leaves the progress view up, because in AppsActivity more loading follows
			// it; every other code, including errors, turns the progress view off first.
			if (msg.what != WHAT_APPS) {
				showActivityIndicatorView(true);
			}
			
			switch (msg.what) {
        	case WHAT_ERROR:
        		showNetworkErrorMessage();
        		break;
        	default:
        		// Subclasses see every code here except WHAT_ERROR.
        		elseHandleMessage(msg);
				break;
        	}
		}
	};
	
	/**
	 * handler 내부에서 분기가 안 된 WHAT에 대한 처리용
	 * @param msg
	 */
	protected void elseHandleMessage(Message msg) {}
	
	/***************************************
     * Event Listener Method
     ***************************************/   
	/*****************************************************
	 * 새로운 에러메시지 창 열기
	 * @param strErrorMessage - 에러 메시지
	 *****************************************************/
	@Override
	protected void showErrorMessage(String strErrorMessage) {
		// Routes to the two-argument version with the default error title.
		showErrorMessage(getString(R.string.error_title), strErrorMessage);
	}
	
	/*****************************************************
	 * 새로운 에러메시지 창 열기
	 * @param strTitle - 타이틀
	 * @param strErrorMessageText - 에러 메시지
	 *****************************************************/
	protected void showErrorMessage(String strTitle, String strErrorMessageText) {
		try {
			// The builder is kept, and the title and message are set again on each call, so a
			// later error reuses it with new text.
			if (dlgErrorMessage == null) {
				dlgErrorMessage = new AlertDialog.Builder		(this)
				.setPositiveButton(getString(R.string.error_button), null); 
			}
			dlgErrorMessage
			.setTitle( strTitle)
			.setMessage(strErrorMessageText)
			.show();
						
		} catch (Exception e) {
			// If showing the dialog fails, the failure is only logged.
			Settings.logPrintStackTrace(e);
		}
	}

	/*****************************************************
	 * 새로운 네트워크 에러메시지 창 열기
	 *****************************************************/
	protected void showNetworkErrorMessage() {
		// Only store code "kt" gets a dialog whose button closes the activity; any other code gets
		// the generic network message.
		if (store_cd.equals("kt")) {
			try {
				if (dlgNetworkErrorMessage == null) {
					dlgNetworkErrorMessage = new AlertDialog.Builder(this)
					.setPositiveButton(getString(R.string.error_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Closes this activity once the user acknowledges the network error.
							finish(); 
						}
					}) 
					.setTitle( R.string.error_title )
					.setMessage(R.string.error_network_kt);
				}
				dlgNetworkErrorMessage.show();
				
			} catch (Exception e) {
				Settings.logPrintStackTrace(e);
			}
		} else {
			showErrorMessage(getString(R.string.error_network));
		}
	}
	
	/*****************************************************
	 * boolean 값을 View의 visibility 값으로 변환
	 *****************************************************/
	public static int booleanToIntVisible(boolean bShow) {
		// False gives INVISIBLE rather than GONE, so a hidden view still takes up its layout
		// space.
		return bShow ? View.VISIBLE : View.INVISIBLE;
	}
	
    /*****************************************************
     * Self Define Method
     *****************************************************/
    /*****************************************************
	 * 프로팅바 보이기 결정
	 *****************************************************/
    protected void showActivityIndicatorView(boolean bShow) {}
    
    /**
     * 레코드에서 메시지 문자열 반환
     */
    protected String getMessageFromJSON(JSONObject recordObj) throws JSONException {
    	return Settings.getMessageFromJSON(recordObj);
    }
	
	/**
	 * 광고 타입 반환
	 * - 강제 요청이거나 마지막 조회 후 하루가 지났으면 서버에서 광고 타입을 다시 조회
	 */
	public int getAd_type(boolean ad_type_force) {
		int iAd_type = AD_TYPE_RANDOM;
		// A missing date reads as 0, so the first call always triggers a refresh.
		long ad_date = Settings.mPreferences.getLong(AD_DATE, 0);
		long aday    = DateUtils.DAY_IN_MILLIS;
		long today   = Calendar.getInstance().getTimeInMillis();
		
		// For example, if the last refresh was 25 hours ago, today exceeds ad_date plus one day
		// and a new request starts; after 23 hours none is made unless forced.
		if (ad_type_force || today > (ad_date + aday)) {
			String strAddr = APPS_URL + "/ad_type/" + lang_cd + "/" + store_cd + "/" + getPackageName();
			mAdType = new AdTypeThread(strAddr, 0);
			mAdType.start();
		}
		
		// Read at once without waiting for the thread, so a refresh affects only later calls; this
		// call gets the previously stored type.
		iAd_type = spf.getInt(AD_TYPE, AD_TYPE_RANDOM);
		
		// A stored 0, or no stored value at all, means random: on each call a fair coin picks TAD
		// or ADAM.
		if (iAd_type == AD_TYPE_RANDOM) {
			boolean isTAD = Settings.rnd.nextBoolean();
			
			if (isTAD) {
				iAd_type = AD_TYPE_TAD;
			} else {
				iAd_type = AD_TYPE_ADAM;
			}
		}
		return iAd_type;
	}
	
	/*****************************************************
	 * Thread 생성
	 *****************************************************/
	class AdTypeThread extends Thread {
		String              mResult;
		String              mAddr;
		List<NameValuePair> mPostParams;
		int					mWhat;
		
		//파라미터 없는 조회용 Constructor
		public AdTypeThread(String addr, int what) {
			mAddr       = addr;
			mPostParams = new ArrayList<NameValuePair>();
			mWhat       = what;
		}
		
		//Post 방식 조회용 Constructor
		public AdTypeThread(String addr, List<NameValuePair> postParams, int what) {
			mAddr       = addr;
			mPostParams = postParams;
			mWhat       = what;
		}
		
		@Override
		public void run() {
			try {
				HttpClient            client = new DefaultHttpClient(Settings.getTimeoutHttpParams());
				HttpPost              request = new HttpPost(mAddr);
		        // The no-parameter constructor leaves the list empty, so this posts an empty form
		        // body.
		        UrlEncodedFormEntity  formEntity = new UrlEncodedFormEntity(mPostParams);
		        request.setEntity(formEntity);
		        HttpResponse response = client.execute(request);
				
				mResult = EntityUtils.toString(response.getEntity());
				JSONObject jsonObj = new JSONObject(mResult);
				
				// The server's JSON must hold an int under the same key, "prior", that is used for
				// the stored preference.
				int ad_type = jsonObj.getInt(AD_TYPE);
				
				Settings.setSharedPreferences(spf, AD_TYPE, ad_type);
				// The time is saved only after a successful parse, so a failed request leaves both
				// the stored type and the stored date unchanged.
				Settings.setSharedPreferences(spf, AD_DATE, Calendar.getInstance().getTimeInMillis());
				
				Log.d("", "ad_type : " + ad_type);
				
			} catch (Exception e) {
				// Any failure is only logged; this thread sends no handler message.
				Settings.logPrintStackTrace(e);
			}
		}
	}	
	
	/**
	 * Thread - 공통 HTTP 클라이언트
	 * - 일단 Handler에 what을 보내고 Thread 처리가 끝난 후 다른 쓰레드에서 Handler.sendEmptyMessage() 처리 할 것
	 */
	class HttpThread extends Thread {
		String              mAddr;
		List<NameValuePair> mPostParams;
		int					mWhat;
		/**
		 * The response body; it stays null until a request succeeds.
		 */
		String 				mResult;
		
		//파라미터 없는 조회용 Constructor
		public HttpThread(String addr, int what) {
			mAddr       = addr;
			mPostParams = new ArrayList<NameValuePair>();
			mWhat       = what;
		}
		
		//Post 방식 조회용 Constructor
		public HttpThread(String addr, List<NameValuePair> postParams, int what) {
			mAddr       = addr;
			mPostParams = postParams;
			mWhat       = what;
		}
		
		@Override
		public void run() {
			try {
				HttpClient            client = new DefaultHttpClient(Settings.getTimeoutHttpParams());
				HttpPost              request = new HttpPost(mAddr);
		        
		       	UrlEncodedFormEntity  formEntity = new UrlEncodedFormEntity(mPostParams);
		       	request.setEntity(formEntity);
		       	HttpResponse response = client.execute(request);
		        
		        //결과값
				mResult = EntityUtils.toString(response.getEntity());
				
				// mResult is assigned before the message is sent, so handler code can read it once
				// this what arrives.
				mHandler.sendEmptyMessage(mWhat);
			} catch (Exception e) {
				Settings.logPrintStackTrace(e);
				// A failure in connecting, posting or reading sends WHAT_ERROR, which the handler
				// turns into the network error dialog.
				mHandler.sendEmptyMessage(WHAT_ERROR);
			}
		}
	}
	
	/***********************************
	 * Self Define Method
	 ***********************************/
	protected String encodeForUtf8(String str) {
		String strUtf8 = str;
		try {
			// For example, "a b" becomes "a+b"; on any exception the input is returned unchanged.
			strUtf8 = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
		}
		return strUtf8;
	}
}
