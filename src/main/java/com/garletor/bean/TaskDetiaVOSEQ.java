/*
 * Wraps a game task's sub-tasks, TaskDetialVO items, under the key list.
 */
package com.garletor.bean;

import java.util.List;

public class TaskDetiaVOSEQ {
	private List<TaskDetialVO> list;

	public List<TaskDetialVO> getList() {
		return list;
	}
}
