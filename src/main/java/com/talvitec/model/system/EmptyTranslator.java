package com.talvitec.model.system;

import com.talvitec.model.Translator;

/**
 * Leaves every label as it is written in the template.
 */
public class EmptyTranslator implements Translator {
	public String translate(String label) {
		return label;
	}
}
