// Stand-in for xUtils' RequestParams (no package is served), under the names the app calls:
// d(name, value) and a(name, file) = addBodyParameter.
package com.c.a.e;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {
	public final Map<String, String> fields = new LinkedHashMap<String, String>();
	public final Map<String, File> files = new LinkedHashMap<String, File>();

	public void d(String name, String value) {
		fields.put(name, value);
	}

	public void a(String name, File file) {
		files.put(name, file);
	}
}
