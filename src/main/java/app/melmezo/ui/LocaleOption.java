/*
 * A radio menu whose items are language names. Choosing one rebuilds the plot's plain and
 * scientific number formats for that locale and then repaints the plot.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Represents the option to choose a language in which numbers will be displayed
 */
final class LocaleOption extends RadioMenu {

	private PlotPanel plot;

	/**
	 * Constructs a set of available languages
	 */
	LocaleOption(PlotPanel plot, String name, String[] options) {
		super(plot, name, options);
		this.plot = plot;
	}

	/**
	 * Selects one of the languages in which numbers will be represented
	 */
	public final void actionPerformed(ActionEvent e) {
		String s = e.getActionCommand();
		Locale[] locale = Locale.getAvailableLocales();
		int i = 0;
		for (int j = locale.length; i < j; ++i) {
			Locale locale2 = locale[i];
			// Every available locale whose display language matches is applied in turn, so the
			// last match wins. The patterns are applied again because a new instance starts with
			// the locale's default pattern.
			if (s.equals(locale2.getDisplayLanguage())) {
				plot.numberFormat = (DecimalFormat) DecimalFormat.getNumberInstance(locale2);
				plot.numberFormat.applyPattern(plot.numberPattern);
				plot.scientificFormat = (DecimalFormat) DecimalFormat.getNumberInstance(locale2);
				plot.scientificFormat.applyPattern(plot.scientificPattern);
				plot.repaint();
			}
		}
	}

}
