package com.talvitec.model.core2;

/**
 * Thrown by CommandManager.undo when there is nothing to undo.
 */
public class CannotUndoException extends RuntimeException {
}
