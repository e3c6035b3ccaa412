/*
 * Drives the TaskManager singleton against a new xUtils database in MyApp.db. initTasks turns the
 * sub-task list of a package and task id into rows, saveTasks stores them, getTasks reads them
 * back by task id, and updateCurrentTask with syncTasks moves the current row on. Whether the
 * package is installed comes from Robolectric's PackageManager shadow, and only once it is does
 * the current sub-task get a start time.
 */
package com.garletor.fulibao.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.garletor.app.MyApp;
import com.garletor.bean.TaskDetialSqlite;
import com.garletor.bean.TaskDetialVO;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game task's sub-tasks in the local database: done in order, timed once the game is installed. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// MyApp.db is static, so each test points it at a database for its own application.
		MyApp.db = com.lidroid.xutils.DbUtils.create(ctx);
	}

	private static List<TaskDetialVO> subTasks(boolean firstDone) {
		// ifage is the done flag; firstDone sets it on sub-task 11 alone.
		return Arrays.asList(new Gson().fromJson("[{\"id\":11,\"title\":\"玩5分钟\",\"amount\":0.5,\"longTime\":5,\"ifage\":"
				+ firstDone + "},{\"id\":12,\"title\":\"玩30分钟\",\"amount\":1.5,\"longTime\":30,\"ifage\":false},"
				+ "{\"id\":13,\"title\":\"玩60分钟\",\"amount\":3,\"longTime\":60,\"ifage\":false}]", TaskDetialVO[].class));
	}

	@Test
	public void firstUndoneSubTaskIsCurrentAndItsTimeStartsOnceTheGameIsInstalled() throws Exception {
		TaskManager tasks = TaskManager.getInstance();
		tasks.saveTasks(tasks.initTasks(subTasks(false), "com.example.t1", ctx, 7));
		List<TaskDetialSqlite> stored = tasks.getTasks(ctx, 7);
		assertEquals(3, stored.size());
		// currTask 2 marks the current sub-task and 0 marks one not yet reached; a finished one
		// holds 1, as the last asserts show.
		assertEquals(2, stored.get(0).getCurrTask());
		assertEquals(0, stored.get(1).getCurrTask());

		tasks.syncTasks(ctx, tasks.updateCurrentTask(stored));
		assertEquals(0L, tasks.getTasks(ctx, 7).get(0).getStartTime());

		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.t1";
		shadowOf(ctx.getPackageManager()).installPackage(p);
		tasks.syncTasks(ctx, tasks.updateCurrentTask(stored));
		long started = tasks.getTasks(ctx, 7).get(0).getStartTime();
		assertTrue(started > 0);

		// the server reports the first one done: the next becomes current, the stored rows stay three
		List<TaskDetialSqlite> again = tasks.initTasks(subTasks(true), "com.example.t1", ctx, 7);
		tasks.saveTasks(again);
		stored = tasks.getTasks(ctx, 7);
		assertEquals(3, stored.size());
		assertEquals(1, stored.get(0).getCurrTask());
		// Saving again for task 7 updates the three rows in place and keeps the start time already
		// set; task 8 has no rows.
		assertEquals(started, stored.get(0).getStartTime());
		assertEquals(2, stored.get(1).getCurrTask());
		assertEquals(0, tasks.getTasks(ctx, 8).size());
	}
}
