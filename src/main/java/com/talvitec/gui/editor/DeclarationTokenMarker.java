/*
 * Colours declaration text with the C token rules of the base class, using one keyword map, shared
 * by every instance, that sorts the language's words into three token kinds.
 */
package com.talvitec.gui.editor;

import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.tokenmarker.CTokenMarker;
import org.syntax.jedit.tokenmarker.Token;

/**
 * Syntax colouring of declarations: the C-like syntax with the keywords of the modelling language.
 */
public class DeclarationTokenMarker extends CTokenMarker {
	private static KeywordMap keywords;

	public DeclarationTokenMarker() {
		super(false, getKeywords());
	}

	public static KeywordMap getKeywords() {
		// The map is built on first use and reused afterwards.
		if (keywords == null) {
			keywords = new KeywordMap(false);
			// Type words become KEYWORD3, statement and structure words KEYWORD1, and quantifiers
			// and truth values KEYWORD2.
			for (String type : "int bool clock chan double void const urgent broadcast meta typedef struct scalar hybrid".split(" "))
				keywords.add(type, Token.KEYWORD3);
			for (String word : "if else for while do return break continue switch case default system process state commit init trans select guard sync assign progress".split(" "))
				keywords.add(word, Token.KEYWORD1);
			for (String word : "forall exists sum true false".split(" "))
				keywords.add(word, Token.KEYWORD2);
		}
		return keywords;
	}
}
