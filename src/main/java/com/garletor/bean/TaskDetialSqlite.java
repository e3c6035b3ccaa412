package com.garletor.bean;

import com.c.a.c.a.b_2;
import com.c.a.c.a.h;

/**
 * One sub-task of a game task, kept in the local database: taskId is the game task, task_id the
 * sub-task, longTime the minutes to play, startTime when it was started (0 = not yet), ifage whether
 * it is done and currTask its state in the list (0 = to do, 1 = done, 2 = in progress).
 */
@h(a = "task_detial")
public class TaskDetialSqlite {
	@b_2(a = "id")
	private int id;
	@b_2(a = "taskId")
	private int taskId;
	@b_2(a = "task_id")
	private int task_id;
	@b_2(a = "title")
	private String title;
	@b_2(a = "amount")
	private double amount;
	@b_2(a = "longTime")
	private long longTime;
	@b_2(a = "startTime")
	private long startTime;
	@b_2(a = "ifage")
	private boolean ifage;
	@b_2(a = "currTask")
	private int currTask;
	@b_2(a = "packageName")
	private String packageName;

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
