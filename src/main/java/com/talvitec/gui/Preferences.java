/*
 * Modal dialog that shows the language, font scale and overlap-check settings of Main.mainOptions.
 * OK writes the three choices back into that shared object and saves it through Main.saveOptions
 * before closing; Cancel closes without changing the options.
 */
package com.talvitec.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog for the main options (language, font scale, overlap check). OK stores and saves them;
 * language and font scale take effect at the next start.
 */
@SuppressWarnings("serial")
public class Preferences extends JDialog {

	public Preferences(SystemInspector owner, ResourceBundle strings) {
		super(owner, strings.getString("si_pref_title"), true);
		final MainOptions options = Main.mainOptions;
		final JComboBox<String> language = new JComboBox<>();
		for (Locale l : Main.supportedLocales) {
			language.addItem(l.getDisplayLanguage(l));
			// The box selects its first item as soon as that item is added, so the index stays at
			// 0 until a locale with the saved language moves it; if no locale matches, the first
			// one stays chosen.
			if (l.getLanguage().equals(options.language) && language.getSelectedIndex() <= 0)
				language.setSelectedIndex(language.getItemCount() - 1);
		}
		// The saved scale must lie between 0.1 and 100, or the number model rejects it; the
		// spinner steps by 0.1.
		final JSpinner fontScale = new JSpinner(new SpinnerNumberModel(options.fontScale, 0.1f, 100f, 0.1f));
		final JCheckBox checkOverlaps = new JCheckBox(strings.getString("si_pref_checkOverlaps"), options.checkOverlaps);

		// With zero rows and two columns, the grid adds a row for each label and control pair; the
		// checkbox shares its row with the restart note.
		JPanel fields = new JPanel(new GridLayout(0, 2, 8, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		fields.add(new JLabel(strings.getString("si_pref_language")));
		fields.add(language);
		fields.add(new JLabel(strings.getString("si_pref_fontScale")));
		fields.add(fontScale);
		fields.add(checkOverlaps);
		fields.add(new JLabel(strings.getString("si_pref_restart")));

		JButton ok = new JButton(strings.getString("si_pref_ok"));
		ok.addActionListener(e -> {
			// Items were added in the order of Main.supportedLocales, so the selected index leads
			// straight back to its locale.
			options.language = Main.supportedLocales[language.getSelectedIndex()].getLanguage();
			options.fontScale = ((Number) fontScale.getValue()).floatValue();
			options.checkOverlaps = checkOverlaps.isSelected();
			Main.saveOptions();
			dispose();
		});
		JButton cancel = new JButton(strings.getString("si_pref_cancel"));
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}
}
