// Stand-in for xUtils' DbUtils (com.lidroid.xutils.DbUtils): entities kept in Android's SQLite, one table per class made from its fields.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(int.class, Integer.class, long.class, Long.class,
			double.class, Double.class, boolean.class, Boolean.class, String.class);
	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath("xutils_standin.db").getPath();
		DbUtils d = OPEN.get(path);
		if (d == null || !d.db.isOpen()) {
			d = new DbUtils(context.openOrCreateDatabase("xutils_standin.db", Context.MODE_PRIVATE, null));
			OPEN.put(path, d);
		}
		return d;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	public void save(Object entity) throws DbException {
		try {
			long id = db.insertOrThrow(table(entity.getClass()), null, values(entity));
			Field f = idField(entity.getClass());
			if (f != null) {
				f.setInt(entity, (int) id);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity) throws DbException {
		try {
			Field f = idField(entity.getClass());
			db.update(table(entity.getClass()), values(entity), "id = ?", new String[] { String.valueOf(f.getInt(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			db.delete(table(entityType), where.getSql(), new String[] { arg(where.getValue()) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		List<T> list = new ArrayList<T>();
		Cursor c = null;
		try {
			Class<?> type = selector.getEntityType();
			WhereBuilder w = selector.getWhere();
			String sql = "SELECT * FROM " + table(type) + (w == null ? "" : " WHERE " + w.getSql()) + limit;
			c = db.rawQuery(sql, w == null ? null : new String[] { arg(w.getValue()) });
			while (c.moveToNext()) {
				Object o = type.newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(f.getName());
					Class<?> t = f.getType();
					if (c.isNull(i)) {
						continue;
					} else if (t == int.class || t == Integer.class) {
						f.set(o, c.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(o, c.getLong(i));
					} else if (t == double.class || t == Double.class) {
						f.set(o, c.getDouble(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(o, c.getInt(i) != 0);
					} else {
						f.set(o, c.getString(i));
					}
				}
				list.add((T) o);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/** The table's name, creating the table on its first use. */
	private synchronized String table(Class<?> type) {
		String name = type.getName().replace('.', '_');
		if (tables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			String sep = "";
			for (Field f : columns(type)) {
				Class<?> t = f.getType();
				sql.append(sep).append(f.getName()).append(f.getName().equals("id") ? " INTEGER PRIMARY KEY AUTOINCREMENT"
						: t == String.class ? " TEXT" : t == double.class || t == Double.class ? " REAL" : " INTEGER");
				sep = ", ";
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	/** The non-static fields of the supported types: ints, longs, doubles, booleans and Strings. */
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && TYPES.contains(f.getType())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field idField(Class<?> type) {
		for (Field f : columns(type)) {
			if (f.getName().equals("id")) {
				return f;
			}
		}
		return null;
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues v = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			Object o = f.get(entity);
			if (f.getName().equals("id")) {
				continue;
			} else if (o instanceof Boolean) {
				v.put(f.getName(), (Boolean) o ? 1 : 0);
			} else if (o == null) {
				v.putNull(f.getName());
			} else if (o instanceof String) {
				v.put(f.getName(), (String) o);
			} else if (o instanceof Double) {
				v.put(f.getName(), (Double) o);
			} else {
				v.put(f.getName(), ((Number) o).longValue());
			}
		}
		return v;
	}

	private static String arg(Object value) {
		return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
	}
}
