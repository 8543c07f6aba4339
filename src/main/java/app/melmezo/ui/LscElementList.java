/*
 * Element list whose constant for entry i is chosen by the high bits of its code.
 */
package app.melmezo.ui;

public final class LscElementList extends ElementList {
  public LscElementList() {
    constants = LscElementType.allTypes();
  }

  @Override
  public final Enum kindAt(int i) {
    // The bits above 16 of codes[i] index the LscElementType constants.
    return constants[codes[i] >> 16];
  }
}
