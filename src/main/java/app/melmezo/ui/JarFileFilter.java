/*
 * Filename filter that accepts an entry only when the file it names in the given directory is
 * readable and its name ends in .jar, in any letter case.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.io.File;
import java.io.FilenameFilter;

public final class JarFileFilter implements FilenameFilter
{
	private SystemInspector inspector;

	public JarFileFilter(SystemInspector inspector)
	{
		this.inspector = inspector;
	}

	@Override
	public final boolean accept(File directory, String name)
	{
		File f = new File(directory, name);

		if (f.canRead())
		{
			return name.toLowerCase().endsWith(".jar");
		}
		return false;
	}
}
