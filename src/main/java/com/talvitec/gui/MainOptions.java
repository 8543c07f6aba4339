/*
 * Main settings with defaults: language from the default locale, three folders at the working
 * directory, overlap checking on and font scale 1; the constructor passes "main" to the base class
 * and calls load.
 */
package com.talvitec.gui;

import java.io.File;
import java.util.Locale;

import app.melmezo.ui.OptionsBase;

public class MainOptions extends OptionsBase {

	public String language = Locale.getDefault().getLanguage();
	public File currentDir = new File(System.getProperty("user.dir"));
	public File exportDir = new File(System.getProperty("user.dir"));
	public File importDir = new File(System.getProperty("user.dir"));
	public boolean checkOverlaps = true;
	public float fontScale = 1;
	public MainOptions() {
		super("main");
		load();
	}		
}
