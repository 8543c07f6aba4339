package app.melmezo.ui;

/**
 * An exception carrying a position range and a message.
 */
public final class HighlightRange extends Exception {
  public final int line;
  public final int column;
  public final String reason;

  public HighlightRange(int line, int column, String reason) {
    super(reason);
    this.line = line;
    this.column = column;
    this.reason = reason;
  }

  public final String toString() {
    return this.getClass().getName() + ": (" + this.line + "-" + this.column + ")  "
        + this.reason;
  }
}
