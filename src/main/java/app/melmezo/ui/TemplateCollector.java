/*
 * Visitor that appends each visited template to a caller-owned list and its "name" property to a
 * second list, so one index refers to the same template in both. Entries follow visiting order,
 * and nothing here clears the lists, so a reused pair keeps earlier entries.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;

import java.util.ArrayList;

/**
 * Collects visited templates and their names.
 */
public final class TemplateCollector extends AbstractVisitor {
  private ArrayList templates;
  private ArrayList templateNames;
  private SystemInspector inspector;

  TemplateCollector(SystemInspector inspector, ArrayList templates,
      ArrayList template_names) {
    super();
    this.inspector = inspector;
    this.templates = templates;
    this.templateNames = template_names;
  }

  public final void visitTemplate(AbstractTemplate template) {
    this.templates.add(template);
    // The name property is cast to String; a value of another type would throw here after the
    // template was already added.
    this.templateNames.add((String) template.getPropertyValue("name"));
  }
}
