package app.melmezo.ui;

import javax.swing.Icon;

import org.swixml.Converter;
import org.swixml.SwingEngine;
import org.swixml.dom.Attribute;

/**
 * Converts icon attributes of the XML layouts (class path of an SVG, PNG or GIF file) to icons.
 */
public final class IconLoader implements Converter<Icon> {

	@Override
	public Icon convert(Class<?> type, Attribute attribute, SwingEngine<?> engine) {
		return FontScaler.loadIcon(attribute.getValue());
	}

	@Override
	public Class<?> convertsTo() {
		return Icon.class;
	}

	/** Loads an icon of the given size (scaled by the font scale); null when it is missing. */
	public static Icon load(String path, int width, int height) {
		java.net.URL url = IconLoader.class.getClassLoader().getResource(path);
		return url == null ? null : FontScaler.loadIcon(url, width, height);
	}
}
