package com.talvitec.model;

/**
 * Rewrites the text of a template label as it reads in one process of a system.
 */
public interface Translator {
	String translate(String label);
}
