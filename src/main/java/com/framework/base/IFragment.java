package com.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;

/**
 * Fragment counterpart of IActivity with the same three callbacks.
 */
public interface IFragment {

	/**
	 * 
	* Description: 处理UI发送的消息
	* 方法名: handleUiMessage 
	* @param msg  
	* void
	 */
	public void handleUiMessage(Message msg);

	/**
	 * 
	* Description: 要注册的广播
	* 方法名: setupActions 
	* @param actions  
	* void
	 */
	public void setupActions(ArrayList<String> actions);

	/**
	 * 
	* Description: 接受广播
	* 方法名: handleBroadcast 
	* @param context
	* @param intent  
	* void
	 */
	public void handleBroadcast(Context context, Intent intent);

}
