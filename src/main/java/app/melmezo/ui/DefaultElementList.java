package app.melmezo.ui;

/**
 * Element list of the timed-automaton views, whose kinds are ElementType.
 */
public final class DefaultElementList extends ElementList {
	public DefaultElementList() {
		constants = ElementType.copyValues();
	}
}
