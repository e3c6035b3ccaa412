/*
 * Builds the sub-task rows of one game task from the server's list. Rows already stored for that
 * task are merged in, so their ids and start times survive. Each row is then marked done, current
 * or still to come. initTasks calls getTasks and then updateCurrentTask; syncTasks reads the marks
 * that updateCurrentTask sets, so it must run after it, and it writes every row back through
 * MyApp.db.
 */
package com.garletor.fulibao.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.garletor.app.MyApp;
import com.garletor.bean.TaskDetialSqlite;
import com.garletor.bean.TaskDetialVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-tasks of the game tasks, kept in the local database. They are done in their order: the
 * first one not done is the current one, and its play time starts once the game is installed.
 */
public class TaskManager {
	private static TaskManager instance;

	/**
	 * Creates the single instance on first use; synchronized, so two threads cannot each make one.
	 */
	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/**
	 * The server's sub-tasks of the game task as rows; a row stored before keeps its id and start
	 * time. Empty when the server's list has not arrived.
	 */
	public List<TaskDetialSqlite> initTasks(List<TaskDetialVO> list, String packageName, Context context,
			int taskId) {
		List<TaskDetialSqlite> tasks = new ArrayList<TaskDetialSqlite>();
		if (list == null) {
			return tasks;
		}
		// The stored rows are read once, before the loop, and every server item is matched against
		// this one list.
		List<TaskDetialSqlite> stored = getTasks(context, taskId);
		for (TaskDetialVO vo : list) {
			TaskDetialSqlite task = new TaskDetialSqlite();
			// The inner loop keeps the last stored row with the same sub-task id. A server id with
			// no stored row keeps the fresh object made above, which saveOrUpdate will then
			// insert.
			for (TaskDetialSqlite old : stored) {
				if (old.getTask_id() == vo.getId()) {
					task = old;
				}
			}
			// Every server field overwrites the stored one, so only what is not set here, such as
			// the row's id and start time, carries over. The server's ifage alone decides what
			// counts as done.
			task.setTaskId(taskId);
			task.setTask_id(vo.getId());
			task.setTitle(vo.getTitle());
			task.setAmount(vo.getAmount());
			task.setLongTime((int) vo.getLongTime());
			task.setIfage(vo.isIfage());
			task.setPackageName(packageName);
			tasks.add(task);
		}
		// The marks follow the server's order of items, not the stored order.
		return updateCurrentTask(tasks);
	}

	/** Stores each row: a new one is added, a stored one rewritten. */
	public void saveTasks(List<TaskDetialSqlite> tasks) throws DbException {
		for (TaskDetialSqlite task : tasks) {
			// There is one call per row and no transaction, so a DbException stops the loop,
			// leaves the later rows unsaved and reaches the caller.
			MyApp.db.saveOrUpdate(task);
		}
	}

	/** The stored sub-tasks of the game task, in the order they were stored. */
	public List<TaskDetialSqlite> getTasks(Context context, int taskId) {
		List<TaskDetialSqlite> tasks = null;
		try {
			// Only rows of this taskId are read; false asks for ascending id.
			tasks = MyApp.db.findAll(Selector.from(TaskDetialSqlite.class).where("taskId", "=", taskId).orderBy("id", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A database error is only logged. Both an error and a missing result give an empty list,
		// so callers never get null.
		return tasks == null ? new ArrayList<TaskDetialSqlite>() : tasks;
	}

	/** Marks each row: 1 done, 2 the current one (the first not done), 0 still to come. */
	public List<TaskDetialSqlite> updateCurrentTask(List<TaskDetialSqlite> tasks) {
		// Example: ifage [true, false, false] gives 1, 2, 0; [false, true, false] gives 2, 1, 0,
		// so a done row after the current one still gets 1.
		boolean current = false;
		for (TaskDetialSqlite task : tasks) {
			if (task.isIfage()) {
				task.setCurrTask(1);
			} else if (!current) {
				task.setCurrTask(2);
				current = true;
			} else {
				task.setCurrTask(0);
			}
		}
		return tasks;
	}

	/** Starts the current row's play time when its game is installed, and stores the rows. */
	public void syncTasks(Context context, List<TaskDetialSqlite> tasks) {
		for (TaskDetialSqlite task : tasks) {
			// Only the current row is stamped, and only while its start time is 0, so running this
			// again keeps the first stamp.
			if (task.getCurrTask() == 2 && task.getStartTime() == 0L && installed(context, task.getPackageName())) {
				task.setStartTime(System.currentTimeMillis());
			}
		}
		// All rows are saved, whether or not any start time changed.
		try {
			saveTasks(tasks);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private boolean installed(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			// Flags 0 ask for no extra data; the call throws NameNotFoundException when the
			// package is not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
