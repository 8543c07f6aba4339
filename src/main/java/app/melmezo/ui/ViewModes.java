package app.melmezo.ui;

public final class ViewModes
{
	/**
	 * KeyedTreeNode uses MODE_THREE as its default mode.
	 */
	public final static int MODE_ONE = 1;
	public final static int MODE_TWO = 2;
	public final static int MODE_THREE = 3;
	private static int modeFour = 4;

	private static int[] modeList = {MODE_ONE, MODE_TWO, MODE_THREE, modeFour};
}
