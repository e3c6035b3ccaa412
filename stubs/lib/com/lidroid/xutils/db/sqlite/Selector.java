// Stands in for xUtils 2's Selector (no package is served): which beans of one class to read,
// with where / and / or conditions (=, !=, <, >, like, ...) and an order.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> type;
	private final WhereBuilder where = new WhereBuilder();
	private String orderBy;

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	/**
	 * Each call adds an AND condition here, while xUtils's where replaces any earlier condition.
	 */
	public Selector where(String column, String op, Object value) {
		where.add("AND", column, op, value);
		return this;
	}

	/** The builder's conditions in brackets. */
	public Selector and(WhereBuilder builder) {
		where.add("AND", builder);
		return this;
	}

	public Selector or(String column, String op, Object value) {
		where.add("OR", column, op, value);
		return this;
	}

	/** A second call adds a further key. */
	public Selector orderBy(String column, boolean desc) {
		String key = column + (desc ? " DESC" : " ASC");
		orderBy = orderBy == null ? key : orderBy + ", " + key;
		return this;
	}

	/** The bean class read. */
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
