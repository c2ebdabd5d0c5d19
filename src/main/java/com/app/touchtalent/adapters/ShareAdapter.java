/*
 * Shows a list of resolved activities as square grid cells, each with the owning app's label and
 * icon loaded from the package manager. The cell side is 30% of the display width, measured when a
 * row is first inflated and kept in a field that later rows reuse.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.touchtalent.R;

import java.util.List;

public class ShareAdapter extends ArrayAdapter<ResolveInfo> {

	Context context;

	List<ResolveInfo> packages;
	float width;



	public ShareAdapter(Context context, List<ResolveInfo> packages) {
		super(context, R.layout.item_art_search, packages);
		this.context = context;
		this.packages = packages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_grid_packages, parent, false);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Worked example: on a 1080-pixel-wide display this gives 324.0, so each cell becomes
			// 324 by 324 pixels after the int casts below. Recycled rows skip this branch and keep
			// the stored value.
			width = (float) (display.getWidth() * 0.30);

		}
		// A null list leaves the row as inflated, with no size, label or icon set.
		if (packages != null) {
			ResolveInfo pkg = packages.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_package_name);
			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			params.height = (int) width;
			params.width = (int) width;
			convertView.setLayoutParams(params);
			tv.setText(pkg.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_package_icon);
			image.setImageDrawable(pkg.activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

		}
		return convertView;
	}

}
