/*
 * Abstract service base whose onBind returns null, so binding is refused.
 */
package com.framework.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 服务基类
 */
public abstract class BaseService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
