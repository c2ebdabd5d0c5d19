/*
 * Edit-profile screen: it fills a form from values stored in TTLSharedPreference, lets the user
 * pick a new picture and hands a copy of it to the crop screen, and on save sends the form as JSON
 * to profile update endpoints. The s-prefixed string fields are shared state between fillData, the
 * save click and updateData; a null one is left out of the JSON. Results come back through
 * onDataReceived keyed by call codes 23 and 24. updateProfilePic sets the changeDisplayPic flag,
 * so that the next save sends the basic-information JSON through the upload manager instead of
 * request 23.
 */
package com.app.touchtalent.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.cropimage.CropImage;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the image chooser's listener for picked images and errors, and as the DataReceiver for
 * the OAuthProvider update calls it starts.
 */
public class EditProfileFragment extends Fragment implements
		ImageChooserListener, DataReceiver {
	private View rootView;
	private String TAG = "EditProfileFragment";
	private EditText firstName, lastName, contact, description, achievements,
			skills, services, socialLinkedIn, socialTwitter, socialFacebook,
			socialWebsite, socialBlog;
	private AutoCompleteTextView location;
	private NetworkImageView profilePic;
	private RadioButton radioSexButton;
	private RadioGroup radioSexGroup;
	private Button update, changePic;
	/**
	 * Values that updateData sends. They are first set by fillData only for non-empty stored
	 * values, then overwritten by every save click.
	 */
	private String sfirstName, slastName, scontact, slocation, sdescription,
			sachievements, sskills, sservices, ssocialLinkedIn,
			ssocialTwitter, ssocialFacebook, ssocialWebsite, ssocialBlog;

	private int IMAGE_PICKER_SELECT = 1;
	private ImageChooserManager mImageChooseManager;
	/**
	 * Shown when the save button is pressed; dismissed in onDataReceived.
	 */
	public ProgressDialog progress;
	/**
	 * sUserGender may hold a stored long form such as "male" until a save click with a checked
	 * radio button replaces it with "m", "f" or "o".
	 */
	private String sUserPic, sUserGender;

	private int chooserType;
	/**
	 * Created by chooseImage, and rebuilt by reinitializeImageChooser when a chooser result
	 * arrives while this field is null.
	 */
	private ImageChooserManager imageChooserManager;

	/**
	 * Path returned by choose(); reinitializeImageChooser passes it back so a rebuilt manager can
	 * finish the pending request.
	 */
	private String filePath;

	/**
	 * Set by updateProfilePic and cleared by the next updateData, so only one save uses the
	 * upload-manager path.
	 */
	private boolean changeDisplayPic = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends one analytics screen view each time the fragment is created, not on each view
		// rebuild.
		Tracker t = TTLAppController.getInstance().getTracker();
		t.setScreenName("edit_profile_screen_v2");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_edit_profile, container,
				false);
		((MainActivity) getActivity()).setActionBarTitle("Edit Profile");

		// A new dialog is built with every view, so the save click always shows the dialog that
		// belongs to the current activity.
		progress = new ProgressDialog(getActivity());
		progress.setTitle("Updating");
		progress.setMessage("Please Wait...");

		firstName = (EditText) rootView
				.findViewById(R.id.et_edit_profile_fname);
		lastName = (EditText) rootView.findViewById(R.id.et_edit_profile_lname);
		contact = (EditText) rootView
				.findViewById(R.id.et_edit_profile_contact);
		location = (AutoCompleteTextView) rootView
				.findViewById(R.id.et_edit_profile_location);
		description = (EditText) rootView
				.findViewById(R.id.et_edit_profile_description);
		achievements = (EditText) rootView
				.findViewById(R.id.et_edit_profile_achievements);
		skills = (EditText) rootView.findViewById(R.id.et_edit_profile_skills);
		services = (EditText) rootView
				.findViewById(R.id.et_edit_profile_services);
		socialLinkedIn = (EditText) rootView
				.findViewById(R.id.et_edit_profile_social_linkedin);
		socialTwitter = (EditText) rootView
				.findViewById(R.id.et_edit_profile_social_twitter);
		socialFacebook = (EditText) rootView
				.findViewById(R.id.et_edit_profile_social_facebook);
		socialWebsite = (EditText) rootView
				.findViewById(R.id.et_edit_profile_social_website);
		socialBlog = (EditText) rootView
				.findViewById(R.id.et_edit_profile_social_blog);

		profilePic = (NetworkImageView) rootView
				.findViewById(R.id.niv_edit_profile_profilepic);
		radioSexGroup = (RadioGroup) rootView.findViewById(R.id.radioSex);

		update = (Button) rootView.findViewById(R.id.btn_edit_profile_save);
		changePic = (Button) rootView
				.findViewById(R.id.btn_edit_profile_image);

		// Must run after all findViewById calls, because fillData writes into these views. A
		// failure is only printed, which can leave the form partly filled.
		try {
			fillData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Suggestion list for the location field; the user may still type any text.
		String[] countries = getResources().getStringArray(
				R.array.countries_array);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, countries);
		location.setAdapter(adapter);

		changePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseImage();

			}
		});

		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (progress != null) {
					progress.show();
				}
				// Every field is read again, so a field the user cleared becomes "" and is sent as
				// an empty value rather than left out.
				sfirstName = getData(firstName);
				slastName = getData(lastName);
				scontact = getData(contact);
				slocation = getData(location);
				sdescription = getData(description);
				sachievements = getData(achievements);
				sskills = getData(skills);
				sservices = getData(services);
				ssocialLinkedIn = getData(socialLinkedIn);
				ssocialTwitter = getData(socialTwitter);
				ssocialFacebook = getData(socialFacebook);
				ssocialWebsite = getData(socialWebsite);
				ssocialBlog = getData(socialBlog);
				// If no radio button is checked, no case matches and sUserGender keeps the value
				// loaded by fillData.
				switch (radioSexGroup.getCheckedRadioButtonId()) {
				case R.id.radioMale:
					sUserGender = "m";
					break;
				case R.id.radioFemale:
					sUserGender = "f";
					break;
				case R.id.radioOther:
					sUserGender = "o";
					break;
				}
				updateData();
			}
		});
		return rootView;
	}

	/**
	 * Returns the view's text, or null only when getText() is null. The location
	 * AutoCompleteTextView is accepted because it extends EditText.
	 */
	public String getData(EditText editText) {
		String string = null;
		if (editText.getText() != null) {
			string = editText.getText().toString();
		}
		return string;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for the chooser's request codes (291 and 294) are passed on. The
		// crop screen's code 90 goes to the hosting activity and never reaches this method.
		if (resultCode == Activity.RESULT_OK) {
			// image chooser request codes (pick / capture)
			if (requestCode == 291
					|| requestCode == 294) {
				// A null manager means this instance did not start the chooser, so a manager is
				// rebuilt from the saved filePath before submit.
				if (imageChooserManager == null) {
					reinitializeImageChooser();
				}
				imageChooserManager.submit(requestCode, data);
			}
		}
	}

	/**
	 * Builds a manager for chooser type 291, saving into "myfolder", and starts it. Any exception
	 * is printed, so a failed launch leaves the button doing nothing visible.
	 */
	private void chooseImage() {
		chooserType = 291;
		imageChooserManager = new ImageChooserManager(this, chooserType,
				"myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onError(final String reason) {
		// The listener may be called off the main thread, so the toast is posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void onImageChosen(final ChosenImage image) {
		handleImageReceived(image.getFilePathOriginal());

	}
	 /**
	  * Copies the picked file to ttl_upload_dp.jpg, at the root of external storage when it is
	  * mounted and otherwise in the app's files directory. It then opens CropImage with that same
	  * path for loading and saving, so the cropped result replaces the copy. Any failure, such as
	  * an unreadable source, is printed and no crop screen opens.
	  */
	 private void handleImageReceived(String imagePath) {
	        try {
	            File mFileTemp;
	            String filename = "ttl_upload_dp.jpg";
	            String state = Environment.getExternalStorageState();
	            if (Environment.MEDIA_MOUNTED.equals(state)) {
	                final File root = new File(Environment.getExternalStorageDirectory(), filename);
	                mFileTemp = root;
	            } else {
	                mFileTemp = new File(getActivity().getFilesDir(), filename);
	            }
	            // Removes a copy left by an earlier pick; the return value is ignored because a
	            // missing file is fine.
	            mFileTemp.delete();
	            InputStream inputStreamMe = getActivity().getContentResolver().openInputStream(Uri.fromFile(new File(imagePath)));
	            FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
	            MyUtil.copyStream(inputStreamMe, fileOutputStream);
	            fileOutputStream.close();
	            inputStreamMe.close();
	            Intent intent = new Intent(getActivity(), CropImage.class);
	            intent.putExtra("load-image-path", mFileTemp.getAbsolutePath());
	            intent.putExtra("save-image-path", mFileTemp.getAbsolutePath());
	            intent.putExtra("scale", true);
	            intent.putExtra("aspectX", 0);
	            intent.putExtra("aspectY", 0);
	            intent.putExtra("is_dp", true);
	            // result is handled by the hosting activity
	            getActivity().startActivityForResult(intent, 90);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	/**
	 * Mirrors chooseImage's settings, then restores the pending request from filePath instead of
	 * launching a new chooser.
	 */
	private void reinitializeImageChooser() {
		chooserType = 291;
		imageChooserManager = new ImageChooserManager(this, chooserType,
				"myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	/**
	 * Each stored value that is non-null and non-empty is copied into both its s-field and its
	 * view. Any other value leaves the s-field null and the view as inflated, so an untouched
	 * empty field is only omitted if save is never pressed.
	 */
	public void fillData() {
		if (TTLSharedPreference.getUserFirstName() != null
				&& TTLSharedPreference.getUserFirstName().length() > 0) {
			sfirstName = TTLSharedPreference.getUserFirstName();
			firstName.setText(sfirstName);
		}
		if (TTLSharedPreference.getUserLastName() != null
				&& TTLSharedPreference.getUserLastName().length() > 0) {
			slastName = TTLSharedPreference.getUserLastName();
			lastName.setText(slastName);
		}
		if (TTLSharedPreference.getUserPic() != null
				&& TTLSharedPreference.getUserPic().length() > 0) {
			sUserPic = TTLSharedPreference.getUserPic();
			profilePic.setImageUrl(sUserPic, TTLAppController.getInstance().getImageLoader());
		}
		if (TTLSharedPreference.getUserGender() != null
				&& TTLSharedPreference.getUserGender().length() > 0) {
			sUserGender = TTLSharedPreference.getUserGender();

			// Accepts long or one-letter forms in any case, for example "Male" or "m". Any other
			// stored value checks no button but is still kept in sUserGender.
			if (sUserGender.equalsIgnoreCase("male") ||sUserGender.equalsIgnoreCase("m") ) {
				radioSexGroup.check(R.id.radioMale);
			} else if(sUserGender.equalsIgnoreCase("female") ||sUserGender.equalsIgnoreCase("f") ) {
				radioSexGroup.check(R.id.radioFemale);
			}else if(sUserGender.equalsIgnoreCase("others")||sUserGender.equalsIgnoreCase("o") ){
				radioSexGroup.check(R.id.radioOther);	
			}
		}

		if (TTLSharedPreference.getUserPhoneNumber() != null
				&& TTLSharedPreference.getUserPhoneNumber().length() > 0) {

			scontact = TTLSharedPreference.getUserPhoneNumber();
			contact.setText(scontact);
		}
		if (TTLSharedPreference.getUserLocation() != null
				&& TTLSharedPreference.getUserLocation().length() > 0) {

			slocation = TTLSharedPreference.getUserLocation();
			location.setText(slocation);
		}
		if (TTLSharedPreference.getUserDescription() != null
				&& TTLSharedPreference.getUserDescription().length() > 0) {
			sdescription = TTLSharedPreference.getUserDescription();
			description.setText(sdescription);
		}
		if (TTLSharedPreference.getUserAchievements() != null
				&& TTLSharedPreference.getUserAchievements().length() > 0) {
			sachievements = TTLSharedPreference.getUserAchievements();
			achievements.setText(sachievements);
		}
		if (TTLSharedPreference.getUserSkills() != null
				&& TTLSharedPreference.getUserSkills().length() > 0) {
			sskills = TTLSharedPreference.getUserSkills();
			skills.setText(sskills);
		}
		if (TTLSharedPreference.getUserServices() != null
				&& TTLSharedPreference.getUserServices().length() > 0) {
			sservices = TTLSharedPreference.getUserServices();
			services.setText(sservices);
		}

		if (TTLSharedPreference.getUserLinkedInURL() != null
				&& TTLSharedPreference.getUserLinkedInURL().length() > 0) {
			ssocialLinkedIn = TTLSharedPreference.getUserLinkedInURL();
			socialLinkedIn.setText(ssocialLinkedIn);
		}
		if (TTLSharedPreference.getUserTwitterURL() != null
				&& TTLSharedPreference.getUserTwitterURL().length() > 0) {
			ssocialTwitter = TTLSharedPreference.getUserTwitterURL();
			socialTwitter.setText(ssocialTwitter);
		}
		if (TTLSharedPreference.getUserFbURL() != null
				&& TTLSharedPreference.getUserFbURL().length() > 0) {
			ssocialFacebook = TTLSharedPreference.getUserFbURL();
			socialFacebook.setText(ssocialFacebook);
		}
		if (TTLSharedPreference.getUserBlogURL() != null
				&& TTLSharedPreference.getUserBlogURL().length() > 0) {
			ssocialBlog = TTLSharedPreference.getUserBlogURL();
			socialBlog.setText(ssocialBlog);
		}
		if (TTLSharedPreference.getUserWebsiteURL() != null
				&& TTLSharedPreference.getUserWebsiteURL().length() > 0) {
			ssocialWebsite = TTLSharedPreference.getUserWebsiteURL();
			socialWebsite.setText(ssocialWebsite);
		}

	}

	/**
	 * Builds one JSON object from every non-null s-field, using the server's key names, and sends
	 * the same object to the basic-information and pro-information requests.
	 */
	public void updateData() {

		JSONObject json = new JSONObject();
		try {
			if (sfirstName != null) {
				json.put("firstName", sfirstName);
			}if (slastName != null) {
				json.put("lastName", slastName);
			}
			if (slocation != null) {
				json.put("userLocation", slocation);
			}
			if (scontact != null) {
				json.put("userPhoneNumber", scontact);
			}
			if (slocation != null) {
				json.put("userLocation", slocation);
			}
			if (sdescription != null) {
				json.put("userBio", sdescription);
			}
			if (sUserGender != null) {
				json.put("userGender", sUserGender);
			}
			if (sachievements != null) {
				json.put("userAchievements", sachievements);
			}
			if (sskills != null) {
				json.put("userSkills", sskills);
			}
			if (sservices != null) {
				json.put("userServices", sservices);
			}
			if (ssocialLinkedIn != null) {
				json.put("linkedinUrl", ssocialLinkedIn);
			}
			if (ssocialTwitter != null) {
				json.put("twitterHandle", ssocialTwitter);
			}
			if (ssocialFacebook != null) {
				json.put("facebookUserName", ssocialFacebook);
			}
			if (ssocialBlog != null) {
				json.put("blogUrl", ssocialBlog);
			}
			if (ssocialWebsite != null) {
				json.put("customUrl", ssocialWebsite);
			}
			// With a pending picture change, the basic-information JSON is passed to the upload
			// manager instead of request 23, and the flag is reset so later saves use request 23
			// again.
			if(changeDisplayPic)
			{
				TTLAppController.getInstance().uploadManager.changeDisplayPic(json);
				changeDisplayPic=false;
			}
			else 
				OAuthProvider
				.updateInfo(
						json,
						null,
						"https://profiles.example/api/v2/me/settings/changeBasicInformation",
						this, 23);

			// Request 24 is sent on every save with the full JSON, whichever path the first
			// request took.
			OAuthProvider
					.updateInfo(
							json,
							null,
							"https://profiles.example/api/v2/me/settings/changeProInformation",
							this, 24);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		try {
			if (success) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				if (callCode == 23 || callCode == 24) {
					Toast.makeText(getActivity(), "Update Successfully",
							Toast.LENGTH_SHORT).show();
					MyUtil.loadMeProfile();

				}
			} else {

				if (callCode == 23 || callCode == 24) {
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}

					// A failure reply is reported only when it is a String without "noChange";
					// non-String failures dismiss the dialog silently.
					if (object instanceof String
							&& !((String) object).contains("noChange")) {
						Toast.makeText(getActivity(), "Something Went Wrong",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
		}

	}
	/**
	 * Sets changeDisplayPic, so the next save goes through the upload manager, and shows the new
	 * image. The view's URI is cleared first so that passing the same URI again still reloads the
	 * picture.
	 */
	public void updateProfilePic(final String meProfileImage)
	{
		changeDisplayPic=true;
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				profilePic.setImageURI(null);
				profilePic.setImageURI(Uri.parse(meProfileImage));
				
			}
		});
	}

}
