/*
 * Draws the 28 index letters in equal cells down its height and turns a touch or drag into one
 * letter. scrollTo then asks the attached list's adapter, when it is a SectionIndexer, for fresh
 * sections and selects the first row of the first section starting with that letter. Without
 * setListView, or with an adapter that is not a SectionIndexer, touches are consumed and nothing
 * moves.
 */
package com.example.courierapp.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Vertical letter index (star, A-Z, #). Touching a letter scrolls the list to the first section
 * whose header starts with it.
 */
public class Sidebar extends View {
	private static final String[] LETTERS = { "★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a height of 560, each cell is 20; the text size is the smaller of 16 and 80% of the
		// width, and letter i sits on baseline 20(i+1) - 4, so the star is at 16 and A at 36.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Maps the touch height to a cell, for example y 100 of 560 gives 100/560*28 = 5,
			// which is "E"; indices outside 0..27, from drags past the bottom, are skipped.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index >= 0 && index < LETTERS.length) {
				scrollTo(LETTERS[index]);
			}
			// Returning true for down and move keeps the later move events coming to this view
			// during a drag.
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void scrollTo(String letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			// getSections was called just above, so getPositionForSection reads data built from
			// the current items; a letter with no matching section leaves the list where it is.
			if (sections[i].toString().startsWith(letter)) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
