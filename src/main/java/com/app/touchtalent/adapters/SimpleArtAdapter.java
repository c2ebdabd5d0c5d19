/*
 * Fills a grid of square art thumbnails, one per Feed, and fetches each image by URL through the
 * app-wide image loader. The side is a third of the display width. ttlDataChanged lets a caller
 * that holds only the TTLAdapter interface ask for a redraw.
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

import java.util.List;

public class SimpleArtAdapter extends ArrayAdapter<Feed> implements TTLAdapter {

	Context context;

	List<Feed> searchList;
	float width;



	public SimpleArtAdapter(Context context, List<Feed> profiles) {
		super(context, R.layout.item_art_search, profiles);
		this.context = context;
		searchList = profiles;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_art_search, parent, false);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example: a 1080-pixel display gives 356.4, which becomes 356 when cast to int below.
			// Only freshly inflated rows recompute it; recycled rows reuse the field.
			width = (float) (display.getWidth() * 0.33);

		} 
		if (searchList != null) {
			Feed resultInfo = searchList.get(position);

			GridNetworkImageView profilePicture = (GridNetworkImageView) convertView.findViewById(R.id.niv_search_art_image);

			// Only the image view's layout params are resized here, not the row view itself.
			ViewGroup.LayoutParams params = profilePicture.getLayoutParams();
			params.height = (int) width;
			params.width = (int) width;
			profilePicture.setLayoutParams(params);
			
			profilePicture.setDefaultImageResId(R.drawable.ic_appicon);
			profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);
			profilePicture.setImageUrl(resultInfo.getPostSmallImg(), TTLAppController.getInstance().getImageLoader());

		}
		return convertView;
	}

	@Override
	public void ttlDataChanged() {
		this.notifyDataSetChanged();
		
	}

}
