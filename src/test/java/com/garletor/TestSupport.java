package com.garletor;

import com.garletor.fulibao.ApiConfig;
import com.garletor.game.GameManager;

import java.lang.reflect.Field;

/** What the tests share: the app's singletons start afresh with each test's application. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { ApiConfig.class, GameManager.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
