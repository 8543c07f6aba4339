/*
 * Copies option values between public fields and the Java Preferences node "/com/talvitec/gui",
 * found by reflection and keyed as prefix plus '.' plus field name. loadStaticFields and
 * saveStaticFields handle a named class's public static non-final fields. load and
 * save do the same for the public non-final fields of this instance under the prefix given
 * at construction. Supported types are boolean, int, float, double, String, File and Color. Colors
 * are stored as text through formatColor and read back through parseColor, both using the
 * colorNames table built once at class load. Fields of other types are ignored, and a value that
 * fails to read or write is skipped silently.
 */
package app.melmezo.ui;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 A static base class for serializing properties to/from the registry. It is applied 
 to both the options dialog and the main editor.
 */
public abstract class OptionsBase {
	
	/** Parsed color names. */
	private static final Map colorNames = new HashMap();

	/** The Java node. */
	private static final Preferences preferences = 
		Preferences.userRoot().
			node("/com/talvitec/gui");

	static {
		// Scans java.awt.Color's public fields of type Color. colorNames gets two kinds of entries
		// with different value types: each field name maps to its Color, so red and RED both
		// resolve, and each hex RGB string (alpha masked off, as in formatColor) maps back to a
		// name String.
		try {
			Class c = Class.forName("java.awt.Color");
			Field fs[] = c.getFields();
			for (int i = 0; i < fs.length; i++) {
				Field f = fs[i];
				if (f.getType().getName().equals("java.awt.Color")) {
					try {
						// f.get(null) reads the static value; a constant that cannot be read is
						// left out of the table.
						Color color = (Color) f.get(null);
						String colorName = f.getName(); 
						colorNames.put(colorName, color);
						// Add alias for each color over their integer definition.
						colorNames.put(Integer.toHexString(color.getRGB() & 0x00FFFFFF), colorName);
					} catch (Exception e) {
						// Skip colors that cannot be read.
					}
				}
			}
		} catch (Exception e) {
			// Color names are optional.
		}
	}

	/**
	 * Loads all static fields from the java pref node.
	 * @param className The name of the class to load.
	 * @param prefix Its identifying prefix.
	 */
	public static void loadStaticFields(String className, String prefix) {
		// Resolves the class by name; keys are built from field names, so renaming a field orphans
		// its stored value. An unknown class prints a message and loads nothing.
		Class c;
		Field fields[];
		try {
			c = Class.forName(className);
			fields = c.getFields();
		} catch (ClassNotFoundException e) {
			System.err.println("Do not obfuscate " + className);
			return;
		} catch (Exception e) {
			return;
		}

		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			String propText = f.getType().getName();
			int modifiers = f.getModifiers();
			boolean finalModifier = Modifier.isFinal(modifiers);
			boolean staticModifier = Modifier.isStatic(modifiers);
			boolean publicModifier = Modifier.isPublic(modifiers);
			// Only public static non-final fields take part. The current field value serves as the
			// default, so a missing key leaves the field as it was, apart from the Color and File
			// cases below.
			if (!finalModifier && publicModifier && staticModifier) {
				try {
					// Key example: prefix "editor" and field gridSize give "editor.gridSize".
					String name = prefix + '.' + f.getName();
					if (propText.equals("boolean")) {
						boolean defaultInit = f.getBoolean(null);
						boolean init = preferences.getBoolean(name, defaultInit);
						f.setBoolean(null, init);
					} else if (propText.equals("int")) {
						int defaultInit = f.getInt(null);
						int init = preferences.getInt(name, defaultInit);
						f.setInt(null, init);
					} else if (propText.equals("float")) {
						float defaultInit = f.getFloat(null);
						float init = preferences.getFloat(name, defaultInit);
						f.setFloat(null, init);
					} else if (propText.equals("double")) {
						double defaultInit = f.getDouble(null);
						double init = preferences.getDouble(name, defaultInit);
						f.setDouble(null, init);
					} else if (propText.equals("java.awt.Color")) {
						// A Color goes through text both ways: the default is formatted, then the
						// string found is parsed, so an unparsable stored value sets the field to
						// null.
						Color defaultInit = (Color) f.get(null);
						String init = preferences.get(name, formatColor(defaultInit));
						f.set(null, parseColor(init));
					} else if (propText.equals("java.lang.String")) {
						String defaultInit = (String) f.get(null);
						String init = preferences.get(name, defaultInit);
						f.set(null, init);
					} else if (propText.equals("java.io.File")) {
						// A null File field becomes new File(".") when no key is stored.
						File defaultInit = (File) f.get(null);
						String defaultDir = (defaultInit == null) ? "." : defaultInit.getAbsolutePath();
						String init = preferences.get(name, defaultDir);
						f.set(null, new File(init));
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Saves all static fields to the java pref node.
	 * @param className The name of the class to save.
	 * @param prefix Its identifying prefix.
	 */
	public static void saveStaticFields(String className, String prefix) {
		// Mirrors loadStaticFields with the same field filter and key scheme. A null String or
		// File value makes the write throw; the exception is swallowed, so that key keeps its
		// earlier stored value.
		Class c;
		Field fields[];
		try {
			c = Class.forName(className);
			fields = c.getFields();
		} catch (ClassNotFoundException e) {
			System.err.println("Do not obfuscate " + className);
			return;
		} catch (Exception e) {
			return;
		}
		Field f;
		String propText;

		for (int i = 0; i < fields.length; i++) {
			f = fields[i];
			propText = f.getType().getName();
			int modifiers = f.getModifiers();
			try {
				boolean finalModifier = Modifier.isFinal(modifiers);
				boolean staticModifier = Modifier.isStatic(modifiers);
				boolean publicModifier = Modifier.isPublic(modifiers);
				if (!finalModifier && publicModifier && staticModifier) {
					String name = prefix + '.' + f.getName();
					if (propText.equals("boolean")) {
						preferences.putBoolean(name, f.getBoolean(null));
					} else if (propText.equals("int")) {
						preferences.putInt(name, f.getInt(null));
					} else if (propText.equals("float")) {
						preferences.putFloat(name, f.getFloat(null));
					} else if (propText.equals("double")) {
						preferences.putDouble(name, f.getDouble(null));
					} else if (propText.equals("java.awt.Color")) {
						preferences.put(name, formatColor((Color) f.get(null)));
					} else if (propText.equals("java.lang.String")) {
						preferences.put(name, (String) f.get(null));
					} else if (propText.equals("java.io.File")) {
						preferences.put(name, ((File) f.get(null)).getAbsolutePath());
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Parses a color name (or string of name/ int number).
	 * @param col The name to lookup.
	 * @return The color or <code>null</code> if the color was not known.
	 */
	private static Color parseColor(String col) {
		// A known name returns its Color directly. Otherwise the text after the first '#' is read
		// as hex, so "#1a2b3c" and "1a2b3c" both give Color(0x1a2b3c). Non-hex text, or a lone
		// "#", yields null.
		if (col == null) return null;
		Object value = colorNames.get(col);
		if (value != null) {
			return (Color) value;
		}
		// # RGB or just RGB
		int from = col.indexOf('#');
		if (from + 1 < col.length()) {
			col = col.substring(from + 1);
		}
		try {
			return new Color(Integer.parseInt(col, 16));
		} catch (Exception e) { /* Nothing to care about */ }
		return null;
	}

	/**
	 * Format a color to a known color name, RGB component, or HTML color format.
	 * @param c The color to format.
	 * @return The adequate text representation
	 */
	private static String formatColor(Color c) {
		// A null Color is written as "black", which parseColor resolves through the name table.
		if (c == null) return "black";
		// The alpha byte is masked off and toHexString drops leading zeros. Color(0x1a2b3c) gives
		// "1a2b3c" and, with no alias under that key, "#1a2b3c". A standard color such as red
		// gives its field name, which parseColor reads back.
		int rgb = c.getRGB() & 0x00FFFFFF;
		String name = Integer.toHexString(rgb);
		Object value = colorNames.get(name);
		if (value == null) {
			return "#" + name;
		}
		return value.toString();
	}
	
	/**
	 * Namespace for this instance's keys; load and save prepend it with a '.'.
	 */
	private String prefix;
	
	/**
	 * Constructs the base options handler using a specific namespace 
	 * prefix for its options.
	 * @param prefix The namespace prefix of each option.
	 */
	public OptionsBase(String prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * Loads all the public primitive field values.<br>
	 * Data types are = boolean, int, float, double and String, File and Color.
	 */
	public final void load() {
		// Uses the runtime class, so public fields declared in subclasses are included.
		Field[] fields = getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			String propText = f.getType().getName();
			int modifiers = f.getModifiers();
			// Unlike the static loader, there is no static requirement, so public static non-final
			// fields also load here under this instance's prefix. Missing keys keep the current
			// value, with the same Color and File handling as loadStaticFields.
			if (!Modifier.isFinal(modifiers) && Modifier.isPublic(modifiers)) {
				try {
					String name = prefix + '.' + f.getName();
					if (propText.equals("boolean")) {
						boolean defaultInit = f.getBoolean(this);
						boolean init = preferences.getBoolean(name, defaultInit);
						f.setBoolean(this, init);
					} else if (propText.equals("int")) {
						int defaultInit = f.getInt(this);
						int init = preferences.getInt(name, defaultInit);
						f.setInt(this, init);
					} else if (propText.equals("float")) {
						float defaultInit = f.getFloat(this);
						float init = preferences.getFloat(name, defaultInit);
						f.setFloat(this, init);
					} else if (propText.equals("double")) {
						double defaultInit = f.getDouble(this);
						double init = preferences.getDouble(name, defaultInit);
						f.setDouble(this, init);
					} else if (propText.equals("java.awt.Color")) {
						Color defaultInit = (Color) f.get(this);
						String init = preferences.get(name, formatColor(defaultInit));
						f.set(this, parseColor(init));
					} else if (propText.equals("java.lang.String")) {
						String defaultInit = (String) f.get(this);
						String init = preferences.get(name, defaultInit);
						f.set(this, init);
					} else if (propText.equals("java.io.File")) {
						File defaultInit = (File) f.get(this);
						String defaultDir = (defaultInit == null) ? "." : defaultInit.getAbsolutePath();
						String init = preferences.get(name, defaultDir);
						f.set(this, new File(init));
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Saves all the public primitive field values.<br>
	 * Data types are = boolean, int, float, double and String, File and Color.
	 */
	public final void save() {
		// Uses the same filter and key as load, so what is written here loads back there. A
		// null String or File value makes the write fail, and the exception is dropped.
		Field f; 
		Field[] fields = getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			f = fields[i];
			String propText = f.getType().getName();
			int modifiers = f.getModifiers();
			try {
				if (!Modifier.isFinal(modifiers) && Modifier.isPublic(modifiers)) {
					String name = prefix + '.' + f.getName();
					if (propText.equals("boolean")) {
						preferences.putBoolean(name, f.getBoolean(this));
					} else if (propText.equals("int")) {
						preferences.putInt(name, f.getInt(this));
					} else if (propText.equals("float")) {
						preferences.putFloat(name, f.getFloat(this));
					} else if (propText.equals("double")) {
						preferences.putDouble(name, f.getDouble(this));
					} else if (propText.equals("java.awt.Color")) {
						preferences.put(name, formatColor((Color) f.get(this)));
					} else if (propText.equals("java.lang.String")) {
						preferences.put(name, (String) f.get(this));
					} else if (propText.equals("java.io.File")) {
						preferences.put(name, ((File) f.get(this)).getAbsolutePath());
					}
				}
			} catch (Exception e) {
			}
		}
	}

}
