// Stand-in for xUtils' RequestCallBack (no package is served), under the names the app calls:
// a(long, long, boolean) = onLoading, a(HttpException, String) = onFailure, a(ResponseInfo) = onSuccess.
package com.c.a.e.a;

public abstract class d_2<T> {

	public void a(long total, long current, boolean isUploading) {
	}

	public abstract void a(com.c.a.d.c_2 error, String msg);

	public abstract void a(com.c.a.e.d_2<T> response);
}
