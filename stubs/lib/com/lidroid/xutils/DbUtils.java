// Stands in for xUtils 2's DbUtils (obfuscated com.c.a.b_2): keeps beans in a local SQLite database
// through Android's SQLiteDatabase, one table per bean class (named by @h, else after the class),
// one column per field (named by @b_2, else after the field; @j makes it UNIQUE). The field "id" (or
// "_id") is the key; an int or long id is given by the database when it is 0.
package com.c.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.c.a.c.c.f;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class b_2 {
	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();
	private final Set<String> created = new HashSet<String>();

	private b_2(SQLiteDatabase db) {
		this.db = db;
	}

	/** DbUtils.create(context): the database "xUtils.db" of the app. */
	public static b_2 a(Context context) {
		return new b_2(context.getApplicationContext().openOrCreateDatabase("xUtils.db",
				Context.MODE_PRIVATE, null));
	}

	/** save: inserts the bean as a new row; a database-given id is set back on the bean. */
	public void c(Object entity) throws com.c.a.d.b_2 {
		try {
			Table t = create(entity.getClass());
			t.setId(entity, db.insertOrThrow(t.name, null, t.values(entity, null, !t.autoId)));
		} catch (Exception e) {
			throw new com.c.a.d.b_2(e);
		}
	}

	/** saveOrUpdate: inserts a bean whose database-given id is still 0, else writes its row. */
	public void d(Object entity) throws com.c.a.d.b_2 {
		Table t = table(entity.getClass());
		if (t.autoId && t.idValue(entity) == 0) {
			c(entity);
			return;
		}
		try {
			create(entity.getClass());
			db.replaceOrThrow(t.name, null, t.values(entity, null, true));
		} catch (Exception e) {
			throw new com.c.a.d.b_2(e);
		}
	}

	/** update: writes the named columns (every column when none are named) of the bean's row. */
	public void a(Object entity, String... columns) throws com.c.a.d.b_2 {
		try {
			Table t = create(entity.getClass());
			db.update(t.name, t.values(entity, columns.length == 0 ? null : columns, false),
					t.idColumn + "=?", t.idArg(entity));
		} catch (Exception e) {
			throw new com.c.a.d.b_2(e);
		}
	}

	/** delete: removes the bean's row. */
	public void e(Object entity) throws com.c.a.d.b_2 {
		try {
			Table t = create(entity.getClass());
			db.delete(t.name, t.idColumn + "=?", t.idArg(entity));
		} catch (Exception e) {
			throw new com.c.a.d.b_2(e);
		}
	}

	/** deleteAll(list): removes the row of each bean. */
	public void e(List<?> entities) throws com.c.a.d.b_2 {
		if (entities != null) {
			for (Object entity : entities) {
				e(entity);
			}
		}
	}

	/** deleteAll(type): empties the class's table. */
	public void g(Class<?> type) throws com.c.a.d.b_2 {
		try {
			db.delete(create(type).name, null, null);
		} catch (Exception e) {
			throw new com.c.a.d.b_2(e);
		}
	}

	/** findAll(type): every stored bean, or null while nothing of the class was ever saved. */
	public <T> List<T> b(Class<T> type) throws com.c.a.d.b_2 {
		return b(f.a(type));
	}

	/** findAll(selector): the matching beans, or null while nothing of the class was ever saved. */
	@SuppressWarnings("unchecked")
	public <T> List<T> b(f selector) throws com.c.a.d.b_2 {
		try {
			Table t = table(selector.getEntityType());
			if (!exists(t.name)) {
				return null;
			}
			List<T> list = new ArrayList<T>();
			Cursor c = db.rawQuery(selector.toSql(t.name), selector.args());
			try {
				while (c.moveToNext()) {
					list.add((T) t.read(c));
				}
			} finally {
				c.close();
			}
			return list;
		} catch (Exception e) {
			throw new com.c.a.d.b_2(e);
		}
	}

	/** findFirst(selector): the first matching bean, or null. */
	public <T> T f(f selector) throws com.c.a.d.b_2 {
		List<T> list = b(selector);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private boolean exists(String name) {
		if (created.contains(name)) {
			return true;
		}
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { name });
		try {
			if (c.moveToFirst() && c.getInt(0) > 0) {
				created.add(name);
				return true;
			}
			return false;
		} finally {
			c.close();
		}
	}

	private Table create(Class<?> type) {
		Table t = table(type);
		if (!exists(t.name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name).append(" (");
			for (int k = 0; k < t.fields.size(); k++) {
				Field field = t.fields.get(k);
				sql.append(k == 0 ? "" : ", ").append(t.columns.get(k)).append(' ').append(sqlType(field.getType()));
				if (field == t.id) {
					sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				} else if (field.isAnnotationPresent(com.c.a.c.a.j.class)) {
					sql.append(" UNIQUE");
				}
			}
			db.execSQL(sql.append(')').toString());
			created.add(t.name);
		}
		return t;
	}

	private Table table(Class<?> type) {
		Table t = tables.get(type);
		if (t == null) {
			t = new Table(type);
			tables.put(type, t);
		}
		return t;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean supported(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Date.class || type == Integer.class
				|| type == Long.class || type == Boolean.class || type == Double.class || type == Float.class;
	}

	/** One bean class: its table name, columns and key. */
	private static final class Table {
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field id;
		String idColumn;
		boolean autoId;
		final Constructor<?> constructor;

		Table(Class<?> type) {
			com.c.a.c.a.h table = type.getAnnotation(com.c.a.c.a.h.class);
			name = table != null ? table.a() : type.getName().replace('.', '_');
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
							|| !supported(field.getType())) {
						continue;
					}
					field.setAccessible(true);
					com.c.a.c.a.b_2 column = field.getAnnotation(com.c.a.c.a.b_2.class);
					String col = column != null ? column.a() : field.getName();
					if (id == null && ("id".equals(col) || "_id".equals(col))) {
						id = field;
						idColumn = col;
						Class<?> t = field.getType();
						autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
					}
					fields.add(field);
					columns.add(col);
				}
			}
			if (id == null) {
				throw new IllegalArgumentException(type.getName() + " has no id field");
			}
			try {
				constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(e);
			}
		}

		/** The named columns' values, or every column's; the key only when withId. */
		ContentValues values(Object entity, String[] only, boolean withId) throws IllegalAccessException {
			ContentValues cv = new ContentValues();
			for (int k = 0; k < fields.size(); k++) {
				Field field = fields.get(k);
				String col = columns.get(k);
				if ((field == id && !withId) || (only != null && !contains(only, col))) {
					continue;
				}
				Object v = field.get(entity);
				if (v == null) {
					cv.putNull(col);
				} else if (v instanceof String) {
					cv.put(col, (String) v);
				} else if (v instanceof Boolean) {
					cv.put(col, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Date) {
					cv.put(col, ((Date) v).getTime());
				} else if (v instanceof Double || v instanceof Float) {
					cv.put(col, ((Number) v).doubleValue());
				} else if (v instanceof Character) {
					cv.put(col, (int) (Character) v);
				} else {
					cv.put(col, ((Number) v).longValue());
				}
			}
			return cv;
		}

		private static boolean contains(String[] names, String name) {
			for (String n : names) {
				if (n.equals(name)) {
					return true;
				}
			}
			return false;
		}

		long idValue(Object entity) {
			try {
				Object v = id.get(entity);
				return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : 1;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		String[] idArg(Object entity) throws IllegalAccessException {
			return new String[] { String.valueOf(id.get(entity)) };
		}

		void setId(Object entity, long rowId) throws IllegalAccessException {
			if (autoId) {
				Class<?> t = id.getType();
				id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
			}
		}

		Object read(Cursor c) throws Exception {
			Object entity = constructor.newInstance();
			for (int k = 0; k < fields.size(); k++) {
				int index = c.getColumnIndex(columns.get(k));
				if (index < 0 || c.isNull(index)) {
					continue;
				}
				Field field = fields.get(k);
				Class<?> t = field.getType();
				if (t == String.class) {
					field.set(entity, c.getString(index));
				} else if (t == int.class || t == Integer.class) {
					field.set(entity, c.getInt(index));
				} else if (t == long.class || t == Long.class) {
					field.set(entity, c.getLong(index));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(entity, c.getInt(index) != 0);
				} else if (t == double.class || t == Double.class) {
					field.set(entity, c.getDouble(index));
				} else if (t == float.class || t == Float.class) {
					field.set(entity, c.getFloat(index));
				} else if (t == Date.class) {
					field.set(entity, new Date(c.getLong(index)));
				} else if (t == short.class) {
					field.set(entity, c.getShort(index));
				} else if (t == byte.class) {
					field.set(entity, (byte) c.getInt(index));
				} else if (t == char.class) {
					field.set(entity, (char) c.getInt(index));
				}
			}
			return entity;
		}
	}
}
