package com.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 数据表操作的基类
 * 
 * @param <TableEntity>
 */
public abstract class BaseDbTableOperator<TableEntity> {

	/**
	 * Kept for subclasses through getContext(); it may outlive an activity if an activity context
	 * is passed.
	 */
	private Context mContext;

	public BaseDbTableOperator(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Currently does nothing, so a registered observer never receives onChange from this base
	 * class.
	 */
	public void registerObserver(IContentObserver<TableEntity> observer) {
		
	}
	
	/**
	 * Subclasses supply the database; the shown code does not close it.
	 */
	protected abstract SQLiteDatabase getReadableDatabase();

	protected abstract SQLiteDatabase getWritableDatabase();

	/**
	 * 插入一条数据
	 * @param item 需要插入的对象
	 * @return 插入的行号
	 */
	public abstract long insert(TableEntity item);

	/**
	 * 通过条件删除数据
	 * @param where WHERE后面的条件
	 * @param selectionArgs 执行时传的参数
	 * @return 删除成功的行数
	 */
	public abstract long delete(String where,String[] selectionArgs);

	/**
	 * 更新ContentValues对象
	 * @param values 需要更新的值
	 * @param where WHERE后面的条件,更新的行的选择条件
	 * @param selectionArgs 执行时传的参数
	 * @return 更新的行数
	 */
	public abstract long update(ContentValues values, String where,String[] selectionArgs);

	/**
	 * 根据where条件查询表数据
	 * @param selection WHERE后面的条件
	 * @param selectionArgs 执行时传的参数
	 * @return TableEntity 根据where条件查询到的表数据
	 */
	public abstract TableEntity query(String selection,
			String[] selectionArgs);

	/**
	 * 根据where条件，排序条件 ，查询条件查询表数据
	 * @param selection where条件
	 * @param selectionArgs where条件选择条件
	 * @param orderBy 排序条件
	 * @param limit 查询条件
	 * @return List<TableEntity> 根据条件查询到的表数据
	 */
	public abstract List<TableEntity> query(String selection,
			String[] selectionArgs, String orderBy, int limit);
	
	/**
	 * 根据where条件，排序条件 查询表数据
	 * @param selection where条件
	 * @param selectionArgs where条件选择条件
	 * @param orderBy 排序条件
	 * @return List<TableEntity> 根据条件查询到的表数据
	 */
	public abstract List<TableEntity> query(String selection,
			String[] selectionArgs, String orderBy);

	/**
	 * 根据条件查询表行数
	 * @param selection WHERE后面的条件
	 * @param selectionArgs 执行时传的参数
	 * @return int 根据条件查询到的表数据总行数
	 */
	public abstract int getCount(String selection, String[] selectionArgs);

}
