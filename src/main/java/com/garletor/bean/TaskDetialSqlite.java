/*
 * Local row holding the same fields as a TaskDetialVO plus the game task's id, the list state and
 * the game's package, so sub-task progress survives restarts. xUtils' DbUtils maps each field to
 * the column named in its @Column annotation. The setters let the app update a row in place before
 * saving it again.
 */
package com.garletor.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One sub-task of a game task, kept in the local database: taskId is the game task, task_id the
 * sub-task, longTime the minutes to play, startTime when it was started (0 = not yet), ifage whether
 * it is done and currTask its state in the list (0 = to do, 1 = done, 2 = in progress).
 */
@Table(name = "task_detial")
public class TaskDetialSqlite {
	/**
	 * Row key, with no getter or setter here, unlike task_id, which holds the sub-task's own id.
	 */
	@Column(column = "id")
	private int id;
	@Column(column = "taskId")
	private int taskId;
	@Column(column = "task_id")
	private int task_id;
	@Column(column = "title")
	private String title;
	@Column(column = "amount")
	private double amount;
	@Column(column = "longTime")
	private long longTime;
	@Column(column = "startTime")
	private long startTime;
	/**
	 * ifage is a boolean column, while currTask keeps three states as an int, so only currTask
	 * tells done from in progress.
	 */
	@Column(column = "ifage")
	private boolean ifage;
	@Column(column = "currTask")
	private int currTask;
	/**
	 * Stored on every row, so each sub-task row carries its game's package itself.
	 */
	@Column(column = "packageName")
	private String packageName;

	/**
	 * taskId can be set but not read through this class.
	 */
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getLongTime() {
		return longTime;
	}

	public void setLongTime(long longTime) {
		this.longTime = longTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean isIfage() {
		return ifage;
	}

	public void setIfage(boolean ifage) {
		this.ifage = ifage;
	}

	public int getCurrTask() {
		return currTask;
	}

	public void setCurrTask(int currTask) {
		this.currTask = currTask;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
