package app.melmezo.ui;

/**
 * A placeholder of the test code that cannot be resolved against the system.
 */
public final class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }
}
