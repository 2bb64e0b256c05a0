/*
 * Reports push registration changes on the event bus: registering posts event -150 with true, and
 * unregistering posts it with false, both asynchronously.
 */
package com.ixtenix.talkingfriends.push;

import org.springframework.util.Assert;

import com.ixtenix.talkingfriends.events.EventBus;

public final class EventBusPushNotifier implements PushListener {
	private final EventBus eventBus;

	public EventBusPushNotifier(EventBus eventBus) {
		this.eventBus = eventBus;
		// A null bus makes the constructor throw IllegalArgumentException.
		Assert.notNull(eventBus, "eventBus must not be null");
	}

	@Override
	public final void onRegistered() {
		this.eventBus.fireAsync(-150, Boolean.valueOf(true));
	}

	@Override
	public final void onUnregistered() {
		this.eventBus.fireAsync(-150, Boolean.valueOf(false));
	}
}
