/*
 * Horizontal drag only: move(dx) calls the inherited move with dy 0, which then sets no "y" at
 * all.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.TranslationCommand;
import java.util.ArrayList;

/**
 * Moves instance lines horizontally.
 */
public class TranslationXCommand extends TranslationCommand {
	public TranslationXCommand(CommandManager manager, ArrayList elements) {
		super(manager, elements);
	}

	public void move(int dx) {
		move(dx, 0);
	}
}
