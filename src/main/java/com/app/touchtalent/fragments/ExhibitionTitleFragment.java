/*
 * Shows one exhibition's banner, title, date range and HTML description, and decides from its
 * start date whether to offer a participate button. The exhibition comes from newInstance or,
 * failing that, from the latest stored one in onCreate. onCreateView reads it without a null
 * check, so it must be set by the time the view is built. The start date is rebuilt as dd-MMM-yyyy
 * and compared with today's date by calendar day, and an exhibition that starts today or later
 * gets the button.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.Exhibition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExhibitionTitleFragment extends TTLFragment {
	Exhibition exhibition;

	public static ExhibitionTitleFragment newInstance(Exhibition exhibition) {

		ExhibitionTitleFragment fragment = new ExhibitionTitleFragment();

		// Kept in a field, not arguments, so it is null if the system recreates the fragment;
		// onCreate then takes the latest exhibition, as the feed's pager does.
		fragment.exhibition = exhibition;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (exhibition == null)
			exhibition = DataTrek.getLatestExhibition();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootExhibition = inflater.inflate(
				R.layout.fragment_exhibition_page, null);

		TextView tvName = (TextView) rootExhibition
				.findViewById(R.id.tv_exhibition_name);
		NetworkImageView image = (NetworkImageView) rootExhibition
				.findViewById(R.id.image_exhibitionrow_banner);

		image.setImageUrl(exhibition.getImg(), TTLAppController
				.getInstance().getImageLoader());
		TextView tvDate = (TextView) rootExhibition
				.findViewById(R.id.tv_exhibition_date);
		TextView tvDesc = (TextView) rootExhibition
				.findViewById(R.id.tv_exhibition_description);

		LinearLayout ll_exhibition_description = (LinearLayout) rootExhibition
				.findViewById(R.id.ll_exhibition_description);

		TextView view_now = (TextView) rootExhibition
				.findViewById(R.id.view_now);

		LinearLayout read_more_view_more = (LinearLayout) rootExhibition.findViewById(R.id.read_more_view_more);

		String sub_date = MyUtil.getProperDateString(exhibition
				.getStartDate());
		// The formatted start date is cut at fixed positions: characters 1 to 3 as the month, 5 to
		// 6 as the day and 8 to 11 as the year, then joined as day-month-year. A string shorter
		// than 12 characters throws here, before the try below, which catches only ParseException.
		String month_date = sub_date.substring(1, 4);
		String date_date = sub_date.substring(5, 7);
		String year_date = sub_date.substring(8, 12);

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
		String start_date = date_date + "-" + month_date + "-" + year_date;

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		// formattedDate have current date/time
		String formattedDate = df.format(c.getTime());

		try {
			Date start_datesdf = sdf.parse(start_date);
			AppLog.i(start_datesdf + "  dateabcddate compare_start  ");
			Date current_date = df.parse(formattedDate);
			AppLog.i(current_date + "  dateabcddate compare_current_start  ");

			// after is false when both days are equal, so the button still shows on the start day
			// and is hidden only from the next day on; INVISIBLE keeps its space in the layout.
			if (current_date.after(start_datesdf)) {

				view_now.setVisibility(View.INVISIBLE);

			} else {// PARTICIPATE NOW button
				view_now.setText("PARTICIPATE NOW");

				view_now.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The click stores the exhibition title, lowercased and prefixed with "#",
						// as the shared tag, then opens the activity's pop-up side menu.
						TTLSharedPreference.setTag("#"
								+ exhibition.getTitle().toLowerCase());
						(((MainActivity) getActivity()))
								.showPopUpSideMenu();
					}
				});
			}
		} catch (ParseException e) {
			// On a parse failure the button keeps its layout text and visibility and gets no click
			// listener.
			e.printStackTrace();
		}

		tvName.setText(exhibition.getTitle());
		tvName.setIncludeFontPadding(false);
		tvDate.setText("Exhibit : "
				+ MyUtil.getProperDateString(exhibition.getStartDate())
				+ " - "
				+ MyUtil.getProperDateString(exhibition.getEndDate()));
		
		// The description is rendered as HTML markup rather than shown as raw text.
		tvDesc.setText(Html.fromHtml(exhibition.getDescription()));
		tvName.setText(exhibition.getTitle());
		
		return rootExhibition;

	}
}
