package com.synerel.stubserver;

/** Stand-in for the app's backend: the calls of the door-to-door pickup screens, answered from the server's state. */
class PickupCalls {
	PickupCalls(StubServer s) {
	}
}
