package com.example.courier.express;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into its pinyin (lower case, no tones) through the platform's ICU.
 */
public class CharacterParser {
	private static CharacterParser instance;
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chinese) {
		return transliterator.transliterate(chinese).replace(" ", "");
	}
}
