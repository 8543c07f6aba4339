/*
 * Keeps named repositories in a map sorted by name and reports every publish or retract to
 * PropertyChangeListeners, using the repository name as the property name. The constructor
 * publishes one ValueRepository under each RepositoryName, and the typed getters at the end read
 * those back by the same names.
 */
package app.melmezo.ui;

import com.talvitec.plugin.Registry;
import com.talvitec.plugin.Repository;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class RepositoryRegistry implements Registry {
	
	private Map<String,Repository> repositories;
	private PropertyChangeSupport changeSupport;
	
	public RepositoryRegistry() {
		repositories = new TreeMap<String,Repository>();
		changeSupport = new PropertyChangeSupport(this);
		// No listener can be attached yet, so these initial publications reach nobody.
		publishRepository(new ValueRepository(RepositoryName.EditorDocument.name()));
		publishRepository(new ValueRepository(RepositoryName.EditorProblems.name()));
		publishRepository(new ValueRepository(RepositoryName.SystemModel.name()));
		publishRepository(new ValueRepository(RepositoryName.SymbolicTrace.name()));
		publishRepository(new ValueRepository(RepositoryName.ConcreteTrace.name()));
	}
	
	/**
	 * Register a repository.
	 * @return The previous resource under the same name (if any).
	 */
	public final Repository publishRepository(Repository resource) {
		if (resource != null) {
			// put replaces any repository of the same name. The event carries old and new value,
			// and PropertyChangeSupport skips it when both are equal and non-null.
			Repository previous = repositories.put(resource.getName(), resource);
			// Notify listeners
			changeSupport.firePropertyChange(resource.getName(), previous, resource);
			return previous;
		}
		return null;
	}
	
	/**
	 * Fires even when nothing was registered under name, since old and new value are then both
	 * null.
	 */
	public final Repository retractRepository(String name) {
		Repository previous = repositories.remove(name);
		changeSupport.firePropertyChange(name, previous, null);
		return previous;
	}
	
	/**
	 * Returns the repository with the given name.
	 */
	public final Repository getRepository(String name) {
		return repositories.get(name);
	}
	
	/**
	 * Returns the names of all repositories.
	 */
	public final Set getRepositoryNames() {
		// The key set is the map's live view: sorted by name and reflecting later publishes and
		// retracts.
		return repositories.keySet();
	}
	
	/**
	 * Adds a listener. 
	 * It will be notified of Repository changes, insertions and removals.
	 * @see PropertyChangeListener
	 */
	public final void addListener(PropertyChangeListener p) {
		changeSupport.addPropertyChangeListener(p);
	}
	
	/**
	 * Adds a listener. 
	 * It will be notified of Repository changes, insertions and removals.
	 * @see PropertyChangeListener
	 */
	public final void addListener(String name, PropertyChangeListener p) {
		// This listener hears only events for the repository of that name.
		changeSupport.addPropertyChangeListener(name, p);
	}

	/**
	 * Removes a listener.
	 * @see PropertyChangeListener
	 */
	public final void removeListener(PropertyChangeListener p) {
		changeSupport.removePropertyChangeListener(p);
	}

	/**
	 * Removes a listener.
	 * @see PropertyChangeListener
	 */
	public final void removeListener(String name, PropertyChangeListener p) {
		changeSupport.removePropertyChangeListener(name, p);
	}

	/**
	 * The typed getters cast to ValueRepository, so anything republished under these names must be
	 * a ValueRepository; a retracted name gives null.
	 */
	public final ValueRepository getEditorDocument() { 
		return (ValueRepository) getRepository(RepositoryName.EditorDocument.name());
	}

	public final ValueRepository getEditorProblems() { 
		return (ValueRepository) getRepository(RepositoryName.EditorProblems.name());
	}

	public final ValueRepository getSystemModel() {
		return (ValueRepository) getRepository(RepositoryName.SystemModel.name());
	}
	
	public final ValueRepository getSymbolicTrace() {
		return (ValueRepository) getRepository(RepositoryName.SymbolicTrace.name());
	}
	
	public final ValueRepository getConcreteTrace() {
		return (ValueRepository) getRepository(RepositoryName.ConcreteTrace.name());
	}
}
