package app.melmezo.ui;

/**
 * Kinds of the elements drawn in an LSC chart.
 */
public enum LscElementType {
  INSTANCE, MESSAGE, MESSAGELABEL, UPDATE, CONDITION, PRECHART, CUT;

  public static LscElementType[] allTypes() {
    return values().clone();
  }
}
