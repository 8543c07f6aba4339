package com.talvitec.gui;

import app.melmezo.ui.OptionsBase;

/**
 * Grid and label settings of a template view, saved under the prefix given ("editor" for the
 * editor, "display" for the simulators).
 */
public class ViewOptions extends OptionsBase {

	public boolean showGrid = false;
	public boolean snapToGrid = false;
	public boolean showGuardLabels = true;
	public boolean showSelectionLabels = true;
	public boolean showSyncLabels = true;
	public boolean showUpdateLabels = true;
	public boolean showInvariantLabels = true;
	public boolean showExponentialRateLabels = true;
	public boolean showProbabilityLabels = true;
	public boolean showCommentsLabels = true;

	/**
	 * Field values are defaults that load() may replace with saved values.
	 */
	public ViewOptions(String prefix) {
		super(prefix);
		load();
	}
}
