package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

/**
 * Text element map whose labels are passed through a translator and which offers no items.
 */
public final class TranslatedTextMap extends TextElementMap {
  private Translator translator;

  public TranslatedTextMap(ViewOptions viewOptions, int behaviour, String propertyType,
      String attribute, Translator aTranslator) {
    super(viewOptions, 10, propertyType, attribute);
    this.translator = aTranslator;
  }

  public final String getLabel(Property property) {
    return this.translator.translate(super.getLabel(property));
  }

  public final ArrayList getItems(Property property) {
    return null;
  }
}
