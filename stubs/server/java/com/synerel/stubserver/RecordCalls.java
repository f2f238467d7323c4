package com.synerel.stubserver;

/** Stand-in for the app's backend: the calls of the records and statistics screens, answered from the server's state. */
class RecordCalls {
	RecordCalls(StubServer s) {
	}
}
