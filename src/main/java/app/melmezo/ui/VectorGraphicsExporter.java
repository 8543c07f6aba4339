package app.melmezo.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import javax.swing.JPanel;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

/**
 *  This class implements the methods from the Graphics Exporter interface for
 *  exporting graphics in a vector-based format.
 */
public final class VectorGraphicsExporter implements VectorGraphicsFactory {
    //----------------------------------------------------------------------------------------------
    // Class fields
    //----------------------------------------------------------------------------------------------
    /**
     * The export file type selected by the acceptsFilename method.
     * This variable is preserved so the createGraphics method can use
     * the selected export file type.
     */
    private AbstractExportFileType     exportType     = null;

    /**
     * A dummy JPanel used to create the graphics exporter instance.
     * It is sized to the requested image size before the graphics
     * context is created.
     */
    private JPanel                   dummyPanel     = null;

    //----------------------------------------------------------------------------------------------
    // Methods
    //----------------------------------------------------------------------------------------------
    /**
     *  Checks whether the filename is accepted by the graphics exporter.
     *  <b>Note:</b> acceptsFilename can also match on more than the last extension,
     *  e.g. for a filename "picture.emf.txt": first try to match "txt", then
     *  "emf.txt", and finally "emf".
     *
     *  @param filename the file total path and name, as a string.
     *
     *  @return TRUE, if the filename is found to match any of the graphics
     *          exporter supported vector formats, otherwise FALSE.
     */
    public final boolean acceptsFilename(String filename) {
        //--------------------------------------------------------
        // Fail and return false if there is no associated extension 
        //--------------------------------------------------------
        File file = new File(filename);
        // Only the name part is examined, so dots in directory names are ignored.
        filename = file.getName();
        int lastDotIndex = filename.lastIndexOf('.');
        // A name with no dot matches nothing. Because selectFileType was never called, any earlier
        // selection is kept.
        if (lastDotIndex < 0) {
            return false;
        }

        //-------------------------------------------------------- 
        // Try to select the file type based on the last extension 
        //--------------------------------------------------------
        if(selectFileType(filename.substring(lastDotIndex+1).toLowerCase())) {
            return true;
        }

        //-------------------------------------------------------- 
        // Try to select the file type based on the last and second
        // to the last extensions. This handles for example the
        // case where the user selects something like "picture.emf.ps
        //--------------------------------------------------------
        else {
            // Second to last dot
            int secondLastDotIndex = filename.lastIndexOf('.',lastDotIndex-1);
            // With a single extension that failed to match, there is nothing more to try.
            if (secondLastDotIndex < 0) {
                return false;
            }

            // First the last two extensions together
            if (selectFileType(filename.substring(secondLastDotIndex+1,filename.length()).toLowerCase())) {
                return true;
            }

            // Then the second to last extension
            else {
                return selectFileType(filename.substring(secondLastDotIndex+1,lastDotIndex).toLowerCase());
            }
        }
    }

    /**
     *  Create a vector graphics object on specified file stream as output stream,
     *  and associate the dummy JPanel as context to this operation (this allows
     *  the graphics object to get the rendering sizes and bounds of the exported
     *  graphics).
     *
     *  @param out the output stream
     *  @param size an initial size of the image context
     *
     *  @return the vector graphics context, or null if no export type was selected
     */
    @Override
    public final VectorGraphics createGraphics(OutputStream out, Dimension size) {
        // Create the dummy panel
        if (dummyPanel == null) {
            dummyPanel = new JPanel();
        }

        // Fail if no export type was set by acceptsFilename
        if(exportType == null) {
            // Until acceptsFilename has selected a type, no graphics context can be made.
            return null;
        }

        // Create and return graphics context
        dummyPanel.setSize(size);
        dummyPanel.setBackground(Color.white);
        VectorGraphics vg;
        try {
            vg = exportType.getGraphics(out,dummyPanel);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Device-independent output leaves out machine-specific details from the written file.
        vg.setDeviceIndependent(true);
        return vg;
    }

    /**
     *  Select the file type exporter based on the specified filename's extension.
     *  This method will return TRUE if the extension was found in the
     *  GraphicsExporter's list of supported extensions, otherwise FALSE.
     *
     *  @param extension the extension (only) part of the filename
     *  @return TRUE, if a GraphicsExporter that handles the extension
     *  was found, otherwise FALSE.
     */
    private boolean selectFileType(String extension) {
        List fileTypes = ExportTask.getExportFileTypes(extension);
        if(fileTypes.isEmpty()) {
            exportType = null;
            return false;
        }
        // When several exporters handle the extension, the first in the list is used.
        exportType = (AbstractExportFileType)fileTypes.get(0);
        return true;
    }
}
