package com.rennotia.tangban.remind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.rennotia.healthcenter.service.SyncLogService;
import com.rennotia.healthcenter.service.UpdateService;
import com.rennotia.tangban.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/** Runs the app's services as Android would: one instance each, started when the app starts them. */
final class Services {
	private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	private int id = 0;

	/** UpdateService (the start starts it) and SyncLogService, bound by the screens */
	Services() {
		get(UpdateService.class);
		AppTestBase.bindSync(get(SyncLogService.class));
	}

	@SuppressWarnings("unchecked")
	<T extends Service> T get(Class<T> cls) {
		return (T) running.computeIfAbsent(cls.getName(), n -> Robolectric.buildService(cls).create()).get();
	}

	/** starts every service that the app asked to start since the last call */
	void run() {
		Application app = RuntimeEnvironment.getApplication();
		Intent it;
		while ((it = shadowOf(app).getNextStartedService()) != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(it.getComponent().getClassName());
				get(cls);
				ServiceController<? extends Service> c = running.get(cls.getName());
				c.get().onStartCommand(it, 0, ++id);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
