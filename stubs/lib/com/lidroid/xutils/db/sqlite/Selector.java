// Stands in for xUtils 2's Selector (obfuscated com.c.a.c.c.f): which beans of one class to read,
// with where / and / or conditions (=, !=, <, >, like, ...) and an order.
package com.c.a.c.c;

public class f {
	private final Class<?> type;
	private final i where = new i();
	private String orderBy;

	private f(Class<?> type) {
		this.type = type;
	}

	/** Selector.from(type). */
	public static f a(Class<?> type) {
		return new f(type);
	}

	/** where(column, op, value). */
	public f a(String column, String op, Object value) {
		where.add("AND", column, op, value);
		return this;
	}

	/** and(WhereBuilder): the builder's conditions in brackets. */
	public f b(i builder) {
		where.add("AND", builder);
		return this;
	}

	/** or(column, op, value). */
	public f c(String column, String op, Object value) {
		where.add("OR", column, op, value);
		return this;
	}

	/** orderBy(column, desc); a second call adds a further key. */
	public f d(String column, boolean desc) {
		String key = column + (desc ? " DESC" : " ASC");
		orderBy = orderBy == null ? key : orderBy + ", " + key;
		return this;
	}

	/** The bean class read (xUtils' getEntityType). */
	public Class<?> getEntityType() {
		return type;
	}

	/** The SELECT statement on the given table, with ? for each value. */
	public String toSql(String table) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
		if (where.sql.length() > 0) {
			sql.append(" WHERE ").append(where.sql);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return sql.toString();
	}

	/** The values bound to the statement's ?, in order. */
	public String[] args() {
		return where.args.toArray(new String[0]);
	}
}
