/*
 * Holds mutable static login settings: host address, app ID, user ID and default locale.
 */
package com.beldedex.td.sdk.qq;

public class ConstantValue {

	public static String HostName 		= "https://login.gamestudio.example";
	public static String AppID			= "YOUR_APP_ID";
	public static String UID				= "";
	public static String DefaultLocale	= "zh-cn";
}
