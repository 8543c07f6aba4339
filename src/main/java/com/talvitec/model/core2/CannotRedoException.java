package com.talvitec.model.core2;

/**
 * Thrown by CommandManager.redo when there is nothing to redo.
 */
public class CannotRedoException extends RuntimeException {
}
