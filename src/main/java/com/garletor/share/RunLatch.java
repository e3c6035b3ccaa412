/*
 * Runs a task at most once and lets other threads block until it has run. The task run, the wait
 * and the notify are all guarded by this object's lock.
 */
package com.garletor.share;

final class RunLatch {
	private Runnable task;
	private boolean finished = false;

	RunLatch(Runnable task) {
		this.task = task;
	}

	/**
	 * 运行一次 多次运行时只运行第一次
	 */
	public void runOnce() {
		// finished is checked again inside the lock, so two threads racing past this check still
		// run the task only once.
		if (finished) {
			return;
		}
		synchronized (this) {
			if (!finished) {
				task.run();
				finished = true;
				try {
					this.notifyAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 当前线程是为synchronized(this)里就等待，直到run执行完毕。 里面的运行时发生异常则不返回。
	 */
	public void await() {
		if (finished) {
			return;
		}
		synchronized (this) {
			if (!finished) {
				try {
					// wait releases the lock, so runOnce can enter and notify. The check just
					// above keeps a thread from waiting after the task has already run.
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 当前线程是为synchronized(this)里就等待 直到有人唤醒notifyAll。 在这里等待超时后返回。
	 * 
	 * @param timeout
	 *            超时时间 毫秒
	 * @param ignoreTimeout
	 *            超时后再次调用时不予理睬，以后都不等待
	 */
	public void awaitTimeout(int timeout, boolean ignoreTimeout) {
		if (finished) {
			return;
		}
		synchronized (this) {
			if (!finished) {
				try {
					this.wait(timeout);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if (!finished && ignoreTimeout) {
						// Setting finished here also makes any later runOnce call skip the task,
						// not only later waits.
						finished = true;
					}
				}
			}
		}
	}

}
