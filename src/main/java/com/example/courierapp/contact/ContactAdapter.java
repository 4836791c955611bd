/*
 * Draws the company list rows and serves them as sections for the Sidebar. getView shows a row's
 * header only at the start of a run of equal headers. getSections rebuilds the parallel sections
 * and sectionStarts lists on every call, and getPositionForSection and getSectionForPosition read
 * those lists, so they give -1 until getSections has run and reflect the items as they stood at
 * that call.
 */
package com.example.courierapp.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.courierapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the company list. A row shows its section header when it is the first of its header.
 * The sections are the distinct headers in list order, for the Sidebar.
 */
public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {
	private int resource;
	private LayoutInflater inflater;
	/**
	 * Parallel lists: index i of both describes the same section, its header and its first row.
	 */
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionStarts = new ArrayList<Integer>();

	public ContactAdapter(Context context, int resource, List<User> objects, Sidebar sidebar) {
		super(context, resource, objects);
		this.resource = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
		}
		TextView header = (TextView) convertView.findViewById(R.id.header);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		User user = getItem(position);
		String letter = user.getHeader();
		// For headers A, A, B, rows 0 and 2 show a header and row 1 hides it; a null header is
		// never shown.
		if (letter != null && (position == 0 || !letter.equals(getItem(position - 1).getHeader()))) {
			header.setVisibility(View.VISIBLE);
			header.setText(letter);
		} else {
			header.setVisibility(View.GONE);
		}
		name.setText(user.getName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		sections.clear();
		sectionStarts.clear();
		for (int i = 0; i < getCount(); i++) {
			String letter = getItem(i).getHeader();
			// contains keeps only the first occurrence: for headers A, B, A the sections are A and
			// B, and the second A run maps to row 0.
			if (letter != null && !sections.contains(letter)) {
				sections.add(letter);
				sectionStarts.add(i);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Indices outside the last built sections give -1 instead of throwing.
		if (section < 0 || section >= sectionStarts.size()) {
			return -1;
		}
		return sectionStarts.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Gives -1 when the header is null or the sections have not been built yet.
		return sections.indexOf(getItem(position).getHeader());
	}
}
