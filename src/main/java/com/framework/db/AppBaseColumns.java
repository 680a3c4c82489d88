package com.framework.db;

import android.provider.BaseColumns;

/**
 * 作用:数据库表基础预设字段
 */
public interface AppBaseColumns extends BaseColumns {
	
	/**
	 * 创建时间
	 */
	public final static String CREATE_AT = "createAt";

	/**
	 * 修改时间
	 */
	public final static String MODIFIED_AT = "modifiedAt";
	
}
