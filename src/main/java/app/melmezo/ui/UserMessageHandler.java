package app.melmezo.ui;

/**
 * A handler for messages to the user. This handler simply ignores messages.
 * 
 */
public abstract class UserMessageHandler {

    /**
     * Handles a textual message.
     *
     * @param text The message to handle.
     *
     * @return True, except when the user declined the offered course of action.
     */
    public boolean handle(final String text) {
        // Accepts every message. Subclasses call this first and then show the text.
        return true;
    }
}
