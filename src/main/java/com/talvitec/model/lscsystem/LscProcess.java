package com.talvitec.model.lscsystem;

import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.system.Process;

/**
 * A live sequence chart of a built system, as the symbolic simulator shows it.
 */
public class LscProcess extends Process {
	public LscProcess(int index, String name, LscTemplate template) {
		super(index, name, template);
	}
}
