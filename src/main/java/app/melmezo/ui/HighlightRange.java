/*
 * Checked exception holding a start-end position range with its message; toString gives the class
 * name, the range and the reason, e.g. start 3, end 7 prints "(3-7)  " before the reason.
 */
package app.melmezo.ui;

/**
 * An exception carrying a position range and a message.
 */
public final class HighlightRange extends Exception {
  public final int start;
  public final int end;
  public final String reason;

  public HighlightRange(int start, int end, String reason) {
    super(reason);
    this.start = start;
    this.end = end;
    this.reason = reason;
  }

  public final String toString() {
    return this.getClass().getName() + ": (" + this.start + "-" + this.end + ")  "
        + this.reason;
  }
}
