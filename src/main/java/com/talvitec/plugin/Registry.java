package com.talvitec.plugin;

import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * The <code>Registry</code> is used to communicate between components.
 */
public interface Registry {

    /**
     * Publish a new repository to the registry.
     *
     * @param document  repository instance
     * @return  repository result
     */
    Repository publishRepository(Repository document);

    /**
     * Retract an existing repository from the registry.
     *
     * @param name  repository name
     * @return  retracted repository
     */
    Repository retractRepository(String name);

    /**
     * Get an existing repository.
     *
     * @param name  repository name
     * @return      repository instance
     */
    Repository getRepository(String name);

    /**
     * @return  names of published repositories
     */
    Set getRepositoryNames();

    /**
     * Add a listener for all registry events.
     *
     * @param listener  registry listener
     */
    void addListener(PropertyChangeListener listener);

    /**
     * Add a listener for registry events for a specific named repository.
     *
     * @param name      repository name
     * @param listener  registry listener
     */
    void addListener(String name, PropertyChangeListener listener);

    /**
     * Remove a listener that was added for all registry events.
     *
     * @param listener  registry listener
     */
    void removeListener(PropertyChangeListener listener);

    /**
     * Remove a listener for a specific named repository.
     *
     * @param name      repository name
     * @param listener  registry listener
     */
    void removeListener(String name, PropertyChangeListener listener);
}
