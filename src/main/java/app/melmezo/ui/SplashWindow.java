/*
 * Builds an undecorated start-up window with a padded text label along the bottom. When a logo is
 * given, the logo fills the centre.
 */
package app.melmezo.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Start-up window showing the logo (if any) above a line of text.
 */
@SuppressWarnings("serial")
public final class SplashWindow extends JWindow {

	public SplashWindow(ImageIcon logo, String text) {
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(label, BorderLayout.SOUTH);
		if (logo != null)
			getContentPane().add(new JLabel(logo), BorderLayout.CENTER);
		// pack runs after both labels are added, so the window is sized to fit the text and the
		// logo together.
		pack();
	}
}
