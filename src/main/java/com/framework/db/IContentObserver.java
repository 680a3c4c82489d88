package com.framework.db;

/**
 * 
 * 作用:数据表观察者接口
 */
public interface IContentObserver<TableEntity> {
	
	/**
	 * Values 0x10 to 0x12, i.e. 16 to 18, passed as the state argument of onChange.
	 */
	public static int STATE_INSERT = 0x10;
	public static int STATE_UPDATE = 0x11;
	public static int STATE_DELETE = 0x12;

	/**
	 * 数据库更新回调,手动调用 别忘了唯一标示的字段 
	 * @param item  发生变化的数据
	 * @param state 变化类型(STATE_INSERT/STATE_UPDATE/STATE_DELETE)
	 */
	public void onChange(TableEntity item,int state);
}
