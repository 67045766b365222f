/*
 * Provides one process-wide Guava AsyncEventBus. publish posts an IEvent, and regisgerListener
 * registers an IEventHandler whose subscriber methods then run on a fixed thread pool sized to the
 * processor count, not on the publishing thread.
 */
package com.melritia.core.event;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件发布订阅
 * 
 */
public class EventManager {

	private ExecutorService executor =
			Executors.newFixedThreadPool(Runtime.getRuntime()
					.availableProcessors());
	private EventBus eventBus = new AsyncEventBus(executor);
	private static final EventManager manager = new EventManager();

	private EventManager() {
	}

	public static final EventManager instance() {
		return manager;
	}

	public void publish(IEvent event) {
		eventBus.post(event);
	}

	public void regisgerListener(IEventHandler handler) {
		eventBus.register(handler);
	}

}
