/*
 * Sorts SortModel entries by section letter: equal letters tie, "#" goes after every other letter,
 * and the rest compare as strings, so "A" precedes "B".
 */
package com.example.courier.express;

import java.util.Comparator;

/**
 * Orders names by their section letter, "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("#")) {
			return 1;
		}
		if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
