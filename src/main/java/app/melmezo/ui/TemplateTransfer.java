/*
 * Packages either a whole template or a chosen set of its nodes and edges as clipboard content,
 * offered as a model object, TALVITEC XML text, RTF with an embedded EMF picture, vector exports or
 * a screen image. For a selection, callers add elements and then call buildCopy. buildCopy walks
 * the source template with this visitor and clones the chosen items, plus every edge endpoint,
 * into a fresh template of the same kind inside a new document. getTransferData serves each flavor
 * from that copy, or from the source template when no copy exists. exportTo draws through
 * ExportGraphicsFactory and records the picture size that the RTF path needs.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.XMLWriter;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamException;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.svg.SVGExportFileType;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 Implements an object that can copy a sub-set of a template to
 a clipboard.  The content can be rendered into exported formats such as EMF, PDF, SVG
 or an image.
 Likewise, it can be rendered as a String (XML) that can be pasted into a text editor.
 Finally, it can be rendered as an object for CopyPaste within the system.
 @see java.awt.datatransfer.Transferable
 */
public class TemplateTransfer extends AbstractVisitor implements Transferable {

	/**
	 * One shared flavor registry; the arrays below and every match in getTransferData compare
	 * against its flavors.
	 */
	public static final DragDropFlavors flavorConstants = DragDropFlavors.getInstance();

	/** Possible flavors in templates. */
	private static DataFlavor templateFlavors[] = new DataFlavor[] {
		flavorConstants.templateFlavor, 	// Template object
		flavorConstants.emfFlavor,			// Enhanced MetaFile
		flavorConstants.pdfFlavor,			// Adobe PDF
		flavorConstants.svgFlavor,			// Scalable Vector Graphics
		flavorConstants.talvitecXmlFlavor,	// TALVITEC XML as text - pasted into a text editor
		flavorConstants.nativeImageFlavor	// Native (hardware dependent) image
	};

	/** Possible flavors in LSC timing diagrams. */
	private static DataFlavor lscFlavors[] = new DataFlavor[] {
		flavorConstants.lscTemplateFlavor, 	// lscTemplate object
		flavorConstants.emfFlavor,			// Enhanced MetaFile
		flavorConstants.pdfFlavor,			// Adobe PDF
		flavorConstants.svgFlavor,			// Scalable Vector Graphics
		flavorConstants.talvitecXmlFlavor,	// TALVITEC XML as text - pasted into a text editor
		flavorConstants.nativeImageFlavor	// Native (hardware dependent) image
	};

	/**
	 * Headless document that owns the copied template; buildCopy, the XML path of getTransferData
	 * and exportTo may each replace it with a new one.
	 */
	private Document document = null;
	/** The source template of the transfer. */
	private AbstractTemplate template;
	/** The rendered and/or copied template. */
	private AbstractTemplate copyTemplate;
	/**
	 * Scale used for every rendering: the template's "#zoom" property, else 1.0, or the value
	 * given directly for a selection.
	 */
	private double zoom;

	/** The set of elements to be copied. */
	private Set<Element> selected = new HashSet<Element>();
	/**
	 * Maps each original element to its clone, so an element reached more than once, such as a
	 * location shared by several selected edges, is cloned only once per buildCopy.
	 */
	private Map<Element, Element> copies = new HashMap<Element, Element>();

	/** Size of the last exported image, used for the picture dimensions in RTF. */
	private Dimension imageSize = null;

	/**
	 * Constructs a template transfer for copying/pasting a selection of
	 * elements.
	 * @param zoom The zoom factor used for rendering.
	 */
	public TemplateTransfer(double zoom) {
		// Passing null puts the transfer in selection mode: template stays null, so addElement's
		// assertion holds and buildCopy takes the visitor path.
		this(null);
		this.zoom = zoom;
	}

	/**
	 * Constructs a template transfer for copying/pasting the contents of an
	 * entire template.
	 * @param template A source template.  May be 'null'.
	 */
	public TemplateTransfer(AbstractTemplate template) {
		this.template = template;
		Property p;
		this.zoom = 1.0;
		// The property value must be a Double; with no template or no "#zoom" property the zoom
		// stays 1.0.
		if (template != null && (p = template.getProperty("#zoom")) != null) {
			this.zoom = ((Double) p.getValue()).doubleValue();
		}
	}

	/**
	 * Adds an element to the set of selected elements.
	 * @param e The element to add.
	 */
	public final void addElement(Element e) {
		// Only valid in selection mode; buildCopy ignores the selection whenever a whole template
		// was given.
		assert template == null;
		selected.add(e);
	}

	/**
	 * Builds a data object of the selection.
	 */
	public final void buildCopy() {
		// Whole-template mode copies the source template, with all its nodes, into a new document
		// and leaves the source untouched.
		if (template != null) {
			// Rendering the template itself.
			document = new Document(new PrototypeDocument());
			try { copyTemplate = (AbstractTemplate) template.clone(); } catch (CloneNotSupportedException x) { throw sneakyThrow(x); }
			copyTemplate.importInto(document);
			document.insert(copyTemplate, null);
		} else {
			// With nothing selected no document is built and copyTemplate stays null.
			if (selected.isEmpty()) return;
			// Use the first element to find the template.
			AbstractTemplate t = ((Element) selected.iterator().next()).getTemplate();
			// All selected elements are taken to belong to that one template, since only its nodes
			// are visited.
			document = new Document(new PrototypeDocument());
			if (t instanceof Template) {
				copyTemplate = document.createTemplate();
			} else if (t instanceof LscTemplate) {
				copyTemplate = document.createLscTemplate();
			}
			document.insert(copyTemplate, null);
			copyTemplate.importInto(document);
			// Copy the nodes.
			copies.clear();
			// Walks t with this visitor, which reaches visitTemplate and from it every node and
			// edge; only the selected ones are cloned into copyTemplate.
			t.acceptSafe(this);
		}
	}

	/**
	 * Any element kind without its own visit method ends the copy with a checked Exception,
	 * rethrown through sneakyThrow because the overridden signature declares none.
	 */
	public void visitElement(Element e) {
		throw sneakyThrow(new Exception("Unsupported selective copy of " + e));
	}

	public void visitNode(Node n) {
		// Unselected nodes are skipped here, though a location may still be cloned later as an
		// edge endpoint through copyLocation.
		if (!selected.contains(n)) return;
		Node copy = (Node) copies.get(n);
		if (copy == null) {
			try { copy = (Node) n.clone(); } catch (CloneNotSupportedException x) { throw sneakyThrow(x); }
			copies.put(n, copy);
			// importInto attaches the clone to copyTemplate before it is appended after the
			// current last node, so clones keep the order in which they were visited.
			copy.importInto(copyTemplate);
			copyTemplate.insert(copy, copyTemplate.getLast());
		}
	}

	public void visitTemplate(AbstractTemplate t) {
		// Visit every node of the template; only the selected ones are copied.
		for (Node n = t.getFirst(); n != null; n = n.getNext()) {
			n.accept(this);
		}
	}

	/**
	 * Returns the clone of an edge endpoint and creates and appends it on first use. Because it
	 * shares copies with visitNode, an endpoint that is also selected yields a single clone. An
	 * unselected endpoint is still brought along, so the copied edge has both ends inside
	 * copyTemplate.
	 */
	private AbstractLocation copyLocation(AbstractLocation source) {
		AbstractLocation copy = (AbstractLocation) copies.get(source);
		if (copy == null) {
			try { copy = (AbstractLocation) source.clone(); } catch (CloneNotSupportedException x) { throw sneakyThrow(x); }
			copies.put(source, copy);
			copy.importInto(copyTemplate);
			copyTemplate.insert(copy, copyTemplate.getLast());
		}
		return copy;
	}

	public void visitEdge(Edge e) {
		// Only selected edges are copied; the clone starts with the original's endpoints until
		// they are redirected below.
		if (!selected.contains(e)) return;
		Edge copy = (Edge) copies.get(e);
		if (copy == null) {
			try { copy = (Edge) e.clone(); } catch (CloneNotSupportedException x) { throw sneakyThrow(x); }
			// Redirect source and target to the copied locations.
			copy.setSource(copyLocation(e.getSource()));
			copy.setTarget(copyLocation(e.getTarget()));
			// Map the new copy to the original edge.
			copies.put(copy, e);
			copy.importInto(copyTemplate);
			// Insert below locations.
			copyTemplate.insert(copy, copyTemplate.getLast());
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		AbstractTemplate t;
		// A built copy takes precedence over the source template; with neither, no flavors are
		// offered and an empty list is returned.
		if (copyTemplate != null) {
			t = copyTemplate;
		} else if (template != null) {
			t = template;
		} else {
			return new DataFlavor[0];
		}
		// The two lists differ only in their first entry, the native object flavor that matches
		// the template kind.
		if (t instanceof Template) {
			return templateFlavors;
		} else if (t instanceof LscTemplate) {
			return lscFlavors;
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (DataFlavor df : getTransferDataFlavors()) {
			if (df.match(flavor)) return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// First, check for native objects.
		if (flavorConstants.templateFlavor.match(flavor) ||
				flavorConstants.lscTemplateFlavor.match(flavor)) {
			// The native flavors hand back the template object itself, not a copy, so the receiver
			// shares it with this transfer.
			if (copyTemplate != null)
				return copyTemplate;
			else
				return template;
		}
		// Some kind of TALVITEC XML asked.
		if (
				flavorConstants.talvitecXmlFlavor.match(flavor) ||
				flavorConstants.xmlFlavor.match(flavor) ||
				DataFlavor.stringFlavor.match(flavor)) {
			// stringFlavor also lands here, so a plain-text paste receives the XML.
			try {
				if (copyTemplate != null) {
					// Document is already created.
					document = copyTemplate.getDocument();
				} else {
					// Create new head-less document with the template
					// as the first and only element - clone to ensure that the
					// document is disconnected from the original.
					AbstractTemplate t = (AbstractTemplate) template.clone();
					document = new Document(new PrototypeDocument());
					t.importInto(document);
					document.insert(t, null);
				}
				// Now, output the XML into a byte stream.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				XMLWriter out = new XMLWriter(bos);
				// XMLWriter walks the whole document; toString decodes the bytes with the
				// platform's default charset.
				document.acceptSafe(out);
				return bos.toString();
			} catch (XMLStreamException e) {
				// Every failure is reported as IOException, the only checked type getTransferData
				// may throw besides UnsupportedFlavorException.
				throw new IOException(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e.getMessage());
			}
		}

		// RTF requires special treatment.
		byte[] output = null;
		if (flavorConstants.rtfFlavor.match(flavor)) {
			// RTF wraps an EMF export: exportTo fills emfOutput and sets imageSize, and the header
			// below needs both.
			ByteArrayOutputStream emfOutput = new ByteArrayOutputStream();
			exportTo(new EMFExportFileType(), emfOutput);
			byte [] emf = emfOutput.toByteArray();
			// An empty EMF or an export that reported no size yields null instead of RTF.
			if (emf.length == 0 || imageSize == null)
				return null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write("{\\rtf1\\ansi\\deff".getBytes());
			bos.write("{{\\pict".getBytes());
			bos.write("\\emfblip".getBytes());
			// Picture size is the export size times 25, so an export of 400 by 300 gives
			// \picw10000 and \pich7500.
			bos.write(("\\picw" + imageSize.width*25).getBytes());
			bos.write(("\\pich" + imageSize.height*25).getBytes());
			bos.write("\\picscalex100".getBytes());
			bos.write("\\picscaley100".getBytes());
			// \bin announces that exactly emf.length raw bytes follow, so the EMF is embedded in
			// binary without hex encoding.
			bos.write(("\\bin" + emf.length).getBytes());
			bos.write(emf);
			bos.write("}}".getBytes());
			bos.write("}".getBytes());
			bos.close();
			output = bos.toByteArray();
		} else if (DataFlavor.imageFlavor.match(flavor)) {
			// Native rendering of an image.
			assert copyTemplate != null;
			// The image flavor renders straight to an image and bypasses exportTo. It needs
			// copyTemplate, so buildCopy must have run first.
			if (copyTemplate instanceof Template) {
				return MapBasedView.renderTemplateImage((Template) copyTemplate, new EmptyTranslator(), zoom);
			} else if (copyTemplate instanceof LscTemplate) {
				LscTemplate lt = (LscTemplate) copyTemplate;
				return LscChartView.renderImage(lt, zoom);
			}
			// A copy of neither kind gives no image.
			return null;
		} else {
			// Other flavors are looked up by MIME base type. For "application/pdf;
			// class=java.io.InputStream" the text from ';' on is cut, leaving "application/pdf" as
			// the key into exportTypes.
			String name = flavor.getMimeType();
	        int i = name.indexOf(";");
	        if (i >= 0) {
	        	name = name.substring(0, i);
	        }
			AbstractExportFileType type =
			(AbstractExportFileType) flavorConstants.exportTypes.get(name);
			// Flavors with no registered export type are rejected with UnsupportedFlavorException.
			if (type == null) {
				System.out.println("Unsupported: " + flavor.getMimeType());
				throw new UnsupportedFlavorException(flavor);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			exportTo(type, bos);
			bos.close();
			output = bos.toByteArray();
		}
		// The same bytes go out as a stream or as a byte array, depending on the representation
		// class the receiver asked for.
		if (flavor.isRepresentationClassInputStream()) {
			return new ByteArrayInputStream(output);
		}
		return output;
	}

	/**
	 * Export the diagram to an output type (eg. PDF, EMF, etc).
	 * @param type The type to export to.
	 * @param o The output stream to export to.
	 */
	private void exportTo(AbstractExportFileType type, ByteArrayOutputStream o) throws IOException {
		// The factory lets the renderers obtain a graphics target of this export type that writes
		// to o.
		VectorGraphicsFactory r = new ExportGraphicsFactory(this, type);
		UserProperties up = null;
		// SVG and EMF start from their own default properties plus the shared export settings; SVG
		// is left uncompressed and EMF gets a white background. Other types use ExportTask's
		// properties as they are.
		if (type instanceof SVGExportFileType) {
			up = (UserProperties) SVGGraphics2D.getDefaultProperties();
			ExportTask.setProperties(up);
			up.setProperty(SVGGraphics2D.COMPRESS, false);
		}
		if (type instanceof EMFExportFileType) {
			up = (UserProperties) EMFGraphics2D.getDefaultProperties();
			ExportTask.setProperties(up);
			up.setProperty(EMFGraphics2D.BACKGROUND, true);
			up.setProperty(EMFGraphics2D.BACKGROUND_COLOR, Color.white);
			up.setProperty(EMFGraphics2D.TRANSPARENT, true);
		}
		if (up == null) {
			up = ExportTask.getProperties();
		}
		AbstractTemplate t;
		if (copyTemplate != null) {
			t = copyTemplate;
		} else {
			// Without a built copy, the source is cloned into a fresh headless document, so
			// rendering never touches the original; this replaces the document field.
			try {
				t = (AbstractTemplate) template.clone();
				document = new Document(new PrototypeDocument());
				t.importInto(document);
				document.insert(t, null);
			} catch (CloneNotSupportedException e) {
				throw new IOException(e.getMessage());
			}
		}

		// imageSize is whatever the renderer reports, and the RTF path of getTransferData reads it
		// right after this call.
		if (t instanceof Template) {
			imageSize =
				MapBasedView.exportTemplate((Template) t, o, r, up, Main.editorOptions, new EmptyTranslator(), zoom);
		} else if (t instanceof LscTemplate) {
			LscTemplate lt = (LscTemplate) t;
			imageSize =
				LscChartView.exportTemplate(lt, o, r, up, zoom);
		} else {
			throw new IOException("Only TA and LSC templates supported");
		}
	}

	/** Throws a checked exception from a method that does not declare it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred at the call site as an unchecked type, so the compiler demands no throws
		// clause while the original checked exception is thrown unchanged. The return type only
		// lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

}
