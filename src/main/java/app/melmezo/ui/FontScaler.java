package app.melmezo.ui;

import com.kitfox.svg.SVGUniverse;
import com.kitfox.svg.app.beans.SVGIcon;
import com.talvitec.gui.Main;

import java.awt.Font;
import java.net.URL;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Scales the user interface fonts and loads icons (SVG scaled by the font scale, others as they
 * are). Paths are resolved on the class path.
 */
public final class FontScaler {

	private FontScaler() {
	}

	/** Multiplies the size of every font of the look and feel by scale. */
	public static void scale(float scale) {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		for (Object key : Collections.list(defaults.keys())) {
			Object value = defaults.get(key);
			if (value instanceof Font) {
				Font font = (Font) value;
				UIManager.put(key, new FontUIResource(font.deriveFont(font.getSize2D() * scale)));
			}
		}
	}

	/** Loads an SVG image at its own size; null when the resource is missing. */
	public static SVGIcon loadSvg(String path) {
		URL url = FontScaler.class.getClassLoader().getResource(path);
		return url == null ? null : loadSvg(url);
	}

	private static SVGIcon loadSvg(URL url) {
		SVGUniverse universe = new SVGUniverse();
		SVGIcon icon = new SVGIcon();
		icon.setSvgUniverse(universe);
		icon.setSvgURI(universe.loadSVG(url));
		return icon;
	}

	/** Loads an icon at its own size (times the font scale for SVG); null when it is missing. */
	public static Icon loadIcon(String path) {
		URL url = FontScaler.class.getClassLoader().getResource(path);
		return url == null ? null : loadIcon(url);
	}

	public static Icon loadIcon(URL url) {
		if (!url.getPath().toLowerCase().endsWith(".svg"))
			return new ImageIcon(url);
		SVGIcon svg = loadSvg(url);
		return loadIcon(url, svg.getIconWidth(), svg.getIconHeight());
	}

	/** Loads an SVG icon of the given size times the font scale; other images keep their size. */
	public static Icon loadIcon(URL url, int width, int height) {
		if (!url.getPath().toLowerCase().endsWith(".svg"))
			return new ImageIcon(url);
		float scale = Main.mainOptions.fontScale;
		return new ScaledIcon(url, Math.round(width * scale), Math.round(height * scale));
	}
}
