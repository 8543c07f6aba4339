package app.melmezo.ui;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * The entries a ChartCanvas shows: for each one its element, kind, flags, bounds and coverage
 * counts. codes[i] holds the kind's ordinal above bit 16 and the flags below; order lists the
 * entries in paint order (by layer, the lowest last, i.e. on top). A removed entry keeps its index but is emptied.
 */
public class ElementList {
	public static final int VISIBLE = 0, SELECTED = 4, MOUSE_OVER = 5, EMPHASIZED = 6;

	public Enum[] constants;
	public Object[] elements = new Object[16];
	public int[] codes = new int[16];
	/** Coverage: partial coverage in the low 16 bits, trace coverage above. */
	public int[] counts = new int[16];
	public int[] order = new int[16];
	private int[] layers = new int[16];
	/** Four doubles per entry: min x, min y, max x, max y. */
	public double[] bounds = new double[64];
	public int count;
	private Rectangle2D union;

	/** Appends an element of the given kind, placed in paint order after the entries of higher or equal layer. */
	public final int add(Object element, Enum kind, int layer) {
		if (count == elements.length) {
			int n = 2 * count;
			elements = Arrays.copyOf(elements, n);
			codes = Arrays.copyOf(codes, n);
			counts = Arrays.copyOf(counts, n);
			order = Arrays.copyOf(order, n);
			layers = Arrays.copyOf(layers, n);
			bounds = Arrays.copyOf(bounds, 4 * n);
		}
		elements[count] = element;
		codes[count] = kind.ordinal() << 16 | 1 << VISIBLE;
		counts[count] = 0;
		layers[count] = layer;
		setBounds(count, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
		int pos = count;
		while (pos > 0 && layers[order[pos - 1]] < layer) {
			order[pos] = order[pos - 1];
			pos--;
		}
		order[pos] = count;
		return count++;
	}

	/** Empties an entry: with no bounds (NaN) it is neither drawn, hit nor enclosed any more. */
	public final void remove(int index) {
		elements[index] = null;
		codes[index] &= ~0xFFFF;
		setBounds(index, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
	}

	public final int indexOf(Object element, Enum kind) {
		for (int i = 0; i < count; i++)
			if (elements[i] == element && kindAt(i) == kind)
				return i;
		return -1;
	}

	public Enum kindAt(int index) {
		return constants[codes[index] >> 16];
	}

	public final int flagsAt(int index) {
		return codes[index] & 0xFFFF;
	}

	public final boolean hasFlag(int index, int bit) {
		return (codes[index] & 1 << bit) != 0;
	}

	public final void setFlag(int index, boolean on, int bit) {
		if (on)
			codes[index] |= 1 << bit;
		else
			codes[index] &= ~(1 << bit);
	}

	public final boolean isSelected(int index) {
		return hasFlag(index, SELECTED);
	}

	public final void setSelected(int index, boolean on) {
		setFlag(index, on, SELECTED);
	}

	public final boolean isMouseOver(int index) {
		return hasFlag(index, MOUSE_OVER);
	}

	public final boolean isEmphasized(int index) {
		return hasFlag(index, EMPHASIZED);
	}

	public final void setElementVisible(int index, boolean visible) {
		if (elements[index] != null)
			setFlag(index, visible, VISIBLE);
	}

	public final void setBounds(int index, double x1, double y1, double x2, double y2) {
		int o = index << 2;
		bounds[o] = x1;
		bounds[o + 1] = y1;
		bounds[o + 2] = x2;
		bounds[o + 3] = y2;
		union = null;
	}

	/** Recomputes the union of the entries' bounds after they changed. */
	public final void refreshBounds() {
		if (union == null) {
			double x1 = Double.POSITIVE_INFINITY, y1 = x1, x2 = Double.NEGATIVE_INFINITY, y2 = x2;
			for (int o = 0; o < count << 2; o += 4) {
				if (Double.isNaN(bounds[o]))
					continue;
				x1 = Math.min(x1, bounds[o]);
				y1 = Math.min(y1, bounds[o + 1]);
				x2 = Math.max(x2, bounds[o + 2]);
				y2 = Math.max(y2, bounds[o + 3]);
			}
			union = x1 > x2 ? new Rectangle2D.Double() : new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
		}
	}

	public final Rectangle2D getBounds() {
		refreshBounds();
		return union;
	}

	public final int getPartCoverage(int index) {
		return counts[index] & 0xFFFF;
	}

	public final int getTraceCoverage(int index) {
		return counts[index] >> 16;
	}
}
