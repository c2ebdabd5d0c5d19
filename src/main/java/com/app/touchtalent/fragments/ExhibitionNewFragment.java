/*
 * Builds the exhibition list screen. onCreateView attaches a NewExhibitionAdapter to the
 * exhibitions list, asks DataTrek for exhibitions with this fragment as receiver, and shows
 * whatever list that call returns at once. Later answers arrive in onDataReceived, which hides the
 * spinner and, on success, rebuilds the same list through showExhibitions. The adapter holds the
 * list object itself, so rows are cleared and refilled in place and then redrawn with
 * notifyDataSetChanged.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.NewExhibitionAdapter;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.exhibitiondata.ExhibitionData;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Exhibition;

import java.util.ArrayList;
import java.util.List;

/**
 * The exhibitions, newest first (from DataTrek, cached first and then fresh): each row opens the
 * exhibition's works once it has started, or invites the user to take part before that.
 */
public class ExhibitionNewFragment extends TTLFragment implements DataReceiver {

	/**
	 * Final because the adapter keeps this reference; rows change only by clearing and adding to
	 * this list.
	 */
	private final ArrayList<ExhibitionData> exhibitions = new ArrayList<ExhibitionData>();
	private NewExhibitionAdapter adapter;
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainActivity) getActivity()).setActionBarTitle("Exhibitions");
		View rootView = inflater.inflate(R.layout.fragment_new_exhibition, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
		adapter = new NewExhibitionAdapter(getActivity(), exhibitions);
		((ListView) rootView.findViewById(R.id.list_exhibition)).setAdapter(adapter);
		// The return value is shown straight away; a null or empty return leaves the spinner up
		// until onDataReceived runs.
		showExhibitions(DataTrek.getAllExhibitions(this));
		return rootView;
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		progressBar.setVisibility(View.GONE);
		if (success && object instanceof List)
			showExhibitions((List<?>) object);
	}

	private void showExhibitions(List<?> list) {
		// An empty or missing result keeps the rows already shown instead of wiping them.
		if (list == null || list.isEmpty())
			return;
		exhibitions.clear();
		for (Object item : list) {
			// Every item must be an Exhibition; any other type throws ClassCastException here.
			Exhibition exhibition = (Exhibition) item;
			ExhibitionData data = new ExhibitionData();
			// The numeric id is kept as text, so 42 becomes "42".
			data.setExhibitionId(String.valueOf(exhibition.getId()));
			data.setExhibitionTitle(exhibition.getTitle());
			data.setExhibitionStart(exhibition.getStartDate());
			data.setExhibitionEnd(exhibition.getEndDate());
			data.setExhibitionImg1(exhibition.getImg());
			data.setExhibitionDescription(exhibition.getDescription());
			exhibitions.add(data);
		}
		progressBar.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}
}
