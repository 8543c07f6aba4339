package app.melmezo.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.gui.App;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.TransferHandler;

import org.freehep.graphicsio.svg.SVGExportFileType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Export of the shown template, copy as image and drag and drop of a template. */
class TemplateExportTest {
	private static SystemInspector si;
	private static PTEditorTrimmer ed;

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		si = App.start();
		ed = si.editor;
	}

	private static int count(Template t) {
		int n = 0;
		for (Node c = t.getFirst(); c != null; c = c.getNext())
			n++;
		return n;
	}

	/** File > Export Template: the dialog's export with SVG chosen writes the drawing. */
	@Test
	void exportShownTemplateAsSvg() throws Exception {
		App.openEditorModel();
		Path file = dir.resolve("Sender.svg");
		TemplateExporter task = App.edt(() -> {
			TemplateExporter t = new TemplateExporter(ed.control.view, Main.editorOptions, new EmptyTranslator());
			for (int i = 0; i < t.typeComboBox.getItemCount(); i++)
				if (t.typeComboBox.getItemAt(i) instanceof SVGExportFileType)
					t.typeComboBox.setSelectedIndex(i);
			return t;
		});
		App.edt(() -> task.export(file.toFile()));
		String svg = Files.readString(file);
		assertTrue(svg.contains("<svg") && svg.contains("#6666cc"), svg);
		// a file that cannot be written is reported, not passed off as written
		assertThrows(IOException.class, () -> App.edt(() -> task.export(dir.resolve("no/Sender.svg").toFile())));
	}

	/**
	 * A template dragged (or copied) out of the project tree carries its picture, and dropped on the
	 * canvas it is merged into the shown template, as one undoable step.
	 */
	@Test
	void templateFromTreeAsImageAndDroppedOnCanvas() throws Exception {
		Template t = App.openEditorModel();
		int before = count(t);
		Clipboard clip = new Clipboard("test");
		App.edt(() -> {
			TemplateTree tree = App.find(ed, TemplateTree.class, null);
			tree.getTransferHandler().exportToClipboard(tree, clip, TransferHandler.COPY);
		});
		Transferable data = clip.getContents(null);
		String svg = new String((byte[]) data.getTransferData(TemplateTransfer.flavorConstants.svgFlavor));
		assertTrue(svg.contains("<svg"), svg);
		assertTrue(App.edt(() -> ClipboardHandler.getInstance().importData(new TransferHandler.TransferSupport(ed.control.view, data))));
		assertEquals(2 * before, count(t));
		App.edt(() -> si.undoAction.actionPerformed(null));
		assertEquals(before, count(t));
	}

	/** Copy with nothing selected puts an empty transfer on the clipboard, which paste then declines. */
	@Test
	void copyWithoutSelectionPastesNothing() throws Exception {
		Template t = App.openEditorModel();
		int before = count(t);
		Clipboard clip = new Clipboard("test");
		App.edt(() -> {
			ed.control.selection.deselectAll();
			ClipboardHandler.getInstance().exportToClipboard(ed.control, clip, TransferHandler.COPY);
		});
		Transferable data = clip.getContents(null);
		assertFalse(App.edt(() -> ClipboardHandler.getInstance().importData(new TransferHandler.TransferSupport(ed.control.view, data))));
		assertEquals(before, count(t));
	}

	/** The coverage report counts a location as visited although Mark Visited has marked the trace on it first. */
	@Test
	void coverageCountsPartBesideTraceMarks() throws Exception {
		Template t = App.openEditorModel();
		Location idle = (Location) t.getFirst();
		MapBasedView view = (MapBasedView) ed.control.view;
		App.edt(() -> {
			view.adjustCountShifted(idle, 1);
			view.adjustCount(idle, 1, 7);
		});
		assertEquals(1, view.getLocationIndices().size());
		App.edt(() -> view.adjustCount(idle, -1, 7));
		assertEquals(0, view.getLocationIndices().size());
	}
}
