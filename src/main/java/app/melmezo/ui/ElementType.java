/*
 * Kinds of drawable template elements; their ordinals index per-kind arrays such as the view's
 * visibility flags.
 */
package app.melmezo.ui;

public enum ElementType {
  LOCATION, STATENAME, INVARIANT, EXPONENTIALRATE,
  BRANCH_POINT,
  TRANSITION, SELECT, GUARD, SYNC, ASSIGNMENT,
  PROBABILITY,
  NAIL, START, END, COMMENTS;

  public static ElementType[] copyValues() {
    return values().clone();
  }
}
