package app.melmezo.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsbase.util.export.ExportFileType;
import org.freehep.graphicsio.PageConstants;
import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.exportchooser.ImageExportFileType;
import org.freehep.graphicsio.ps.EPSExportFileType;
import org.freehep.graphicsio.ps.PSExportFileType;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGExportFileType;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * Export dialog: the user picks a vector graphics type, its options and a file; then the subclass
 * writes the file in export, drawing on the graphics that createGraphics makes for the chosen type.
 */
public abstract class ExportTask extends JOptionPane implements VectorGraphicsFactory {
	static ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");
	/** The export options shared by all exports; the dialogs start from them and keep the user's changes. */
	private static final UserProperties settings = new UserProperties();
	/**
	 * The export types offered. FreeHEP's own list (ExportFileType.getExportFileTypes) cannot be built
	 * on Java 9 and later, whose ImageIO service registry refuses other classes.
	 */
	private static final ExportFileType[] types = { new EPSExportFileType(), new PSExportFileType(),
			new SVGExportFileType(), new EMFExportFileType(), new ImageExportFileType(ImageIO.getImageWritersByFormatName("png").next().getOriginatingProvider()) };
	/** The type chosen last, per kind of export (setFileType). */
	private static final Map<String, String> lastTypes = new HashMap<String, String>();

	public UserProperties properties = new UserProperties(settings);
	final Dimension sizeTarget = new Dimension();
	final JButton browseButton = new JButton(bundle.getString("dlg_browse"));
	final JButton optionsButton = new JButton(bundle.getString("dlg_options"));
	final JTextField filenameField = new JTextField(30);
	final JComboBox typeComboBox = new JComboBox();
	private String fileType = "";

	protected ExportTask() {
		super(null, PLAIN_MESSAGE, OK_CANCEL_OPTION);
		for (ExportFileType type : getExportFileTypes(null))
			typeComboBox.addItem(type);
		typeComboBox.setRenderer(new ExportFileTypeRenderer((byte) 0));
		ExportDialogListener listener = new ExportDialogListener(this, (byte) 0);
		browseButton.addActionListener(listener);
		optionsButton.addActionListener(listener);
		typeComboBox.addActionListener(listener);
		JPanel typeRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		typeRow.add(new JLabel(bundle.getString("dlg_type")));
		typeRow.add(typeComboBox);
		typeRow.add(optionsButton);
		JPanel fileRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fileRow.add(new JLabel(bundle.getString("dlg_file")));
		fileRow.add(filenameField);
		fileRow.add(browseButton);
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(typeRow);
		panel.add(fileRow);
		setMessage(panel);
	}

	/** Writes the file; returns whether it was written. */
	public abstract boolean export(File file);

	public final AbstractExportFileType getExportType() {
		return (AbstractExportFileType) typeComboBox.getSelectedItem();
	}

	@Override
	public VectorGraphics createGraphics(OutputStream out, Dimension size) {
		try {
			VectorGraphics graphics = getExportType().getGraphics(out, size);
			graphics.setProperties(properties);
			graphics.setDeviceIndependent(true);
			return graphics;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Asks for a file of the chosen type; null when cancelled. */
	final String getSelectedFilename() {
		JFileChooser chooser = new JFileChooser(new File(filenameField.getText()).getParentFile());
		chooser.setFileFilter(getExportType().getFileFilter());
		return chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
	}

	public final void setDefaultPath(String path) {
		filenameField.setText(path);
	}

	public final void setTemplateName(String name) {
		setTitle(properties, name);
	}

	/** Names the kind of export, so that the dialog proposes the type chosen last for it. */
	public final void setFileType(String kind) {
		fileType = kind;
	}

	/** Shows the dialog and, on OK, exports to the chosen file; name is the file name proposed when no path is set. */
	public final void showDialog(Component parent, String title, String name) {
		for (int i = 0; i < typeComboBox.getItemCount(); i++)
			if (((ExportFileType) typeComboBox.getItemAt(i)).getDescription().equals(lastTypes.get(fileType)))
				typeComboBox.setSelectedIndex(i);
		if (filenameField.getText().length() == 0)
			filenameField.setText(name);
		optionsButton.setEnabled(getExportType().hasOptionPanel());
		filenameField.setText(getExportType().adjustFilename(new File(filenameField.getText()), properties).getPath());
		JDialog dialog = createDialog(parent, title);
		dialog.setVisible(true);
		dialog.dispose();
		if (!Integer.valueOf(OK_OPTION).equals(getValue()))
			return;
		lastTypes.put(fileType, getExportType().getDescription());
		settings.putAll(properties);
		File file = new File(filenameField.getText());
		if (file.exists() && showConfirmDialog(parent, MessageFormat.format(bundle.getString("dlg_replace"), file), title, YES_NO_OPTION) != YES_OPTION)
			return;
		try {
			export(file);
		} catch (Exception e) {
			showMessageDialog(parent, MessageFormat.format(bundle.getString("dlg_exportError"), file, e.getMessage()), title, ERROR_MESSAGE);
		}
	}

	/** The export types for a file extension, or all of them for null. */
	public static List<ExportFileType> getExportFileTypes(String extension) {
		List<ExportFileType> list = new ArrayList<ExportFileType>();
		for (ExportFileType type : types)
			if (extension == null || Arrays.asList(type.getExtensions()).contains(extension))
				list.add(type);
		return list;
	}

	public static UserProperties createProperties() {
		UserProperties properties = new UserProperties();
		setProperties(properties);
		return properties;
	}

	public static void setTitle(UserProperties properties, String title) {
		properties.setProperty(PSGraphics2D.TITLE, title);
		properties.setProperty(SVGGraphics2D.TITLE, title);
	}

	/** Adds the shared export options to the given properties. */
	public static void setProperties(UserProperties properties) {
		properties.putAll(settings);
	}

	public static UserProperties getProperties() {
		return settings;
	}

	public static void setImageSize(Dimension target, Dimension size) {
		target.setSize(size);
	}

	/** Makes the page exactly as large as the drawing. */
	public static void applyEncapsulation(UserProperties properties, Dimension size) {
		properties.setProperty(PSGraphics2D.PAGE_SIZE, PageConstants.CUSTOM_PAGE_SIZE);
		properties.setProperty(PSGraphics2D.CUSTOM_PAGE_SIZE, size);
		properties.setProperty(PSGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
		properties.setProperty(PSGraphics2D.FIT_TO_PAGE, false);
	}
}
