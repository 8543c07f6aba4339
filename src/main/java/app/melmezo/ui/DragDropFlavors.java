/*
 * Builds, once per process, the data flavors the UI offers for drag-and-drop and the clipboard:
 * JVM-local object references for templates, string flavors for XML and URI lists, and byte-array
 * flavors for each export format the export registry can supply. Each export format is probed in
 * its own try block, so a format whose flavor cannot be built stays null while the others are
 * still set up. The chosen exporters are kept in exportTypes, keyed by MIME type. The EMF flavor
 * is registered with the system flavor map, and ready records whether construction finished.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

public final class DragDropFlavors
{
	/**
	 * Object-reference flavors; their data can only be exchanged within the same Java virtual
	 * machine, not with other applications.
	 */
	public DataFlavor templateFlavor;
	public DataFlavor lscTemplateFlavor;
	public DataFlavor talvitecXmlFlavor = null;
	public DataFlavor xmlFlavor = null;
	public DataFlavor uriListFlavor = null;
	public DataFlavor svgFlavor = null;
	@SuppressWarnings("unused")
	private DataFlavor epsFlavor = null;
	public DataFlavor pdfFlavor = null;
	public DataFlavor emfFlavor = null;
	@SuppressWarnings("unused")
	private DataFlavor pngFlavor = null;
	/**
	 * Flavor offered for a native image paste: the RTF flavor on Linux, otherwise the EMF flavor,
	 * which is null when no EMF exporter was found.
	 */
	public DataFlavor nativeImageFlavor = null;
	public DataFlavor rtfFlavor = new DataFlavor("text/rtf", "Rich Text Format");
	/**
	 * True only when the constructor finished; false when building a base flavor threw, in which
	 * case any flavors set before the failure keep their values.
	 */
	public boolean ready;
	/**
	 * Maps the MIME string used in each export flavor to the export type that produces it, sorted
	 * by MIME string; formats that failed or had no MIME type have no entry.
	 */
	public final TreeMap exportTypes = new TreeMap();
	private static DragDropFlavors instance = null;

	public static DragDropFlavors getInstance()
	{
		if (instance == null)
			instance = new DragDropFlavors();
		return instance;
	}

	private DragDropFlavors()
	{
		try
		{
			// Appended to every export MIME type so those flavors carry their data as a byte
			// array.
			String byteArrayRepresentationClass = "class=\"" + byte[].class.getName() + "\"";

			templateFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" +
				com.talvitec.model.core2.Template.class.getName());
			lscTemplateFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" +
				LscTemplate.class.getName());
			talvitecXmlFlavor = new DataFlavor("application/talvitec+xml;class=java.lang.String");
			xmlFlavor = new DataFlavor("text/xml;class=java.lang.String");
			uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");

			try
			{
				// Uses the first SVG export type that lists any MIME type, taking its first MIME
				// type; types with an empty list are skipped. The PNG, EMF and PDF blocks below
				// follow the same rule.
				Collection svg = ExportTask.getExportFileTypes("svg");
				for (Iterator i = svg.iterator(); i.hasNext(); )
				{
					AbstractExportFileType type = (AbstractExportFileType) i.next();
					String mimes[] = type.getMIMETypes();
					if (mimes.length > 0)
					{
						svgFlavor = new DataFlavor(mimes[0] + ";" + byteArrayRepresentationClass);
						exportTypes.put(mimes[0], type);
					}
					if (svgFlavor != null)
						break;
				}
			} catch (IllegalArgumentException iae)
			{
				System.err.println("SVG D&D is disabled due to: " + iae.getMessage());
			}
			try
			{
				Collection png = ExportTask.getExportFileTypes("png");
				for (Iterator i = png.iterator(); i.hasNext(); )
				{
					AbstractExportFileType type = (AbstractExportFileType) i.next();
					String mimes[] = type.getMIMETypes();
					if (mimes.length > 0)
					{
						pngFlavor = new DataFlavor(mimes[0] + ";" + byteArrayRepresentationClass);
						exportTypes.put(mimes[0], type);
					}
					if (pngFlavor != null)
						break;
				}
			} catch (IllegalArgumentException iae)
			{
				System.err.println("PNG D&D is disabled due to: " + iae.getMessage());
			}
			try
			{
				Collection eps = ExportTask.getExportFileTypes("eps");
				for (Iterator i = eps.iterator(); i.hasNext(); )
				{
					AbstractExportFileType type = (AbstractExportFileType) i.next();
					String mimes[] = type.getMIMETypes();
					// Unlike the other formats, an EPS type is taken only when its description
					// contains Encapsulated; the inner break keeps just its first MIME type.
					for (String mime : mimes)
					{
						if ((type.getDescription().contains("Encapsulated")))
						{
							epsFlavor = new DataFlavor(mime + ";" + byteArrayRepresentationClass);
							exportTypes.put(mime, type);
							break;
						}
					}
					if (epsFlavor != null)
						break;
				}
			} catch (IllegalArgumentException iae)
			{
				System.err.println("EPS D&D is disabled due to: " + iae.getMessage());
			}
			try
			{
				Collection emf = ExportTask.getExportFileTypes("emf");
				for (Iterator i = emf.iterator(); i.hasNext(); )
				{
					AbstractExportFileType type = (AbstractExportFileType) i.next();
					String mimes[] = type.getMIMETypes();
					if (mimes.length > 0)
					{
						// image/x-emf is the flavor's human-presentable name, not part of its MIME
						// type.
						emfFlavor = new DataFlavor(mimes[0] + ";" + byteArrayRepresentationClass, "image/x-emf");
						exportTypes.put(mimes[0], type);
					}
					if (emfFlavor != null)
						break;
				}
			} catch (IllegalArgumentException iae)
			{
				System.err.println("EMF D&D is disabled due to: " + iae.getMessage());
			}
			try
			{
				Collection pdf = ExportTask.getExportFileTypes("pdf");
				for (Iterator i = pdf.iterator(); i.hasNext(); )
				{
					AbstractExportFileType type = (AbstractExportFileType) i.next();
					String mimes[] = type.getMIMETypes();
					if (mimes.length > 0)
					{
						pdfFlavor = new DataFlavor(mimes[0] + ";" + byteArrayRepresentationClass);
						exportTypes.put(mimes[0], type);
					}
					if (pdfFlavor != null)
						break;
				}
			} catch (IllegalArgumentException iae)
			{
				System.err.println("PDF D&D is disabled due to: " + iae.getMessage());
			}


			// Native mappings for EMF are added only when an EMF exporter supplied a flavor.
			SystemFlavorMap systemFlavorMap = (SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap();
			if (emfFlavor != null)
				systemFlavorMap.addUnencodedNativeForFlavor(emfFlavor, "ENHMETAFILE");


			if ("Linux".equals(System.getProperty("os.name")))
			{
				nativeImageFlavor = rtfFlavor;
				if (emfFlavor != null)
					systemFlavorMap.addUnencodedNativeForFlavor(emfFlavor, "application/x-libreoffice-emf");
			} else
			{
				nativeImageFlavor = emfFlavor;
			}

			ready = true;
		} catch (ClassNotFoundException cnfe)
		{
			ready = false;
			System.err.println("D&D is disabled due to: ClassNotFound " + cnfe.getMessage());
			cnfe.printStackTrace();
		} catch (IllegalArgumentException iae)
		{
			ready = false;
			System.err.println("D&D is disabled due to: IllegalArgument " + iae.getMessage());
			iae.printStackTrace();
		}
	}
}
