package com.weldano.tad.sdk.landing;

/**
 * Landing kind. ActionHandlerFactory builds no handler for Map or Image.
 */
public enum LandType {
	/**
	 * Web, Call, Media, AppDl and Player match the Item types that ResponseParser accepts.
	 */
	Web, Call, Map, Media, Image, AppDl, Player
}
