/*
 * Shows an SVG image as a Swing icon at a requested size. Each constructor starts an SvgLoadWorker
 * at once, which loads the SVG and rasterises it through renderImage off the UI thread, then
 * stores the image in the ImageIcon. paintIcon and getImage block on that worker while no image is
 * set, so an early paint may wait for the load. Width and height are read from the size field,
 * which renderImage completes in place.
 */
package app.melmezo.ui;

import com.kitfox.svg.app.beans.SVGIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

/**
 * An Icon which resizes SVG graphics to a given width and height. Uses an ImageIcon to cache the render.
 * 
 */
public class ScaledIcon extends ImageIcon {
    protected final URL url;
    protected Dimension size;

    protected SVGIcon svgIcon = new SVGIcon();

    private SwingWorker<Image, Object> loader = new SvgLoadWorker(this);

    public ScaledIcon(final URL url, final int width, final int height) {
        this.url = url;
        size = new Dimension(width, height);

        // These checks run only with assertions enabled and come after the fields are set; a
        // negative width or height is allowed and asks renderImage to derive that side.
        assert (url != null);
        assert (width != 0);
        assert (height != 0);

        loader.execute();
    }

    public ScaledIcon(final String filename, final int width, final int height) {
        this(ScaledIcon.class.getResource(filename), width, height);
    }

    public ScaledIcon(final String filename, float width, final float height) {
        this(ScaledIcon.class.getResource(filename), Math.round(width), Math.round(height));
    }

    /**
     * Fills in negative sides of size in place before drawing. When both are negative, the SVG's
     * own size is used. When one is negative, it is scaled by aspect ratio: a 200x100 SVG with
     * width 50 gets height 100*50/200 = 25. A derived side that rounds down to 0 is raised to 1.
     */
    public static Image renderImage(final SVGIcon svgIcon, final Dimension size) {
        // Use given dimensions at maximum resolution according to aspect ratio.
        if (size.width < 0) {
            if (size.height < 0) {
                // Original size at request.
                size.width = svgIcon.getIconWidth();
                size.height = svgIcon.getIconHeight();
            } else {
                // Width derived from the requested height.
                size.width = svgIcon.getIconWidth() * size.height / svgIcon.getIconHeight();

                if (size.width == 0) {
                    size.width = 1;
                }
            }
        } else if (size.height < 0) {
            // Height derived from the requested width.
            size.height = svgIcon.getIconHeight() * size.width / svgIcon.getIconWidth();

            if (size.height == 0) {
                size.height = 1;
            }
        }

        BufferedImage bufImage;
        Graphics2D g;

        bufImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB_PRE);
        g = bufImage.createGraphics();
        g.setClip( 0, 0, size.width, size.height );

        svgIcon.setAntiAlias(true);
        svgIcon.setClipToViewbox(false);
        svgIcon.setAutosize(SVGIcon.AUTOSIZE_BESTFIT);
        svgIcon.setPreferredSize(size);
        svgIcon.setInterpolation(SVGIcon.INTERP_BICUBIC);
        svgIcon.paintIcon(null, g, 0, 0);
        g.dispose();

        return bufImage;
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        // Wait for image loading to finish.
        try {
            // The superclass image is checked so the test does not go through the overriding
            // getImage; loader.get waits until the background render has finished.
            if (super.getImage() == null) {
                setImage(loader.get());
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        super.paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
        // Before the background render fills in a negative side, this returns that negative value.
        return size.width;
    }

    @Override
    public int getIconHeight() {
        return size.height;
    }

    @Override
    public Image getImage() {
        // Wait for image loading to finish.
        try {
            if (super.getImage() == null) {
                setImage(loader.get());
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return super.getImage();
    }
}
