/*
 * Builds one list row per testimonial, showing the author's thumbnail, full name and text. Every
 * call inflates a new row and ignores convertView, so each row's views are looked up and filled
 * from scratch.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.Testimonial;

import java.util.List;

public class TestimonialAdapter extends ArrayAdapter<Testimonial> {

	Context context;
	List<Testimonial> testimonials;

	public TestimonialAdapter(Context context, List<Testimonial> testimonials) {
		super(context, R.layout.row_testimonial_listview, testimonials);
		this.context = context;
		this.testimonials = testimonials;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_testimonial_listview, parent, false);
		// Each testimonial needs a non-null artist, because its thumb and name are read with no
		// check.
		Testimonial testimonial = testimonials.get(position);
		SqaureImageHolder profile_picture = (SqaureImageHolder) rowView.findViewById(R.id.niv_row_testimonial_pic);		
		TextView testimonialAuther = (TextView) rowView.findViewById(R.id.tv_row_testimonial_auther);
		TextView testimonialContent = (TextView) rowView.findViewById(R.id.tv_row_testimonial_content);
		profile_picture.setImageUrl(testimonial.artist.getUserThumb(), TTLAppController.getInstance().getImageLoader());
		profile_picture.setErrorImageResId(R.drawable.ic_splash_logo);
		// The full name is the first name, one space, then the last name. String concatenation
		// turns a null part into the word null, so a missing last name shows as the first name
		// followed by null.
		testimonialAuther.setText(testimonial.artist.getFirstName() + " " + testimonial.artist.getLastName());
		testimonialContent.setText(testimonial.content);
		return rowView;
	}

}
