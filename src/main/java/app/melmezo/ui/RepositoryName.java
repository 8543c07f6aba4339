/*
 * Names of the repositories RepositoryRegistry publishes on construction; each constant's name() is the
 * lookup key.
 */
package app.melmezo.ui;

public enum RepositoryName {
	
	/**
	 * Document for the editor component.
	 */
	EditorDocument,
	
	/**
	 * Current problems in the editor document.
	 */
	EditorProblems,
	
	/**
	 * System model.
	 */
	SystemModel, 
	
	/**
	 * Symbolic trace.
	 */
	SymbolicTrace, 
	
	/**
	 * Concrete trace.
	 */
	ConcreteTrace,

}
