package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

/**
 * Backing file of the system.
 * 
 */
public final class FileSelection extends Observable
{
	/**
	 * The setters keep file and directory absolute. This public field can also be assigned
	 * directly, which skips that.
	 */
	public File		 	file;
	private File		directory;
	public final Frame 	frame;
	/**
	 * Raw list that only ever holds ExtensionFileFilter objects; the casts below rely on this.
	 */
	private final ArrayList filters = new ArrayList();
	private ExtensionFileFilter currentFilter;

	public FileSelection(Frame frame) {
		this.frame = frame;
	}

	public static boolean isMacOs(){
		// Mac OS uses the native AWT FileDialog, other systems the Swing JFileChooser.
		return System.getProperty("os.name").toLowerCase().contains("mac");
	}

	/**
	 * A filter added as the default becomes the current one, so it is preselected in the
	 * chooser.
	 */
	public final void addFilter(String extensions, String description, boolean defaultFilter) {
		ExtensionFileFilter filter = new ExtensionFileFilter(extensions, description);
		filters.add(filter);
		if (defaultFilter)
			currentFilter = filter;
	}

	public final String getPath() {
		if (file == null) {
			// Empty string rather than null when no file is set.
			return "";
		} else {
			return file.getPath();
		}
	}

	/**
	 * Returns null when no file is set, so callers must check before using the URL.
	 */
	public final URL getUrl() throws MalformedURLException {
		if (file == null) {
			return null;
		} else {
			return new URL("file", null, file.getAbsolutePath());
		}
	}

	public final void setFile(final File newFile) {
		if (newFile != null) {
			file = newFile.getAbsoluteFile();
			// Keeps directory in step with the file, so dialogs reopen where the file lives.
			directory = file.getParentFile();
		} else {
			file = null;
			directory = null;
		}
	}

	/**
	 * A path naming a file is reduced to its parent. A null dir keeps the current directory but
	 * still moves the file into it. If both are null, the file becomes a bare name relative to the
	 * working directory.
	 */
	public final void setDirectory(final File dir) {
		if (dir != null) {
			directory = dir.getAbsoluteFile();
			if (directory.isFile()) {
				directory = directory.getParentFile();
			}
		}

		if (file != null) {
			file = new File(directory, file.getName());
		}
	}

	public final void clearFile() {
		file = null;
		directory = null;
	}

	/**
	 * True when any filter matches. With no filters nothing is accepted, while a filter with empty
	 * extensions accepts every name.
	 */
	final boolean accepts(String  name) {
		for (ExtensionFileFilter filter :(ArrayList <ExtensionFileFilter>) filters){
			if (filter.matches(name)) {
				return true;
			}
		}
		return false;
	}

	private FileDialog createFileDialog(final String title, final int dialogType) {
		FileDialog browser = new FileDialog(frame, title, dialogType);
		// Some platforms do not apply a FilenameFilter in native dialogs, which is why the save
		// loop checks the name again.
		browser.setFilenameFilter(new ExtensionFilter(this));

		if (file != null) {
			browser.setFile(file.getAbsolutePath());
			browser.setDirectory(file.getParent());
		} else if (directory != null) {
			browser.setDirectory(directory.getAbsolutePath());
		}

		return browser;
	}

	  /** 
	   * Creates a file chooser.
	   *
	   * @param title The title of the dialog.
	   */
	public JFileChooser createFileChooser(final String title) {
		// Create file chooser with selected file.
		JFileChooser chooser = new JFileChooser((file != null)? file: directory);

		chooser.setDialogTitle(title);

		// Dialog size scales with the text field font. Example: a 12-point font gives 480 by 300
		// pixels.
		final Font	font      = UIManager.getFont("TextField.font");
		// make the file chooser wider to easier select files
		final int   h = font.getSize();
	    chooser.setPreferredSize(new Dimension(h*40,h*25));

		// Add extensions as filters.
		for (ExtensionFileFilter filter : (ArrayList <ExtensionFileFilter>)filters) {
			// Filters appear in insertion order; currentFilter is preselected next, and it is null
			// when none was added.
			chooser.addChoosableFileFilter(filter);
		}

		// Select active filter.
		chooser.setFileFilter(currentFilter);

		if (file != null) {
			// Select filename and active directory.
			chooser.setSelectedFile(file);
			chooser.setCurrentDirectory(file.getParentFile());
		} else if (directory != null) {
			// Select an active directory.
			chooser.setCurrentDirectory(directory);
		}

		return chooser;
	}

	/**
	 * Gets a filename whose suffix has the given extension.
	 * <p>
	 * The name of file is checked against the filters. If it matches none of them, the extension is added.
	 *
	 * @param file The file to rename.
	 * @param extension The extension to use.
	 *
	 * @return The {@link File} with the extension update.
	 */
    public File withExtension(File file, String extension) {
        File result;

        // A name that already matches a filter is kept. Otherwise the extension is appended
        // without a leading dot in the argument, so "model" with "xml" becomes "model.xml".
        if (accepts(file.getName())) {
            result = file;
        } else {
            result = new File(file.getPath() + "." + extension);
        }

        return result;
    }

    /** Tests whether the given file may be written, asking before an existing file is overwritten. */
    private static boolean confirmOverwrite(final File file) {
        String message = MessageFormat.format(Main.locale.getString("fh_overwriteWarning"), file.getName());
        // An existing file is replaced only when the user answers yes. A missing file needs no
        // question.
        return !file.exists() || Main.choiceError.handle(message);
    }

    /**
     * Asks the user for a file to save to.
     *  
     * @return Whether a file was chosen.
     */
    public final boolean chooseSave(final String title, final String extension) {
        return isMacOs()? saveWithNativeDialog(title): saveWithChooser(title, extension);
    }

    private boolean saveWithNativeDialog(final String title) {
        FileDialog browser = createFileDialog(title, FileDialog.SAVE);
        browser.setVisible(true);

        String filename = browser.getFile();
        // Reopens the dialog until the name matches a filter, or until the user cancels and
        // getFile returns null.
        while (filename != null && !accepts(filename)) {
            Main.infoError.handle(Main.locale.getString("fh_extensionError"));
            browser.setVisible(true);
            filename = browser.getFile();
        }

        if (filename != null) {
            setFile(new File(browser.getDirectory(), filename));
            return true;
        }

        return false;
    }

	private boolean saveWithChooser(final String title, final String extension) {
        JFileChooser chooser = createFileChooser(title);
        int ret = 0;
        File selectedFile = null;
        // Repeats while the user approves but then declines the overwrite.
        // The extension is added first, so the question concerns the file that will actually be
        // written.
        while ((ret = chooser.showSaveDialog(frame)) == JFileChooser.APPROVE_OPTION
                && !confirmOverwrite(selectedFile = withExtension(chooser.getSelectedFile(), extension)))
            ;

        if (ret == JFileChooser.APPROVE_OPTION) {
            setFile(selectedFile);
            return true;
        } else {
            return false;
        }
    }

	public boolean chooseOpenNative(final String title) {
		FileDialog browser = createFileDialog(title, FileDialog.LOAD);
		browser.setLocationByPlatform(true);
		browser.setVisible(true);

		String filename = browser.getFile();
		// As in saveWithNativeDialog, the dialog repeats until a name is accepted or the user
		// cancels.
		while (filename != null && !accepts(filename)) {
			Main.infoError.handle(Main.locale.getString("fh_extensionError"));
			browser.setLocationByPlatform(true);
			browser.setVisible(true);
			filename = browser.getFile();
		}

		if (filename != null) {
			setFile(new File(browser.getDirectory() + filename));
			return true;
		}
		return false;
	}

	/**
	 * Asks the user for a file to open.
	 * @return Whether a file was chosen.
	 */
	public final boolean chooseOpen(final String title) {
		return isMacOs()? openWithNativeDialog(title): openWithChooser(title);
	}

	private boolean openWithNativeDialog(final String title) {
		// The name is not checked again here, so any file the dialog lets through is taken.
		FileDialog browser = createFileDialog(title, FileDialog.LOAD);
		browser.setLocationByPlatform(true);
		browser.setVisible(true);

		String filename = browser.getFile();
		if (filename != null) {
			setFile(new File(browser.getDirectory(), filename));
			return true;
		} else {
			return false;
		}
	}

	private boolean openWithChooser(final String title) {
        JFileChooser chooser = createFileChooser(title);
        int ret;

        if ((ret = chooser.showOpenDialog(frame)) == JFileChooser.APPROVE_OPTION) {
            setFile(chooser.getSelectedFile());
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Gets an output stream to the {@link #file}.
	 *
	 * @return The output stream as described above.
	 */
	    public final OutputStream createOutputStream() {
        // Null when no file is set; callers must check before writing.
        return (file != null)? new CachedOutputStream(file): null;
    }

    /**
     * The name shows as null without a file, and the directory then falls back to the last chosen
     * one.
     */
    public final String toString() {
        String dir;
        String result = getClass().getName();

        result += "[name:" + ((file != null)? file.getName(): null);

        /** Parent directory. */
        dir = (file != null)? file.getParent():
                (directory != null)? directory.getAbsolutePath(): null;
        result += ",dir:" + dir;
        result += ",frame:" + frame + "]";

        return result;
    }
}
