package app.melmezo.ui;

import java.io.OutputStream;

/**
 * OutputStream where all output is discarded.
 * 
 */
public final class NullOutputStream extends OutputStream
{
	/**
	 * Every byte is dropped, whatever is written to this stream.
	 */
	public final void write(final int character)
	{
		// Do nothing. Character is discarded.
	}
}
