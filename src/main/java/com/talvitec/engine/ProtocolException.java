package com.talvitec.engine;

/**
 * A trace or an engine answer does not fit the system it is read for.
 */
public class ProtocolException extends Exception {
	public ProtocolException(String message) {
		super(message);
	}
}
