/*
 * Counts successful steps toward a target and calls the listener once, on the step that reaches
 * it. reset or setCount can lower the count, so the listener can fire again.
 */
package com.garletor.share;

/**
 * 简单计数器，达到目标数量后准备收拾善后
 * 
 *
 */
public class ProgressCounter {

	private OnCompleteListener listener = null;
	private int count = 0;
	private int target;

	/**
	 * 简单计数器，达到指定数量后调用接口
	 * 
	 * @param target
	 *            目标位置
	 * @param listener
	 *            监听器 成功完成时被调用
	 */
	public ProgressCounter(int target, OnCompleteListener listener) {
		this.target = target;
		this.listener = listener;
	}

	/**
	 * 成功完成计数，到达目标时Listener被调用
	 * 
	 * @param success
	 *            true 时进度+1
	 */
	public synchronized void countUp(boolean success) {
		// Once the target is reached, further calls only print a message.
		if (count >= target) {
			System.err.println("has finished!");
			return;
		}
		synchronized (this) {
			if (success) {
				// Example: with target 3, the third successful call runs onComplete and a fourth
				// call only prints, while a call with false never counts. With a target of 0 or
				// less the check above returns at once, so the listener never runs.
				count++;
				if (count >= target) {
					if (listener != null) {
						// onComplete runs while this counter's lock is held, so other countUp
						// calls wait until it returns.
						listener.onComplete();
					}
				}
			}
		}
	}

	public void reset() {
		count = 0;
	}

	public boolean isFinished() {
		return count >= target;
	}

	public OnCompleteListener getListener() {
		return listener;
	}

	public void setListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public interface OnCompleteListener {
		public void onComplete();
	}

}
