/*
 * Editor panel for LSC charts: it sets up a prototype object per element type and the view, picks
 * a drawing tool from what lies under the pointer, and accepts dropped LSC template fragments.
 * selectToolAt turns the element found at a point into a tool name and passes it to setTool, which
 * deactivates the old tool, installs a fresh tool object for that name and activates it. Both
 * canImport and importData rely on findFlavor, so the LSC template flavor is the only drop data
 * accepted.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;

import app.melmezo.ui.ConditionRenderer;
import app.melmezo.ui.ConditionTool;
import app.melmezo.ui.EditorPanel;
import app.melmezo.ui.InstanceRenderer;
import app.melmezo.ui.LscElementType;
import app.melmezo.ui.LscView;
import app.melmezo.ui.MessageLabel;
import app.melmezo.ui.MessageRenderer;
import app.melmezo.ui.PrechartHandler;
import app.melmezo.ui.InstanceTool;
import app.melmezo.ui.MessageTool;
import app.melmezo.ui.PrechartTool;
import app.melmezo.ui.SelectTool;
import app.melmezo.ui.TemplateEditor;
import app.melmezo.ui.TemplateTransfer;
import app.melmezo.ui.UpdateRenderer;
import app.melmezo.ui.UpdateTool;

public class LscEditorControl extends EditorPanel {

  public LscEditorControl() {
    // Prototype renderers for each kind of LSC element.
    Map prototypes = new HashMap<>();
    // Each element type maps to its prototype object, and the whole map is handed to the view
    // below.
    prototypes.put(LscElementType.INSTANCE, new InstanceRenderer(12));
    prototypes.put(LscElementType.MESSAGE, new MessageRenderer(8, LscElementType.MESSAGELABEL));
    prototypes.put(LscElementType.MESSAGELABEL, new MessageLabel(options, 8));
    prototypes.put(LscElementType.UPDATE, new UpdateRenderer(10));
    prototypes.put(LscElementType.CONDITION, new ConditionRenderer(11));
    prototypes.put(LscElementType.PRECHART, new PrechartHandler(14));

    view = new LscView(this, prototypes, options);
    initialize();
  }

  @Override
  public final void selectToolAt(Point2D position) {
    // When LSC is off, setTool gets a null id, which matches none of its branches, and the stored
    // previous tool is left untouched.
    if (!Main.LSC) {
      // Deselect the tool when LSC is disabled.
      setTool(null, false);
      return;
    }

    // The previous tool and stickiness are captured only while prevTool is null, so repeated calls
    // keep the tool that was active before the first of them.
    if (prevTool == null) {
      prevTool = getCurrentTool();
      prevSticky = isSticky();
    }

    final String toolName;
    final int index = view.findElementAt(position.getX(), position.getY());
    // Empty space (-1) gives the instance tool, a prechart gives the prechart tool, an instance
    // gives the message tool, and any other element type gives the select tool.
    if (index == -1) {
      toolName = "select-instance-tool";
    } else {
      LscElementType type = (LscElementType) view.kindOf(index);
      if (type == LscElementType.PRECHART) {
        toolName = "select-prechart-tool";
      } else if (type == LscElementType.INSTANCE) {
          toolName = "select-message-tool";
      } else {
        toolName = "select-select-tool";
      }
    }
    // The chosen tool is always set non-sticky.
    setTool(toolName, false);
  }

  @Override
  public final void setTool(String id, boolean sticky) {
    // Stickiness is updated even when id matches no tool.
    setSticky(sticky);

    // The old tool is deactivated before another is installed, and each matching call creates a
    // new tool instance.
    if (mode.tool != null) {
      getCurrentTool().deactivate();
    }

    if ("select-select-tool".equals(id)) {
      mode.setActiveTool(new SelectTool(this));
    } else if ("select-instance-tool".equals(id)) {
      mode.setActiveTool(new InstanceTool(this));
    } else if ("select-prechart-tool".equals(id)) {
      mode.setActiveTool(new PrechartTool(this));
    } else if ("select-message-tool".equals(id)) {
      mode.setActiveTool(new MessageTool(this));
    } else if ("select-condition-tool".equals(id)) {
      mode.setActiveTool(new ConditionTool(this));
    } else if ("select-update-tool".equals(id)) {
      mode.setActiveTool(new UpdateTool(this));
    }

    // For an id matching no branch, the mode's tool is not replaced, so the same tool that was
    // deactivated above is activated again.
    getCurrentTool().activate();
  }

  @Override
  public final void onToolChanged(String id, boolean sticky) {
    // Do nothing
  }

  // Static methods.
  /**
   * Return the LSC flavor if it is supported by the drag'n'drop, otherwise null.
   */
  private static DataFlavor findFlavor(TransferHandler.TransferSupport support) {
    // Only the LSC template flavor is checked; any other offered data yields null.
    if (support.isDataFlavorSupported(TemplateTransfer.flavorConstants.lscTemplateFlavor)) {
      return TemplateTransfer.flavorConstants.lscTemplateFlavor;
    }
    return null;
  }

  @Override
  public final boolean canImport(TransferHandler.TransferSupport support) {
    // Import is allowed exactly when findFlavor finds the LSC template flavor.
    if (findFlavor(support) != null) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean importData(TransferHandler.TransferSupport support) {
    DataFlavor flavor = findFlavor(support);
    // A null flavor fails this match, so unsupported drops fall through to false.
    if (TemplateTransfer.flavorConstants.lscTemplateFlavor.match(flavor)) {
      try {
        LscTemplate fragment = (LscTemplate)support.getTransferable().getTransferData(flavor);
        // The dropped fragment is merged into the template being edited, and the merge result
        // becomes the import result.
        return Document.merge(fragment, currentTemplate);
      } catch (UnsupportedFlavorException ex) {
        // Both read failures are logged at SEVERE, after which the method returns false.
        Logger.getLogger(TemplateEditor.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IOException ex) {
        Logger.getLogger(TemplateEditor.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    return false;
  }
}
