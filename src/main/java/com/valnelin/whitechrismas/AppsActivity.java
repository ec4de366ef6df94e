/*
 * Shows a list of recommended apps fetched from the server and opens a tapped app's store link.
 * onCreate starts an HTTP request through the inherited HttpThread. When its WHAT_APPS message
 * arrives, elseHandleMessage starts an ImageThread, which parses mHttp.mResult, downloads each
 * icon and fills arrApps. ImageThread then sends WHAT_IMAGE_LOAD, so the list adapter is built on
 * the handler's thread. A progress frame covers the list from the request until any message other
 * than WHAT_APPS reaches the inherited handler.
 */
package com.valnelin.whitechrismas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnelin.whitechrismas.model.AppsDTO;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsActivity extends HttpActivity{
	/**
	 * At any time one of these two frames is visible and the other is hidden; see
	 * showActivityIndicatorView.
	 */
	private View frmApps, frmProg;
    private ListView lstApps;
    /**
     * Filled only by ImageThread, in the order of the server's "rset" array; list positions index
     * it directly, so the item-click listener relies on the adapter showing it in that order.
     */
    private ArrayList<AppsDTO> arrApps = new ArrayList<AppsDTO>();
    private AppsListAdapter adtApps;
    private ImageThread mImage;
    /*****************************************************
	 * Event Listener
	 *****************************************************/ 
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Any exception here, such as no installed app able to handle the ACTION_VIEW
				// intent, ends in the error dialog instead of a crash.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrApps.get(position).getStore_link()));
				startActivity(intent);			
			} catch (Exception e) {
				showErrorMessage(getString(R.string.error_message_show));
			}
		} 
	};
	
    /***********************************
	 * Default Function
	 ***********************************/    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.apps);
        
        frmApps = findViewById(R.id.frm_apps);
        frmProg = findViewById(R.id.frm_prog);
        
        lstApps = (ListView)findViewById(R.id.lst_apps);
        lstApps.setOnItemClickListener( mItemClickListener );
        lstApps.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // store_cd is a constant, and lang_cd was read from resources in BaseActivity.onCreate,
        // which ran in the super call above.
        httpRecommendedApps(store_cd, lang_cd);
    }
    
    /***********************************
     * Self Define Method
     ***********************************/    
    protected void showActivityIndicatorView(boolean bShow) {
    	//프로팅바 보이기 결정
    	frmProg.setVisibility(booleanToIntVisible(!bShow));
    	// The pairing is inverted: false shows the progress frame and hides the list, and true
    	// does the reverse.
    	frmApps.setVisibility(booleanToIntVisible(bShow));
	}
    
    /***********************************
     * Image Async Source
     ***********************************/    
    //append the image
    private Bitmap getImageFromURL(String strImage) throws Exception {
    	// For an icon name "a.png" this requests APPS_URL + "/img/app_icon/a.png".
    	URL url = new URL(APPS_URL + APPS_IMG + strImage);
		InputStream is = url.openStream();
		// BitmapFactory returns null rather than throwing when the bytes cannot be decoded, so an
		// AppsDTO may carry a null icon.
		Bitmap bit = BitmapFactory.decodeStream(is);
		is.close();
		return bit;
    }
    /**
     * Runs off the main thread because it does network I/O for each icon; it reports back only
     * through mHandler, with the what value given to its constructor.
     */
    class ImageThread extends Thread {
    	int mWhat;
        public ImageThread(int what) {
        	mWhat = what;
		}
        @Override
        public void run() {
        	try {
        		// Reads the response that HttpThread stored before it sent WHAT_APPS, so this
        		// thread must start only after that message.
        		JSONObject jsonObj = new JSONObject(mHttp.mResult);
        		JSONArray  rset    = jsonObj.getJSONArray("rset");
        		
				// A missing key or a failed download throws and ends the loop; records already
				// added stay in arrApps, but WHAT_IMAGE_ERROR is sent and the adapter is never
				// set.
				for(int ii = 0; ii < rset.length(); ii++) {
					JSONObject record = rset.getJSONObject(ii);
					AppsDTO objApp = new AppsDTO();
					//app id
					objApp.setApp_id(record.getString("app_id"));
					//app icon file name
					objApp.setApp_icon(record.getString("app_icon"));
					//app title
					objApp.setTitle(record.getString("title"));
					//app content
					objApp.setContent(record.getString("content"));
					//app Store Link
					objApp.setStore_link(record.getString("store_link"));
					//app display order
					objApp.setDp_order(record.getString("dp_order"));
					//app icon image 
					objApp.setBitIcon(getImageFromURL(record.getString("app_icon")));
					//add the apps array
					arrApps.add(objApp);
				}
		
				mHandler.sendEmptyMessage(mWhat);
        	} catch (Exception e) {
        		Settings.logPrintStackTrace(e);
				mHandler.sendEmptyMessage(WHAT_IMAGE_ERROR);
			}
        }
    }

	@Override
	protected void elseHandleMessage(Message msg) {
		// For every code except WHAT_APPS, the inherited handler has already swapped the progress
		// frame for the list; WHAT_APPS keeps the spinner up while the icons download.
		super.elseHandleMessage(msg);
		switch(msg.what) {
		 	case WHAT_APPS:
		 		try {
		 			//추천하는 앱의 아이콘 가져오기
			 		mImage = new ImageThread(WHAT_IMAGE_LOAD);
			        mImage.start();	
		 		} catch (Exception e) {
	        		Settings.logPrintStackTrace(e);
	        		
	        		showNetworkErrorMessage();
	        	}
		 		
        		break;
        	case WHAT_IMAGE_LOAD:
        		// Runs on the handler's thread, after the loader thread has finished adding to
        		// arrApps.
        		adtApps = new AppsListAdapter(this, R.layout.apps_list_item, arrApps);
        		lstApps.setAdapter(adtApps);
        		break;
        	case WHAT_IMAGE_ERROR:
        		showNetworkErrorMessage();
        		break;
		 }
	}
	
    private void httpRecommendedApps(String store_cd, String lang_cd) {
		showActivityIndicatorView(false);
		
		// With lang_cd "ko" and store_cd "am", the request goes to APPS_URL + "/apps/ko/am".
		String strAddr = APPS_URL + "/apps/" + lang_cd + "/" + store_cd;
		
		mHttp = new HttpThread(strAddr, WHAT_APPS);
		mHttp.start();
	}
}
