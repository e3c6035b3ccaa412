// Stands in for xUtils 2's DbUtils (no package is served): keeps beans in a local SQLite database
// through Android's SQLiteDatabase, one table per bean class (named by @Table, else after the class),
// one column per field (named by @Column, else after the field; @Unique makes it UNIQUE). The field
// "id" (or "_id") is the key; an int or long id is given by the database when it is 0.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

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

public class DbUtils {
	private final SQLiteDatabase db;
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();
	private final Set<String> created = new HashSet<String>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** The database "xUtils.db" of the app. */
	public static DbUtils create(Context context) {
		// A new instance with its own database handle on every call, unlike xUtils, which keeps
		// one DbUtils per database name and hands that back.
		return new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db",
				Context.MODE_PRIVATE, null));
	}

	/** Inserts the bean as a new row; a database-given id is set back on the bean. */
	public void save(Object entity) throws DbException {
		try {
			TableInfo t = create(entity.getClass());
			// Sets the database-given id on the bean even in save, while in xUtils only
			// saveBindingId does that and save leaves the bean's id as it was.
			t.setId(entity, db.insertOrThrow(t.name, null, t.values(entity, null, !t.autoId)));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Inserts a bean whose database-given id is still 0, else writes its row. */
	public void saveOrUpdate(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		if (t.autoId && t.idValue(entity) == 0) {
			save(entity);
			return;
		}
		try {
			create(entity.getClass());
			db.replaceOrThrow(t.name, null, t.values(entity, null, true));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (every column when none are named) of the bean's row. */
	public void update(Object entity, String... columns) throws DbException {
		try {
			TableInfo t = create(entity.getClass());
			db.update(t.name, t.values(entity, columns.length == 0 ? null : columns, false),
					t.idColumn + "=?", t.idArg(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Removes the bean's row. */
	public void delete(Object entity) throws DbException {
		try {
			TableInfo t = create(entity.getClass());
			db.delete(t.name, t.idColumn + "=?", t.idArg(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Removes the row of each bean. */
	public void deleteAll(List<?> entities) throws DbException {
		if (entities != null) {
			// Each row goes by its own statement with no transaction, so a failure midway leaves
			// the earlier rows deleted; xUtils deletes the whole list in one transaction.
			for (Object entity : entities) {
				delete(entity);
			}
		}
	}

	/** Empties the class's table. */
	public void deleteAll(Class<?> type) throws DbException {
		try {
			db.delete(create(type).name, null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Every stored bean, or null while nothing of the class was ever saved. */
	public <T> List<T> findAll(Class<T> type) throws DbException {
		return findAll(Selector.from(type));
	}

	/** The matching beans, or null while nothing of the class was ever saved. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		try {
			TableInfo t = table(selector.getEntityType());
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
			throw new DbException(e);
		}
	}

	/** The first matching bean, or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector);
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

	private TableInfo create(Class<?> type) {
		TableInfo t = table(type);
		if (!exists(t.name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name).append(" (");
			for (int k = 0; k < t.fields.size(); k++) {
				Field field = t.fields.get(k);
				sql.append(k == 0 ? "" : ", ").append(t.columns.get(k)).append(' ').append(sqlType(field.getType()));
				if (field == t.id) {
					sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				} else if (field.isAnnotationPresent(Unique.class)) {
					sql.append(" UNIQUE");
				}
			}
			db.execSQL(sql.append(')').toString());
			created.add(t.name);
		}
		return t;
	}

	private TableInfo table(Class<?> type) {
		TableInfo t = tables.get(type);
		if (t == null) {
			t = new TableInfo(type);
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
	private static final class TableInfo {
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field id;
		String idColumn;
		boolean autoId;
		final Constructor<?> constructor;

		TableInfo(Class<?> type) {
			Table table = type.getAnnotation(Table.class);
			name = table != null ? table.name() : type.getName().replace('.', '_');
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
							|| !supported(field.getType())) {
						continue;
					}
					field.setAccessible(true);
					Column column = field.getAnnotation(Column.class);
					String col = column != null ? column.column() : field.getName();
					// Only a column named id or _id becomes the key here; xUtils also takes a
					// field marked @Id, whatever its name.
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
