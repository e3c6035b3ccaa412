// Stands in for the Umeng push SDK's PushAgent: registration and user aliases, kept here only.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

	private static PushAgent instance;
	/** The alias registered for each alias type. */
	private final Map<String, String> aliases = new HashMap<String, String>();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) instance = new PushAgent();
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	/** Registers the alias under its type; true once registered. */
	public synchronized boolean addAlias(String alias, String type) throws Exception {
		aliases.put(type, alias);
		return true;
	}

	public synchronized boolean setAlias(String alias, String type) {
		aliases.put(type, alias);
		return true;
	}
}
