/*
 * Chooser filter that accepts directories and files whose name ends in a dot followed by one of
 * the comma-separated extensions; an empty extension string accepts every name.
 */
package app.melmezo.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters choosable files based on file extension.
 * 
 */
public final class ExtensionFileFilter extends FileFilter
{
    private String extensions;
	private String description;

	public ExtensionFileFilter(final String ext, final String description) {
        this.extensions = ext;
        this.description = description;
	}

	public final boolean accept(final File file)
	{
		return file.isDirectory()|| matches(file.getName());
	}

	public final boolean matches(final String filename)
	{
		if (extensions.length() == 0) {
			return true;
		} else {
			// Only the file name is lower-cased, so extensions must be given in lower case:
			// "a.TXT" matches "txt" but not "TXT".
			String name = filename.toLowerCase();
			
			for (String ext : extensions.split(",")) {
				if (name.endsWith("." + ext)) {
					return true;
				}
			}
			
			return false;
		}
	}
	
	@Override
	public final String getDescription() {
        return description;
	}
}
