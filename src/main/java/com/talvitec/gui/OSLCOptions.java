package com.talvitec.gui;

import app.melmezo.ui.OptionsBase;

/**
 * Options of one OSLC connection (requirements, models, suites, upload), saved under the
 * prefix given.
 */
public class OSLCOptions extends OptionsBase {

	/** The OSLC registry (service provider catalog) the dialogs load. */
	public String registryURI = "http://localhost:8080/oslc/registry";
	/** The query base chosen in the OSLC setup. */
	public String queryURI = "";

	public OSLCOptions(String prefix) {
		super(prefix);
		load();
	}
}
