package app.melmezo.ui;

/**
 * The owner on whose behalf a {@link CaretToEndTask} moves the caret of a text component.
 */
interface CaretOwner {
}
