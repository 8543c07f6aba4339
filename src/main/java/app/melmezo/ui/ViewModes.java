package app.melmezo.ui;

public final class ViewModes
{
	/**
	 * Kinds of variable tree node: a category (global variables, constraints), a process, and a
	 * variable, which KeyedTreeNode uses by default; a variable with children shows their values.
	 */
	public final static int CATEGORY = 1;
	public final static int PROCESS = 2;
	public final static int COMPOUND = 3;
	private static int modeFour = 4;

	private static int[] modeList = {CATEGORY, PROCESS, COMPOUND, modeFour};
}
