/*
 * Background job for a ScaledIcon: it loads the SVG from the icon's URL into a fresh universe,
 * attaches it to the icon's SVGIcon and renders it at the icon's size, then done stores the image
 * on the icon.
 */
package app.melmezo.ui;

import com.kitfox.svg.SVGUniverse;

import java.awt.Image;
import java.net.URI;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

final class SvgLoadWorker extends SwingWorker<Image, Object> {

	private ScaledIcon owner;

	SvgLoadWorker(final ScaledIcon icon) {
		owner = icon;
	}

	@Override
	protected final void done() {
		// Show resized image.
		try {
			owner.setImage(get());
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final Image doInBackground() {
		SVGUniverse universe = new SVGUniverse();
		URI uri = universe.loadSVG(owner.url);

		assert (uri != null);
		owner.svgIcon.setSvgUniverse(universe);
		owner.svgIcon.setSvgURI(uri);

		return ScaledIcon.renderImage(owner.svgIcon, owner.size);
	}
}
