/*
 * Starts the desktop application in two phases and keeps its process-wide settings in static
 * fields. main loads the stored main options and applies their language. It then picks the engine
 * executable and folder by operating system, builds the view and OSLC option objects, and parses
 * the command line, whose flags override those defaults. With --export it loads the given
 * document, writes one or all templates as vector graphics and exits without opening a window.
 * Otherwise it paints a splash message and queues MainWindowTask with the document URL;
 * startMainWindow builds the inspector window, the shared dialogs and the first document, and
 * saveOptions persists all seven option objects.
 */
package com.talvitec.gui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.CachedOutputStream;
import com.talvitec.model.io2.UXMLResolver;
import com.talvitec.model.io2.XMLReader;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints.Key;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;

import app.melmezo.ui.ChoiceErrorDialog;
import app.melmezo.ui.NullOutputStream;
import app.melmezo.ui.ExportTask;
import app.melmezo.ui.FontScaler;
import app.melmezo.ui.LscChartView;
import app.melmezo.ui.MainWindowTask;
import app.melmezo.ui.MapBasedView;
import app.melmezo.ui.MessageDialog;
import app.melmezo.ui.ScaledIcon;
import app.melmezo.ui.SplashWindow;
import app.melmezo.ui.StartupTask;
import app.melmezo.ui.UncaughtExceptionHandler;
import app.melmezo.ui.VectorGraphicsExporter;
import app.melmezo.ui.WindowsSetupTask;

import org.freehep.graphicsbase.util.UserProperties;
import org.swixml.SwingEngine;

public class Main {
	/**
	 * Both flags here are true when their system property is present with any value, even empty,
	 * and are fixed once the class loads.
	 */
	public static final boolean EXTRA_FEATURES = System.getProperty("talvitec.extra") != null;
	public static final boolean LSC = System.getProperty("talvitec.lsc") != null;
	public final static String DEFAULT_NEW_SYSTEM = "com/talvitec/resource/default.xml";
	public final static String DEFAULT_OPTIONS = "com/talvitec/resource/options.xml";

	/**
	 * Set per operating system in main and overridable by --engineName and --enginePath; each path
	 * main builds for enginePath ends with a separator.
	 */
	public static String engineName;
	public static String enginePath;
	/**
	 * Defaults that --serverPort and --serverHost replace.
	 */
	public static int serverPort = 2350;
	public static String serverHost = "localhost";
	public static boolean serverOnly = false;
	public static boolean nativeOnly = false;
	public static float defaultEditorZoom = 1f;
	public static float defaultSimulatorZoom = 0.75f;
	/**
	 * Both stay null unless --export supplies them; a non-null exportTemplate switches main into
	 * command-line export, which then also requires exportFile.
	 */
	public static String exportTemplate = null;
	public static String exportFile = null;
	public static boolean showSplash = true;

	/**
	 * Shared dialogs owned by the main window; they stay null until startMainWindow creates them,
	 * so code using them must run after that.
	 */
	public static MessageDialog warning;
	public static ChoiceErrorDialog choiceError;
	public static MessageDialog infoError;
	public static MessageDialog internalError;
	private static SystemInspector inspector;
	/**
	 * Only set when the fallback splash window is shown; startMainWindow hides, disposes and
	 * clears it once the main window is visible.
	 */
	private static SplashWindow splashWindow;
	public static boolean antialias = true;

	/**
	 * Holds the release data, the logo key and the texts read by showMessage and
	 * getResourceString.
	 */
	static private final ResourceBundle resourceBundle = ResourceBundle.getBundle("com.talvitec.resource.talvitec");
	/**
	 * Localized user messages; main reloads this after changing the default locale, because this
	 * initializer ran under the previous one.
	 */
	public static java.util.ResourceBundle locale = ResourceBundle.getBundle("locale.Main");
	
	// support locales that have translations, add additional locales here for fallback on english
	public static java.util.Locale[] supportedLocales = new java.util.Locale[]{
			java.util.Locale.getDefault(), //needs to be first
			new java.util.Locale("zh"),
	        new java.util.Locale("da"),
	        new java.util.Locale("en"),
	        new java.util.Locale("fr"),
	        new java.util.Locale("ja"),
	        new java.util.Locale("lt"),
	        new java.util.Locale("ru")
	};
	
	/**
	 * Property key that exportToFile sets to true on the export properties.
	 */
	public static final String ENCAPSULATED = "Talvitec.Encapsulated";
	
	/**
	 * Created in main before the arguments are parsed; parseArguments writes fontScale into
	 * mainOptions, and saveOptions writes out all of these.
	 */
	public static MainOptions mainOptions;
	public static ViewOptions editorOptions;
	public static ViewOptions displayOptions;
	public static OSLCOptions oslcRequirementOptions;
	public static OSLCOptions oslcModelOptions;
	public static OSLCOptions oslcSuiteOptions;
	public static OSLCOptions oslcUploadOptions;
	
	static {
		// Suppress output printed while SwingEngine initializes.
		PrintStream out = System.out;
		System.setOut(new PrintStream(new NullOutputStream()));
		// Calling a static method forces SwingEngine's class initialization now, while standard
		// output goes to the null stream; the next line restores the saved stream.
		SwingEngine.isMacOSX();
		System.setOut(out);
	}

	// File chooser icons, info etc. do not scale with swix, font and the like.
	// We handle that ourselves here.
	private static void scaleDefaultIcons(float scale) {
		// uiKeys and iconFiles are parallel: the key at index i gets the SVG at index i, so both
		// arrays must change together.
		String uiKeys[] = {
			"FileView.fileIcon",
			"FileView.directoryIcon",
			"FileChooser.homeFolderIcon",
			"FileChooser.upFolderIcon",
			"FileChooser.newFolderIcon",
			"Tree.leafIcon",
			"Tree.closedIcon",
			"Tree.openIcon",
			"OptionPane.errorIcon",
			"OptionPane.informationIcon",
			"OptionPane.questionIcon",
			"OptionPane.warningIcon",
		};
		String iconFiles[] = {
			"/com/talvitec/resource/svg/document.svg",
			"/com/talvitec/resource/svg/folder.svg",
			"/com/talvitec/resource/svg/folder-home.svg",
			"/com/talvitec/resource/svg/folder-up.svg",
			"/com/talvitec/resource/svg/folder-new.svg",
			"/com/talvitec/resource/svg/document.svg",
			"/com/talvitec/resource/svg/folder.svg",
			"/com/talvitec/resource/svg/folder-open.svg",
			"/com/talvitec/resource/svg/dialog-error.svg",
			"/com/talvitec/resource/svg/dialog-information.svg",
			"/com/talvitec/resource/svg/dialog-question.svg",
			"/com/talvitec/resource/svg/dialog-warning.svg",
		};
		// Reads the look-and-feel defaults but writes through UIManager.put, whose developer
		// defaults take precedence over the look-and-feel values.
		UIDefaults dflts = UIManager.getLookAndFeelDefaults();
		for (int i = 0; i < uiKeys.length; i++) {
			Icon icon = dflts.getIcon(uiKeys[i]);
			// Keys the current look and feel does not define are left as they are.
			if (icon == null)
				continue;
			// Keeps the original width times the scale, e.g. a 16-pixel icon at scale 1.5 becomes
			// 24 pixels wide; at scale 1 the SVG still replaces the icon at its original width.
			ScaledIcon iconReplicant = new ScaledIcon(iconFiles[i], icon.getIconWidth()*scale, -1f);
			Object object;
			// Wrapping again in IconUIResource keeps the value marked as a look-and-feel resource
			// when the original was one.
			if (icon instanceof IconUIResource) {
				object = new IconUIResource(iconReplicant);
			} else
				object = iconReplicant;
			UIManager.put(uiKeys[i], object);
		}
	}
	
	/** Starts the application. */
	public static void main(String[] args) {
		// Options are loaded first because their language decides the default locale and the
		// bundle used by every later message.
		mainOptions = new MainOptions();
		if (mainOptions.language != null && !mainOptions.language.isEmpty()) {
			java.util.Locale.setDefault(new java.util.Locale(mainOptions.language));
			SwingEngine.setDefaultLocale(java.util.Locale.getDefault());
			// Reloaded because the static initializer fetched the bundle under the old default
			// locale.
			locale = ResourceBundle.getBundle("locale.Main");
		}
		// Show long enough for a mouse-over.
		ToolTipManager.sharedInstance().setDismissDelay(100000);
		// Check if the java version is sufficient
		String javaVersion = System.getProperty("java.version");
		// Lexical string comparison of the version property with "1.6"; a lower value prints the
		// localized error and exits with status 1.
		if (javaVersion.compareTo("1.6") < 0) {
			System.err.println(MessageFormat.format(locale.getString("m_versionError"), "1.6"));
			System.exit(1);
		}
		// Queued on the event thread while main continues on this thread.
		SwingUtilities.invokeLater(new StartupTask());
		// Select default engine and default install path.
		String userPath = getInstallDir();
		String osName = System.getProperty("os.name");
		// Engine defaults per operating system: an executable name and a bin-<OS> folder under the
		// install directory; parseArguments runs later, so command-line values override these.
		if (osName.equals("Linux")) {
			engineName = "server";
			enginePath = userPath + "/bin-Linux/";
		} else if (osName.equals("SunOS") || osName.equals("Solaris")) {
			engineName = "server";
			enginePath = userPath + "/bin-SunOS/";
		} else if (osName.contains("Mac")) {
			engineName = "server";
			if (enginePath == null)
				enginePath = userPath + "/bin-Darwin/";
		} else { // Windows and all other systems.
			engineName = "server.exe";
			enginePath = userPath + "\\bin-Windows\\";
			// Only Windows and other unmatched systems also queue WindowsSetupTask.
			SwingUtilities.invokeLater(new WindowsSetupTask());
		}
		
		// Ready XML resolver.
		XMLReader.setXMLResolver(new UXMLResolver());
		// These option objects must exist before export, since exportToFile passes editorOptions
		// to MapBasedView.
		editorOptions = new ViewOptions("editor");
		displayOptions = new ViewOptions("display");
		oslcRequirementOptions = new OSLCOptions("oslcRequirements");
		oslcModelOptions = new OSLCOptions("oslcModels");
		oslcSuiteOptions = new OSLCOptions("oslcSuite");
		oslcUploadOptions = new OSLCOptions("oslcUpload");
		
		// Parse command line and set fields.
		URL toBeLoaded = parseArguments(args);
		
		// Set font scaling.
		if (Math.abs(mainOptions.fontScale - 1.0f) > 0.001)
			FontScaler.scale(mainOptions.fontScale);
		
		scaleDefaultIcons(mainOptions.fontScale);
		
		// If command line export is used, write to file and exit.	
		if (exportTemplate != null) {
			if (toBeLoaded == null) {
				System.err.println(locale.getString("m_provideSpecError"));
				System.exit(1);
			}
			if (exportFile == null) {
				System.err.println(locale.getString("m_provideExportFilename"));
				System.exit(1);
			}
			
			try {
				// Load the document
				Document d = (new PrototypeDocument()).load(toBeLoaded);
				// The template name "system" exports every template in the document, each to its
				// own file beside exportFile.
				if ("system".equals(exportTemplate)) {
					File f = new File(exportFile).getAbsoluteFile();
					String dir = f.getParent();
					// The extension starts at the first dot of the file name: "out.eps" gives
					// ".eps", "out.v2.pdf" gives ".v2.pdf", and a name without a dot gets ".eps".
					int dot = f.getName().indexOf('.');
					String extension = (dot < 0) ? ".eps" : f.getName().substring(dot);
					AbstractTemplate t2 = (AbstractTemplate)d.getFirst();
					// Walks the chain from getFirst through getNext until null; e.g. exportFile
					// "charts/all.pdf" with templates A and B writes charts/A.pdf and
					// charts/B.pdf.
					while (t2 != null) {
						String name = (String)t2.getPropertyValue("name");
						exportToFile(t2, (new File(dir, name+extension)).getPath());
						t2 = (AbstractTemplate)t2.getNext();
					}
					
				} else {
					// Any other value is looked up as one template name; a null result exits with
					// status 1.
					AbstractTemplate t = d.getTemplate(exportTemplate);
					if (t == null) {
						System.err.println(MessageFormat.format(locale.getString("m_templateNotFoundError"), exportTemplate));
						System.exit(1);
					}
					exportToFile(t, exportFile);
				}
			} catch (Exception e) {
		        e.printStackTrace();
		        System.err.println(e.getMessage());
		        System.exit(1);
			} 
			System.exit(0);
		}
		
		// Hook for all uncaught throwables
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());

		// Show splash screen
		if (javaVersion.compareTo("1.6") >= 0) {
			// Uses the JVM splash screen, if one was configured at launch, and draws the title
			// text onto it.
			SplashScreen screen = SplashScreen.getSplashScreen();
			if (screen != null && screen.isVisible()) {
				String msg = getAcademicTitle() + ".";
				Graphics2D g = screen.createGraphics();
				Rectangle screenRect = screen.getBounds();
				FontMetrics metrics = g.getFontMetrics();
				@SuppressWarnings("unchecked")
				Map<Key, ?> desktopHints = (Map<Key, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
				if (desktopHints != null) {
					g.addRenderingHints(desktopHints);
				}
				// Centered horizontally with the descent ending one pixel above the bottom edge;
				// e.g. a 400-pixel-wide splash and a 200-pixel string give x = 100.
				g.drawString(msg, ((int) screenRect.getWidth() - metrics.stringWidth(msg)) / 2, (int) screenRect.getHeight()-1-metrics.getDescent());
				screen.update();
			}
		} else {
			// Show own splash window unless disabled.
			if (showSplash) {
				String key;
				ImageIcon logo;
				java.net.URL logoURL;
				if ((key = resourceBundle.getString("logoImage")) != null) {
					logoURL = ClassLoader.getSystemResource(key);
				} else {
					logoURL = null;
				}
				logo = (logoURL == null) ? null : new ImageIcon(logoURL);
				Object trigger = new Object();
				// trigger is local, so nothing else can notify it; the wait just pauses this
				// thread for up to 500 ms after the window appears.
				synchronized (trigger) {
					splashWindow = new SplashWindow(logo, getAcademicTitle() + ".");
					splashWindow.setLocationRelativeTo(null);
					splashWindow.setVisible(true);
					try {
						trigger.wait(500);
					} catch(InterruptedException ex) {
						// Ignore, silently at least!
					}
				}
			}
		}
		
		// These properties are set before MainWindowTask is queued; --no-antialias leaves them
		// untouched.
		if (antialias) {
			System.setProperty("awt.useSystemAAFontSettings", "on");
			System.setProperty("swing.aatext", "true");
		}
		// Invoke the 2nd phase startup on the event queue
		SwingUtilities.invokeLater(new MainWindowTask(toBeLoaded));
	}
	
	/**
	 * Returns the directory that holds talvitec.jar. The first attempt cuts the jar entry path off
	 * this class's resource URL.
	 */
	public static String getInstallDir() {
		String file = "com/talvitec/gui/Main.class";
		try {
			String url = ClassLoader.getSystemResource(file).getPath();
			String talvitecFile = "talvitec.jar!/com/talvitec/gui/Main.class";
			// If the path lacks the jar entry, lastIndexOf returns -1 and substring throws,
			// sending control to the class path search; a missing resource fails the same way
			// through getPath.
			int i = url.lastIndexOf(talvitecFile);
			url = url.substring(0, i);
			URI uri = new URL("file",null,url).toURI();
			return (new File(uri)).getAbsolutePath();
		} catch (Exception e) {
			// If that fails, the class path is searched, first for talvitec.jar, then for any jar
			// inside a "lib" directory, whose parent is returned. The result is "." when nothing
			// matches.
			String paths = System.getProperty("java.class.path");
			// The first class path entry ending in the jar name above wins; its folder is
			// returned, or "." for a bare file name.
			for (String path : paths.split(File.pathSeparator)) {
				if (path.endsWith("talvitec.jar")) {
					File dir = new File(path);
					String parent = dir.getParent();
					return (parent == null) ? "." : parent;
				}
			}
			// Otherwise the first jar whose folder is named lib gives that folder's parent, e.g.
			// /opt/app/lib/x.jar returns /opt/app.
			for (String path : paths.split(File.pathSeparator)) {
				if (path.endsWith(".jar")) {
					File dir = (new File(path)).getAbsoluteFile().getParentFile();
					if ("lib".equals(dir.getName())) {
						String parent = dir.getParent();
						return (parent == null) ? "." : parent;
					}
				}
			}
		}
		return ".";
	}
	
	/**
	 * Consumes leading options starting with '-', skipping null or empty entries; the first other
	 * argument ends the loop and names the document to open, as a URL or else a file path.
	 */
	private static URL parseArguments(String[] args) {
		int i;
		for (i = 0; i < args.length;) {
			if (args[i] == null || args[i].length() == 0) {
				i++;
				continue;
			}
			if (args[i].charAt(0) != '-') break;
			boolean options = true;
			if ("--antialias".equals(args[i])) {
				antialias = true;
			} else if ("--no-antialias".equals(args[i])) {
				antialias = false;
			} else if ("--font-scale".equals(args[i])) {
				i++;
				float f;
				// Accepts only scales strictly between 0.1 and 100, e.g. 1.5; a value outside that
				// range, or none, prints usage and exits.
				if (args.length > i && (f = Float.parseFloat(args[i])) > 0.1f && f < 100) {
					options = true;
					mainOptions.fontScale = f;
				} else {
					exitWithUsage(locale.getString("m_handleOption_illegalFontScale"));
				}
			} else if ("--engineName".equals(args[i])) {
				i++;
				if (args.length > i && args[i] != null)
					engineName = args[i];
				else
					exitWithUsage(locale.getString("m_handleOption_missingValueEngineName"));
			} else if ("--enginePath".equals(args[i])) {
				i++;
				if (args.length > i && args[i] != null) {
					String n = args[i];
					String s = System.getProperty("file.separator");			
					// Appends the platform separator unless present, so "/opt/eng" becomes
					// "/opt/eng/" on a Unix-like system and the engine name can be appended
					// directly.
					enginePath = (n.endsWith(s)) ? n : n + s;
				}
				else
					exitWithUsage(locale.getString("m_handleOption_missingValueEnginePath"));
			} else if ("--serverPort".equals(args[i])) {
				i++;
				if (args.length > i && args[i] != null) {
					serverPort = Integer.parseInt(args[i]);
				} else
					exitWithUsage(locale.getString("m_handleOption_missingValueServerPort"));
			} else if ("--serverHost".equals(args[i])) {
				i++;
				if (args.length > i && args[i] != null)
					serverHost = args[i];
				else
					exitWithUsage(locale.getString("m_handleOption_missingValueServerHost"));
			} else if ("--native".equals(args[i])) {
				nativeOnly = true;
			} else if ("--server-only".equals(args[i])) {
				serverOnly = true;
			} else if ("--no-splash".equals(args[i])) {
				showSplash = false;
			} else if ("--export".equals(args[i])) {
				showSplash = false;
				if (args.length >= i+2 && args[i+1] != null && args[i+1].length() > 0) {
					exportTemplate = args[++i];
					if (i+1 < args.length && args[i+1] != null && args[i+1].length() > 0) {
						exportFile = args[++i];
					} else {
						System.out.println(locale.getString("m_handleOption_illegalValueExport"));
					}
				} else {
					System.out.println(locale.getString("m_handleOption_illegalValueExport"));
					i++;
				}
			} else if ("--help".equals(args[i])) {
				printUsageAndExit();
			} else {
				exitWithUsage(MessageFormat.format(locale.getString("m_handleOption_unknownOption"), args[i]));
			}
			// options is true on every branch, so each pass moves one past the option or its last
			// consumed value.
			i += options ? 1 : 0;
		}
		// More than one argument left after the options is an error; e.g. "a.xml b.xml" reports
		// b.xml and exits.
		if ((i + 1) < args.length) {
			System.err.println(MessageFormat.format(locale.getString("m_invalidArgument"), args[i + 1]));
			printUsageAndExit();
		}
		if (i < args.length) {
			try {
				// A string with a known protocol loads as is; "model.xml" has none, throws, and
				// becomes a file URL.
				return new URL(args[i]);
			} catch (MalformedURLException t) {
				// Not an URL, try a filname.
				try {
					return new URL("file",null,args[i]);
				} catch (MalformedURLException e) {
					System.err.println(e.getMessage());
					System.exit(1);
				}
			}
		}
		return null;
	}
	

	/**
	 * Both usage paths exit with status 1, even for --help.
	 */
	private static void printUsageAndExit() {
		System.out.println(locale.getString("m_usage"));
		System.exit(1);
	}
	
	private static void exitWithUsage(String error) {
			System.out.println(error);
			printUsageAndExit();
	}
	
	public static void showInfoMessage(String message) {
		JOptionPane.showMessageDialog(null,
				message,
				locale.getString("m_showInfo_userInformation"),
				JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static String getResourceString(String key) {
		return resourceBundle.getString(key);
	}

	/**
	 * Reads m + ".Message" and m + ".Title" from the bundle, e.g. m = "save" reads "save.Message"
	 * and "save.Title"; a missing key makes getString throw.
	 */
	public static void showMessage(JFrame frame, String m, int type) {
		String msg = resourceBundle.getString(m + ".Message");
		String title = resourceBundle.getString(m + ".Title");
		JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Release version, then the revision in parentheses, a comma and the release date, all from
	 * the bundle.
	 */
	private static String getAcademicTitle() {
		StringBuilder sb = new StringBuilder("(Academic) TALVITEC ");
		sb.append(resourceBundle.getString("release.version")).append(" (");
		sb.append(resourceBundle.getString("release.revision")).append("), ");
		sb.append(resourceBundle.getString("release.date"));
		return sb.toString();
	}

	/**
	 * Same release line with an HTML line break before the usage note, so it shows on two lines
	 * only where the text is rendered as HTML.
	 */
	public static String getAboutText() {
		StringBuilder sb = new StringBuilder("TALVITEC ");
		sb.append(resourceBundle.getString("release.version")).append(" (");
		sb.append(resourceBundle.getString("release.revision")).append("), ");
		sb.append(resourceBundle.getString("release.date"));
		sb.append("<br>Academic and non-commercial use only");
		return sb.toString();
	}
	
	/**
	 * The exporter picks the output format from the file name, and unsupported names exit with
	 * status 1; LscTemplate goes through LscChartView, others are cast to Template and drawn with
	 * editorOptions, both at scale 1.0 and titled with the template's name.
	 */
	private static void exportToFile(AbstractTemplate t, String filename) throws Exception {
		OutputStream out = new CachedOutputStream(new File(filename));
		EmptyTranslator translator = new EmptyTranslator();
		UserProperties props = ExportTask.createProperties();
		ExportTask.setTitle(props, (String)t.getPropertyValue("name"));
		props.setProperty(ENCAPSULATED, true);
		VectorGraphicsExporter exporter = new VectorGraphicsExporter();
		if (!exporter.acceptsFilename(filename)) {
			System.err.println(MessageFormat.format(locale.getString("m_handleOption_formatNotSupported"), filename));
			System.exit(1);
		}
		if (t instanceof LscTemplate) {
			LscChartView.exportTemplate((LscTemplate)t, out, exporter, props, 1.0);
		} else {
			MapBasedView.exportTemplate((Template)t, out, exporter, props, editorOptions, translator, 1.0);
		}
		out.close();
	}

	/**
	 * This accessor and the five below only read or write mainOptions fields, so they need main to
	 * have created mainOptions.
	 */
	public static File getCurrentDir() {
		return mainOptions.currentDir;
	}
	
	public static void setCurrentDir(File dir) {
		mainOptions.currentDir = dir;
	}
	
	public static File getExportDir() {
		return mainOptions.exportDir;
	}
	
	public static void setExportDir(File dir) {
		mainOptions.exportDir = dir;
	}

	public static File getImportDir() {
		return mainOptions.importDir;
	}
	
	public static void setImportDir(File dir) {
		mainOptions.importDir = dir;
	}

	/**
	 * Each of these objects must have been created by main first.
	 */
	public static void saveOptions() {
		mainOptions.save();
		editorOptions.save();
		displayOptions.save();
		oslcRequirementOptions.save();
		oslcModelOptions.save();
		oslcSuiteOptions.save();
		oslcUploadOptions.save();
	}

	/**
	 * One "label: value" line per system property, with no separator after the last line.
	 */
	public static String getSystemInfo() {
		String n = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("Java version: ").append(System.getProperty("java.version")).append(n);
		sb.append("Java vendor: ").append(System.getProperty("java.vendor")).append(n);
		sb.append("JVM version: ").append(System.getProperty("java.vm.version")).append("\n");
		sb.append("JVM vendor: ").append(System.getProperty("java.vm.vendor")).append("\n");
		sb.append("JVM name: ").append(System.getProperty("java.vm.name")).append(n);
		sb.append("JRE version: ").append(System.getProperty("java.specification.version")).append(n);
		sb.append("JRE vendor: ").append(System.getProperty("java.specification.vendor")).append(n);
		sb.append("JRE name: ").append(System.getProperty("java.specification.name")).append("\n");
		sb.append("OS name: ").append(System.getProperty("os.name")).append(n);
		sb.append("OS arch: ").append(System.getProperty("os.arch")).append(n);
		sb.append("OS version: ").append(System.getProperty("os.version"));
		return sb.toString();
	}

	
	/**
	 * Builds the main window, its dialogs and the first document; it reads mainOptions, so main
	 * must have run first.
	 */
	public static void startMainWindow(URL toBeLoaded) {
		// Set the toolkit's application class name, where the toolkit has one.
		try {
			Toolkit t = Toolkit.getDefaultToolkit();
			// Any reflection failure below is ignored, so startup carries on unchanged where the
			// field is absent or access is denied.
			Field f = t.getClass().getDeclaredField("awtAppClassName");
			f.setAccessible(true);
			f.set(t, "TALVITEC " + resourceBundle.getString("release.version"));
		} catch (NoSuchFieldException e1) {
		} catch (SecurityException | java.lang.reflect.InaccessibleObjectException e1) {
		} catch (IllegalArgumentException e1) {
		} catch (IllegalAccessException e1) {
		}
		// Create the main window, sized by the font scale.
		try {
			inspector = new SystemInspector();
			// The window size is multiplied by the font scale, e.g. 800x600 at 1.5 becomes
			// 1200x900; the compound assignment truncates back to int.
			if (Math.abs(mainOptions.fontScale - 1.0f) > 0.001) {
				Dimension d = inspector.getSize();
				d.height *= mainOptions.fontScale;
				d.width *= mainOptions.fontScale;
				inspector.setSize(d);
			}
		} catch (Exception e) {
	        // A failure building the window is fatal: its message is shown in a dialog and the
	        // process exits with status 1.
	        e.printStackTrace();
	        JOptionPane.showMessageDialog(null, e.getMessage(), locale.getString("m_error"), JOptionPane.INFORMATION_MESSAGE);
	        System.exit(1);
		} 
		// Initialize various dialogs.
		warning = new MessageDialog(inspector, locale.getString("m_warning"));
		choiceError = new ChoiceErrorDialog(inspector, locale.getString("m_choose"));
		infoError = new MessageDialog(inspector, locale.getString("m_error"));
		internalError = new MessageDialog(inspector, locale.getString("m_internalError"));
		
		try {
			if (toBeLoaded != null) {
				inspector.loadSystemFromUrl(toBeLoaded);
				// Only file URLs update currentDir, to the loaded file's folder, which
				// getCurrentDir then returns.
				if ("file".equals(toBeLoaded.getProtocol())) {
					File f = (new File(toBeLoaded.getFile())).getAbsoluteFile();
					File dir = f.getParentFile();
					mainOptions.currentDir = dir;
				}
			} else {
				inspector.newSystem();
			}
		} catch (IOException e) {
			// A load failure falls back to a new system and reports the message through the error
			// dialog created above.
			inspector.newSystem();
			infoError.handle(e.getMessage());
		}

		inspector.setLocationByPlatform(true);
		inspector.setVisible(true);

		// The fallback splash is removed only now, after the main window is visible.
		if (splashWindow != null) {
			splashWindow.setVisible(false);
			splashWindow.dispose();
			splashWindow = null;
		}
	}

}
