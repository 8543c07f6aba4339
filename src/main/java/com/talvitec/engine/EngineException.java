package com.talvitec.engine;

/**
 * The engine failed: it could not be reached, the connection broke, or it answered with an error.
 */
public class EngineException extends RuntimeException {
	public EngineException(String message) {
		super(message);
	}
}
