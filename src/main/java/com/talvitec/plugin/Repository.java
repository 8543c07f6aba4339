package com.talvitec.plugin;

import java.beans.PropertyChangeListener;

/**
 * A <code>Repository</code> is a data object that other components
 * may use to communicate information.
 */
public interface Repository {

    /**
     * The type of change that was applied to the model state.
     */
    public static enum ChangeType {
        /**
         * One of the change kinds passed to fire(ChangeType); it also selects which listeners
         * added with addListener(ChangeType, ...) are meant to hear that change.
         */
        UPDATED,

        RESTRUCTURED,

        REPLACED
    }

    /**
     * @return  repository name
     */
    String getName();

    /**
     * Add a listener for all changes.
     *
     * @param listener  repository listener
     */
    void addListener(PropertyChangeListener listener);

    /**
     * Add a listener for a specific type of change.
     *
     * @param type      change type
     * @param listener  repository listener
     */
    void addListener(ChangeType type, PropertyChangeListener listener);

    /**
     * Remove a listener that was added for all changes.
     *
     * @param listener  repository listener
     */
    void removeListener(PropertyChangeListener listener);

    /**
     * Remove a listener for a specific type of change.
     *
     * @param type      change type
     * @param listener  repository listener
     */
    void removeListener(ChangeType type, PropertyChangeListener listener);

    /**
     * Get a reference to the data object residing in this repository.
     *
     * @return  referenced object
     */
    Object get();

    /**
     * Use this method to change the reference to the data object
     * residing in this repository.
     *
     * @param value  referenced object
     */
    void set(Object value);

    /**
     * Fire the specified change type out to the listeners.
     *
     * @param type      change type
     */
    void fire(ChangeType type);
}
