package com.framework.base;

import android.os.Message;

/**
 * 后台线程与Fragment交流的接口
 */
public interface IWorkerFragment extends IFragment{

	/**
	 * 处理Worker线程发送的消息
	 */
	public void handleBackgroundMessage(Message msg);
    
}
