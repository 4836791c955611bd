package com.easemob.util;

import java.util.ArrayList;

/**
 * Stand-in for the Easemob 2.x chat SDK's pinyin helper. Its only caller (an index header that the
 * app never computes) takes the first letter of a name, so no pinyin table is kept: the text comes
 * back unchanged as one token, and Chinese text gets a non-letter header.
 */
public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input != null && input.length() > 0) {
			tokens.add(new Token(input));
		}
		return tokens;
	}
}
