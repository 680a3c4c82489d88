/*
 * Static wrappers over the Umeng update agent. Both update and forceUpdate reset the agent
 * defaults, start the check, and then set the Wi-Fi-only flag and the listener. Their one-argument
 * overloads pass false and null.
 */
package com.evtenex.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

public class UmengUtils {

	public static void silentUpdate(Context context){
		UmengUpdateAgent.silentUpdate(context);
	}
	
	public static void update(Context context,boolean updateOnlyWifi,UmengUpdateListener listener){
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(updateOnlyWifi);
		UmengUpdateAgent.setUpdateListener(listener);
	}
	
	public static void update(Context context){
		update(context,false,null);
	}
	
	public static void forceUpdate(Context context,boolean updateOnlyWifi,UmengUpdateListener listener){
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.forceUpdate(context);
		UmengUpdateAgent.setUpdateOnlyWifi(updateOnlyWifi);
		UmengUpdateAgent.setUpdateListener(listener);
	}
	
	public static void forceUpdate(Context context){
		forceUpdate(context,false,null);
	}

}
