package com.beldedex.td.sdk.qq;

/**
 * Login progress and toast hooks that the YSDK callbacks drive through YSDKBeldedexAPI.sShowView.
 */
public interface IShowView {
	/**
	 * 显示登录的心跳框
	 */
	void showProgressBar();
	
	/**
	 * 隐藏登录的心跳框 
	 */
	void hideProgressBar();
	
	/**
	 * 显示toast提示
	 */
	void showToastTips(String tipsValue);
}
