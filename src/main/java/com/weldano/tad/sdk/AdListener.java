package com.weldano.tad.sdk;

/**
 * Interface Activity for AdListener Interface to get respond to the callbacks
 * on events such as showing, interacting with an ad and special events
 * telecommunications. Add an AdListener to your Activity for reply to the
 * callback related to advertising.
 */
public interface AdListener {

	/**
	 * Call this method when an ad has failed to load
	 * 
	 * @param errorType
	 *            AdListenerResponse class before being called - why failed to
	 *            respond to. NO_AD : If an ad is not running because it does
	 *            not exist. NETWORK_ERROR : If there is a problem in the
	 *            network. INTERNAL_ERROR: When the ad serve is not working
	 *            properly
	 */
	public void onFailedToReceiveAd(AdListenerResponse errorType);

	/**
	 * Call this method when an ad has been received
	 */
	public void onReceiveAd();
}
