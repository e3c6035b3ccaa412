package com.garletor.fulibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

	@Test
	public void splashLayoutResolvesUnderItsRJavaNumber() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("com.garletor.fulibao:layout/activity_splash_layout",
				app.getResources().getResourceName(R.layout.activity_splash_layout));
		View splash = LayoutInflater.from(app).inflate(R.layout.activity_splash_layout, null);
		assertNotNull(splash.getBackground());
	}
}
