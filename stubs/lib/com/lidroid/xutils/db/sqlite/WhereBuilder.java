// Stands in for xUtils 2's WhereBuilder (no package is served): a WHERE clause whose values
// travel as bind arguments, never inside the SQL text.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
	final StringBuilder sql = new StringBuilder();
	final List<String> args = new ArrayList<String>();

	/** A clause of one condition, e.g. ("gameId", "=", 5). */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().add("AND", column, op, value);
	}

	WhereBuilder add(String join, String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(' ').append(join).append(' ');
		}
		sql.append(column);
		if (value == null) {
			// SQL's "= NULL" matches nothing; a null asks for IS NULL ("=") or IS NOT NULL.
			sql.append("=".equals(op.trim()) ? " IS NULL" : " IS NOT NULL");
		} else {
			// Bound as an argument here, while xUtils writes the value, quoted, into the SQL text.
			sql.append(' ').append(op).append(" ?");
			args.add(arg(value));
		}
		return this;
	}

	WhereBuilder add(String join, WhereBuilder other) {
		if (other.sql.length() > 0) {
			if (sql.length() > 0) {
				sql.append(' ').append(join).append(' ');
			}
			sql.append('(').append(other.sql).append(')');
			args.addAll(other.args);
		}
		return this;
	}

	/** Values are stored as the database stores them: booleans as 1/0, dates as milliseconds. */
	static String arg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		// A list or array becomes its toString here, while xUtils expands it for IN and BETWEEN.
		return String.valueOf(value);
	}
}
