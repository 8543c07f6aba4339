/*
 * Writes the canvas's current template to a file for an export task, at the canvas zoom. A
 * Template goes through MapBasedView, and any other template is treated as an LscTemplate and
 * written by LscChartView.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.CachedOutputStream;

import java.io.File;
import java.io.OutputStream;

final class TemplateExporter extends ExportTask {
    private ViewOptions viewOptions;
    private Translator translator;
    private ChartCanvas view;

    TemplateExporter(ChartCanvas view, ViewOptions viewOptions, Translator translator) {
        this.view = view;
        this.viewOptions = viewOptions;
        this.translator = translator;
    }

    @Override
    public final boolean export(File file) {
        try {
            OutputStream stream = new CachedOutputStream(file);
            if (view.template instanceof Template) {
                MapBasedView.exportTemplate((Template) view.template, stream, this, null, viewOptions, translator, view.zoom);
            } else {
                LscChartView.exportTemplate((LscTemplate) view.template, stream, this, null, view.zoom);
            }

            stream.close();
            // The export folder is remembered only after the write and the close both succeed.
            Main.setExportDir(file.getAbsoluteFile().getParentFile());
            return true;
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unchanged to the caller of export instead of
            // turning into a false return.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
