package com.talvitec.model.system;

import java.util.ArrayList;

/**
 * A trace: a list of transitions, the first of which only leads to the initial state. A listener
 * set with setTraceListener is told of every transition added afterwards.
 */
public abstract class AbstractTrace<T extends AbstractTransition> extends ArrayList<T> {
	/** Told of each transition added to the trace it listens to. */
	public interface Listener {
		void append(AbstractTransition transition);
	}

	private transient Listener listener;

	public void setTraceListener(Listener listener) {
		this.listener = listener;
	}

	/** Declared here so that code using the raw type AbstractTrace gets an AbstractTransition. */
	@Override
	public T get(int index) {
		return super.get(index);
	}

	@Override
	public boolean add(T transition) {
		super.add(transition);
		if (listener != null) {
			listener.append(transition);
		}
		return true;
	}
}
