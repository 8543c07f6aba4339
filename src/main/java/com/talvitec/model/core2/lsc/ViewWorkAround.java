package com.talvitec.model.core2.lsc;

/**
 * The chart view, as far as the LSC commands need it: they ask it to recompute the bounds of the
 * drawing after they changed lengths or anchors.
 */
public interface ViewWorkAround {
	void scheduleBoundsUpdate();
}
