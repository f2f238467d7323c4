package com.synerel.stubserver;

/** Stand-in for the app's backend: the calls of the payments from the task detail, answered from the server's state. */
class PaymentCalls {
	PaymentCalls(StubServer s) {
	}
}
