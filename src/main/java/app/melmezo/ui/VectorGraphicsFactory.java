/*
 * Factory for VectorGraphics that write into a given stream at a given size.
 */
package app.melmezo.ui;

import java.awt.Dimension;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

public interface VectorGraphicsFactory {
    VectorGraphics createGraphics(OutputStream stream, Dimension size);
}
