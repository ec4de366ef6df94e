package com.weldano.tad.sdk;

/**
 * Class List of reasons why getting an ad fails.
 * NO_AD: If ads are not running because there are more of the ad- inventory slots. 
 * INTERNAL_ERROR: If the ad does not work properly server.
 * NETWORK_ERROR: If there is a problem in the network.
 */
public enum AdListenerResponse  {
	/**
	 * Constants are mapped to other enums by name, so renaming one breaks that mapping.
	 */
	INTERNAL_ERROR, NETWORK_ERROR, NO_AD 
}
