/*
 * Lets an AWT file dialog accept the names that any filter of the given FileSelection matches; the
 * directory is ignored.
 */
package app.melmezo.ui;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilter implements FilenameFilter
{
	private FileSelection selection;

	ExtensionFilter(final FileSelection parentSelection)
	{
		selection  =  parentSelection;
	}

	public final boolean accept(final File directory,
			final String     name)
	{
		return selection.accepts(name);
	}
}
