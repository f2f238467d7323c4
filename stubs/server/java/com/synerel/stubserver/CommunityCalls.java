package com.synerel.stubserver;

/** Stand-in for the app's backend: the calls of the courier community screens, answered from the server's state. */
class CommunityCalls {
	CommunityCalls(StubServer s) {
	}
}
