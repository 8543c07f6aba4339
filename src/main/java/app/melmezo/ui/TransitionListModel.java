/*
 * Exposes a list of symbolic transitions to a Swing list, showing each one as its edge
 * description, and finds the position of a transition that matches by edges and target state.
 */
package app.melmezo.ui;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public final class TransitionListModel extends AbstractListModel {
	public final ArrayList transitions;

	public TransitionListModel(final ArrayList t) {
		this.transitions = t;
	}

	public final int getSize() {
		return this.transitions.size();
	}

	public final Object getElementAt(final int index) {
		return this.getTransition(index).getEdgeDescription();
	}

	public final SymbolicTransition getTransition(final int i) {
		return (SymbolicTransition) this.transitions.get(i);
	}

	/**
	 * Returns the first index whose transition has the same number of edges, each pair matching by
	 * isTheSame in order, and a target that is equal or both null; returns -1 if none matches.
	 * Null edge arrays never match, and two empty arrays leave isTheSame false, so edgeless
	 * transitions never match either.
	 */
	public final int indexOf(final SymbolicTransition st) {
		final SystemEdgeSelect[] stEdges = st.getEdges();
		final SymbolicState stState = st.getTarget();
		for (int i = 0; i < this.getSize(); ++i) {
			final SymbolicTransition jst = this.getTransition(i);
			final SystemEdgeSelect[] jstEdges = jst.getEdges();
			final SymbolicState jstState = jst.getTarget();
			boolean isTheSame = false;
			if (jstEdges != null && stEdges != null && stEdges.length == jstEdges.length) {
				for (int k = 0; k < stEdges.length && (isTheSame = stEdges[k].isTheSame(jstEdges[k])); ++k) {}
			}
			if (isTheSame && (stState == jstState || (stState != null && jstState != null && stState.equals(jstState)))) {
				return i;
			}
		}
		return -1;
	}
}
