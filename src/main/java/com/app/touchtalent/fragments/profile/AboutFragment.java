/*
 * Shows a user's about section: social-link buttons, text blocks for bio, achievements, skills and
 * services, and dialogs to read and write testimonials. onCreate requests the testimonial list for
 * userId with call code 8, before any view exists. onDataReceived appends the results to
 * testimonialList, which the adapter shares, or records a not-found status for showTestimonials if
 * its dialog is not built yet. updateData may run before onCreateView; it keeps the profile in
 * mUserProfile, and onCreateView replays it at its end. writeTestimonial posts text with call code
 * 25 and shows progress, which onDataReceived dismisses.
 */
package com.app.touchtalent.fragments.profile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.adapters.TestimonialAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.views.MyLinearLayout;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Testimonial;
import com.app.touchtalent.webobject.UserProfile;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutFragment extends Fragment implements MyLinearLayout.BottomPage, DataReceiver,
		View.OnKeyListener {

	private ImageButton fbProfile, twitterProfile, linkedinProfile,
			blogProfile, customProfile;
	private TextView description, achievements, skills, services,errorMessage;
	private LinearLayout descriptionHolder, achievementHolder, skillHolder,
			servicesHolder;
	private Button  btnViewTestimonials,btnWriteTestimonials;
	private TestimonialAdapter testimonialAdapter;
	private List<Testimonial> testimonialList;
	private AlertDialog viewTestimonialDialog;
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	ScrollView rootView;
	
	String fbURL,twitterURL,linkedinURL,blogURL,customURL,statusMessage="";
	
	/**
	 * Must be set before onCreate runs, because the testimonial request is built from it there;
	 * otherwise the default 0 is used.
	 */
	public long userId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fetch testimonials
		WebApiResponseLoader.getInstance().getApiResponseListData(
				WebConstant.getTestimonialEndPoint(userId), ArrayList.class,
				Testimonial.class, this, 8);
		// The adapter keeps this same list, so later appends in onDataReceived followed by
		// notifyDataSetChanged update the testimonial dialog.
		testimonialList = new ArrayList<Testimonial>();
		testimonialAdapter = new TestimonialAdapter(getActivity(),
				testimonialList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ScrollView) inflater.inflate(
				R.layout.fragment_about, container, false);
		// Created here, so progress stays null until the view exists; writeTestimonial and
		// onDataReceived both check for null.
		progress = new ProgressDialog(getActivity());
		progress.setTitle("Please Wait");
		fbProfile = (ImageButton) rootView.findViewById(R.id.ibtn_facebook_profile);
		twitterProfile = (ImageButton) rootView.findViewById(R.id.ibtn_twitter_profile);
		linkedinProfile = (ImageButton) rootView.findViewById(R.id.ibtn_linkedin_profile);
		blogProfile = (ImageButton) rootView.findViewById(R.id.ibtn_blog_profile);
		customProfile = (ImageButton) rootView.findViewById(R.id.ibtn_custom_profile);
		
		description = (TextView) rootView.findViewById(R.id.tv_profile_about_description);
		achievements = (TextView) rootView.findViewById(R.id.tv_profile_about_achievements);
		skills = (TextView) rootView.findViewById(R.id.tv_profile_about_skills);
		services = (TextView) rootView.findViewById(R.id.tv_profile_about_services);
		descriptionHolder = (LinearLayout) rootView.findViewById(R.id.ll_profile_about_description_container);
		achievementHolder = (LinearLayout) rootView.findViewById(R.id.ll_profile_about_achievement_container);
		skillHolder = (LinearLayout) rootView.findViewById(R.id.ll_profile_about_skills_container);
		servicesHolder = (LinearLayout) rootView.findViewById(R.id.ll_profile_about_services_container);
		btnViewTestimonials = (Button) rootView.findViewById(R.id.btn_profile_view_testimonials);
		btnWriteTestimonials = (Button) rootView.findViewById(R.id.btn_profile_write_testimonials);
		btnWriteTestimonials.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new write dialog is built on every click; nothing is cached between clicks.
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View popupView = inflater.inflate(
						R.layout.popup_edit, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());
				alertDialogBuilder.setView(popupView);
				final EditText message = (EditText) popupView
						.findViewById(R.id.et_edit_text);
				TtlTextView dialogTitle = (TtlTextView) popupView
						.findViewById(R.id.ttl_edit_dialog_box_title);
				dialogTitle.setText("Write Testimonial");
				ImageButton closer = (ImageButton) popupView
						.findViewById(R.id.dialog_edit_close);
				ImageButton testimonialWrite = (ImageButton) popupView
						.findViewById(R.id.ibtn_edit_done);
				message.setHint("Enter text");
				message.setLines(4);
				testimonialWrite.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Empty text is ignored and nothing is sent. The dialog is left open
						// either way.
						if (message.getText() != null
								&& message.getText().length() > 0) {

							writeTestimonial(message.getText().toString());

						}
					}
				});
				// Built after the done listener is attached but before the close listener, which
				// needs this reference.
				final AlertDialog alertDialog = alertDialogBuilder.create();
				closer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						alertDialog.cancel();

					}
				});
				// Only Back is consumed, dismissing the dialog; other keys reach the text box.
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							alertDialog.dismiss();
						}

						return keyCode == KeyEvent.KEYCODE_BACK;
					}
				});
			
				alertDialog.show();
			
			}
		});
		btnViewTestimonials.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				showTestimonials();
			}
		});
		// Replays profile data that updateData received before the views existed, so the now-found
		// views get filled.
		if (mUserProfile != null) {
			updateData(mUserProfile);
		}
		return rootView;
	}
	
	/**
	 * The dialog is built once and cached, and later calls only show it again. The statusMessage
	 * check therefore runs only on the first build; after that, onDataReceived writes a not-found
	 * message straight into errorMessage.
	 */
	public void showTestimonials(){
		
		if (viewTestimonialDialog != null) {
			if (!viewTestimonialDialog.isShowing()) {
				viewTestimonialDialog.show();
			}

		} else {

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final View popupView = inflater.inflate(
					R.layout.popup_testimonials, null);
			errorMessage = (TextView) popupView.findViewById(R.id.tv_profile_about_testimonial_error);
			final ImageView closeDialog = (ImageView) popupView
					.findViewById(R.id.dialog_testimonial_list_close);

			// statusMessage holds the failure text only when it arrived before this dialog
			// existed. With the default empty string, no error is shown.
			if (statusMessage.contains("testimonialsNotFound")) {
				errorMessage.setText("No testimonials found");
				errorMessage.setVisibility(View.VISIBLE);
			}
			

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			alertDialogBuilder.setView(popupView);
			final ListView lvTestimonials = (ListView) popupView
					.findViewById(R.id.lv_profile_about_testimonials);
			lvTestimonials.setAdapter(testimonialAdapter);

			viewTestimonialDialog = alertDialogBuilder.create();
			// Returns true for every key, so no key event passes beyond this dialog; only Back has
			// an effect, dismissing it.
			viewTestimonialDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						viewTestimonialDialog.dismiss();	
					}
						
					
					return true;
				}
			});
			closeDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					viewTestimonialDialog.cancel();

				}
			});
			viewTestimonialDialog.show();
		}

			
	}

	/**
	 * The profile is kept even when the views are not yet inflated; onCreateView calls this again
	 * with it. Each view is null-checked for that early call.
	 */
	public void updateData(UserProfile profileData) {

		if (profileData != null) {
			mUserProfile = profileData;
			// Hides the write button when the shown profile is the signed-in user's own.
			if (mUserProfile.userId == TTLSharedPreference.getMyUserId() && btnWriteTestimonials != null) {
				btnWriteTestimonials.setVisibility(View.GONE);
			}
			// A social button gets its icon and listener only when its value is non-null and
			// non-empty; otherwise it is left as inflated.
			if (profileData.facebookUsername != null
					&& profileData.facebookUsername.length() > 0) {
				fbURL = profileData.facebookUsername;
				if (fbProfile != null) {
					fbProfile.setImageResource(R.drawable.ic_social_fb);
					fbProfile.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The listener reads fbURL when clicked, not when attached, so a later
							// updateData changes the target. Facebook and Twitter values are
							// usernames appended to the site's base address.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/"+fbURL));
							startActivity(browserIntent);
						}
					});
				}
			}

			if (profileData.twitterHandle != null
					&& profileData.twitterHandle.length() > 0) {
				twitterURL = profileData.twitterHandle;
				if (twitterProfile != null) {
					twitterProfile.setImageResource(R.drawable.ic_social_twitter);
					twitterProfile.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/"+twitterURL));
							startActivity(browserIntent);
						}
					});
					
				}
			}
			if (profileData.linkedinUrl != null
					&& profileData.linkedinUrl.length() > 0) {
				linkedinURL = profileData.linkedinUrl;
				if (linkedinProfile != null) {
					linkedinProfile.setImageResource(R.drawable.ic_social_linkedin);
					linkedinProfile.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+linkedinURL));
							startActivity(browserIntent);
						}
					});
					
				}
			}
			if (profileData.blogUrl != null && profileData.blogUrl.length() > 0) {
				blogURL = profileData.blogUrl;
				if (blogProfile != null) {
					blogProfile.setImageResource(R.drawable.ic_social_blog);
					blogProfile.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+blogURL));
							startActivity(browserIntent);
						}
					});
				}
			}
			if (profileData.customUrl != null
					&& profileData.customUrl.length() > 0) {
				customURL = profileData.customUrl;
				if (customProfile != null) {
					customProfile.setImageResource(R.drawable.ic_social_website);
					customProfile.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+customURL));
							startActivity(browserIntent);
						}
					});
					
				}
			}

			// A block becomes visible whenever its field is non-null, even if the text is empty. A
			// block that is already shown is never hidden again here.
			if (profileData.userBio != null && descriptionHolder != null) {
				descriptionHolder.setVisibility(View.VISIBLE);
				description.setText(profileData.userBio);
			}

			if (profileData.userAchievements != null && achievementHolder != null) {
				achievementHolder.setVisibility(View.VISIBLE);
				achievements.setText(profileData.userAchievements);
			}

			if (profileData.userSkills != null && skillHolder != null) {
				skillHolder.setVisibility(View.VISIBLE);
				skills.setText(profileData.userSkills);
			}

			if (profileData.userServices != null && servicesHolder != null) {
				servicesHolder.setVisibility(View.VISIBLE);
				services.setText(profileData.userServices);
			}
			// Stores the bio under "aboutData" in the private "about_fragment" preferences.
			sp = getActivity().getSharedPreferences("about_fragment", Context.MODE_PRIVATE);
			// commit writes synchronously. If the bio is null, putString with a null value removes
			// the "aboutData" key instead of storing a value.
			sp.edit().putString("aboutData", profileData.userBio).commit();
		}
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		try {

			if (callCode == 8 && success) {
				if (object instanceof ArrayList<?>) {
					try {
						// Entries are appended, not replaced, so a second successful code-8
						// response adds to the testimonials already shown.
						testimonialList.addAll((ArrayList<Testimonial>) object);
						testimonialAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else if (callCode == 8 && !success) {
				// Not-found is detected from the failure object's text. It is shown at once if the
				// testimonial dialog exists, and otherwise saved for showTestimonials to show when
				// it first builds the dialog.
				if (object.toString().contains("testimonialsNotFound")) {
					if(errorMessage!=null){
						errorMessage.setText("No Testimonials found");
						errorMessage.setVisibility(View.VISIBLE);
					}
					else{
						statusMessage = object.toString();						
					}
				}
			}
			if (callCode == 25 && success) {
				// The progress dialog is dismissed and the success toast shown only when the
				// object is a Testimonial; any other object in a successful response does neither.
				if (object instanceof Testimonial) {
					Testimonial testimonial = (Testimonial) object;

					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					Toast.makeText(getActivity(),
							"Testimonial posted successfully", Toast.LENGTH_SHORT).show();

				}
			} else if (callCode == 25) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				Toast.makeText(getActivity(),
						"Something Went wrong", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	private ProgressDialog progress;
	public UserProfile mUserProfile;
	PopupWindow popupWindow;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed only when popupWindow is showing and gets dismissed; otherwise false
		// lets the key pass on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public boolean canMoveDown() {
		// True once the scroll view has moved down by at least one pixel; a scrollY of 0 gives
		// false.
		return rootView.getScrollY() > 0;
	}

	// Write a new testimonial
	public void writeTestimonial(String testimonial) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("testimonial", testimonial);
		// Posts nothing and shows no progress until a profile has been set. The endpoint uses the
		// profile's userId, not the public userId field.
		if(mUserProfile!=null){
			long userId = mUserProfile.userId;
			OAuthProvider.sendPostData(params,
					WebConstant.getWriteTestimonialEndPoint(userId),
					Testimonial.class, this, 25);
			// progress is null before onCreateView, so progress is only shown once the view
			// exists.
			if (progress != null) {
				progress.setMessage("Posting Testimonial...");
				progress.show();
			}
		}

	}

}
