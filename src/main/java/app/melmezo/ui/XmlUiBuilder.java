/*
 * Extends the SwiXML engine so XML UI descriptions can use the application's own components as
 * tags. Both constructors register them, so every instance understands the same tag set.
 */
package app.melmezo.ui;

import com.talvitec.gui.ModePanel;
import com.talvitec.gui.Strut;
import com.talvitec.gui.editor.DomTextField;
import com.talvitec.gui.verifier.QueryEditor;

import java.awt.Container;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.swixml.ConverterLibrary;
import org.swixml.SwingEngine;

public final class XmlUiBuilder extends SwingEngine {

	public XmlUiBuilder() {
		super();
		registerTags();
	}
	 
	public XmlUiBuilder(Container o) {
		super(o);
		registerTags();
	}

	/** Register TALVITEC style items. */
	private void registerTags() {
		getTaglib().registerTag("modepanel", ModePanel.class);
		getTaglib().registerTag("domtextfield", DomTextField.class);
		getTaglib().registerTag("domcombobox", DomComboBox.class);
		getTaglib().registerTag("strut", Strut.class);
		getTaglib().registerTag("tab", ZoomablePanel.class);

		getTaglib().registerTag("variableTree", StateTree.class);

		getTaglib().registerTag("ganttPane", GanttScrollPane.class);
		
		getTaglib().registerTag("queryeditor", QueryEditor.class);

		// Icon and ImageIcon attributes are converted by IconLoader. The converters go into the
		// library-wide ConverterLibrary instance, so they apply beyond this engine and are
		// registered again each time a builder is made.
		ConverterLibrary lib = ConverterLibrary.getInstance();
		IconLoader iconLoader = new IconLoader();
		lib.register(Icon.class, iconLoader);
		lib.register(ImageIcon.class, iconLoader);
	}

}
