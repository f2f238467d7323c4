package com.synerel.stubserver;

/** Stand-in for the app's backend: the calls of the delivery task screens, answered from the server's state. */
class DeliveryCalls {
	DeliveryCalls(StubServer s) {
	}
}
