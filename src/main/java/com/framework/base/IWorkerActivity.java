package com.framework.base;

import android.os.Message;

/**
 * 
 * 作用:后台线程与Activity交流的接口
 */
public interface IWorkerActivity extends IActivity{

	/**
	 * 作用:处理Worker线程发送的消息
	 */
	public void handleBackgroundMessage(Message msg);
    
}
