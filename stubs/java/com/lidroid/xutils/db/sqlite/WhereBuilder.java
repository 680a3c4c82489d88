// Stand-in for xUtils' WhereBuilder (com.lidroid.xutils.db.sqlite.WhereBuilder): one "column op ?" condition and its value.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	private final String sql;
	private final Object value;

	private WhereBuilder(String column, String op, Object value) {
		this.sql = column + " " + op + " ?";
		this.value = value;
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column, op, value);
	}

	public String getSql() {
		return sql;
	}

	public Object getValue() {
		return value;
	}
}
