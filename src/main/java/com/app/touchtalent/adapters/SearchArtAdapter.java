/*
 * Shows Feed thumbnails as square cells and filters them by a text query. The list given to
 * ArrayAdapter is searchList, so changing it changes what is shown, while originalCopy keeps the
 * full set. filter rebuilds searchList in place from originalCopy and remembers the query.
 * syncData reruns that query when the two lists differ in size, and clearText forgets it.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.GridNetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.interfaces.TTLAdapter;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchArtAdapter extends ArrayAdapter<Feed> implements TTLAdapter {
	Context context;
	
	private List<Feed> originalCopy;
	private String currentText;
	float width;
	List<Feed> searchList;
	/**
	 * The third argument becomes the displayed list. Both lists are held by reference.
	 */
	public SearchArtAdapter(Context context, List<Feed> feeds,List<Feed> dummy) {
		super(context, R.layout.item_art_search, dummy);
		this.context = context;
		originalCopy = feeds;
		searchList = dummy;
	}
	
	/**
	 * Makes a new list of per-element copies from Feed.copy, so editing the copies leaves the
	 * source items unchanged.
	 */
	public static  ArrayList<Feed> getCopy(List<Feed> makeCopy){
		ArrayList<Feed> copy = new ArrayList<Feed>();
		for(Feed fr : makeCopy){
			copy.add(fr.copy());
		}
		return copy;
	}
	// This is the method where we define how our list items looks.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Reuse views
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.item_art_search, parent, false);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Cell side is one third of the display width in pixels, worked out only when a row is
			// inflated. For example, 1080 px gives 356.4, which is cut to 356.
			width = (float) (display.getWidth()*0.33);
		}
		if(searchList!=null){
			// Get a reference to the Feed object you want to show
			Feed resultInfo = searchList.get(position);
			
				GridNetworkImageView profilePicture;
				profilePicture = (GridNetworkImageView)rowView.findViewById(R.id.niv_search_art_image);
				
				ViewGroup.LayoutParams lp = (profilePicture.getLayoutParams());
				int size = (int)width;
				// Width and height are both set to the same size, which keeps every cell square.
				lp.height=size;
				lp.width=size;
				profilePicture.setLayoutParams(lp);
				 
				profilePicture.setDefaultImageResId(R.drawable.ic_appicon);
				profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);
				profilePicture.setImageUrl(resultInfo.getPostSmallImg(), TTLAppController.getInstance().getImageLoader());
	    }	 
		return rowView;
	}

	@Override
	public void ttlDataChanged() {
		notifyDataSetChanged();

	}
	
	public void filter(String charText) {
		currentText = charText;
		searchList.clear();
		// With no query, the original objects themselves are shown. With a query, each match is
		// added as a copy.
		if (charText == null || charText.length() == 0) {
			searchList.addAll(originalCopy);
		} else {
			for (Feed fr : originalCopy) {
				try{
					if (canBeSaidToMatch(fr, currentText)) {
						searchList.add(fr.copy());
					}
				}catch (Exception e){}
			}
		}
		notifyDataSetChanged();
	}

	private boolean canBeSaidToMatch(Feed fr,String charText){
		// Lower-cases with the default locale. A match is a substring in any of the four non-null
		// fields, for example "ann" matches the first name "Joanna".
		String query = charText.toLowerCase(Locale.getDefault());
		
		return ((fr.getFirstName() != null && fr.getFirstName().toLowerCase(Locale.getDefault()).contains(query)) 
				|| (fr.getLastName() != null && fr.getLastName().toLowerCase(Locale.getDefault()).contains(query))
				|| (fr.getTitle() != null && fr.getTitle().toLowerCase(Locale.getDefault()).contains(query))
				|| (fr.getInspiration() != null &&  fr.getInspiration().toLowerCase(Locale.getDefault()).contains(query)));
	}
	
	public void syncData() {
		// Refilters only when the sizes differ. With an active query that matches fewer items,
		// they always differ, so every call refilters.
		if(originalCopy.size()!=searchList.size()){
			searchList.clear();
			filter(currentText);
		}
	}

	public boolean isInLocalSearchMode() {
		// Returns true when there is no query to apply.
		return currentText == null || currentText.length() == 0 ;
	}
	
	public void clearText(){
		currentText = null;
	}

}
