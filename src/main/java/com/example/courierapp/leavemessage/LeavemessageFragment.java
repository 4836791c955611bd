/*
 * Inflates the tab's layout and wires its single button to start LeavemessageScan. The fragment
 * keeps no state.
 */
package com.example.courierapp.leavemessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.courierapp.R;

/** Tab page of the barcode message feature: one button that opens the scanner. */
public class LeavemessageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.leavemessage_main_layout, container, false);
		view.findViewById(R.id.leavemessage_main_gotoscan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LeavemessageScan.class));
			}
		});
		return view;
	}
}
