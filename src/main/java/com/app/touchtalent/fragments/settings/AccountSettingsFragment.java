/*
 * Shows the account settings screen, filling the email and phone rows from TTLSharedPreference and
 * opening the password and profile screens through MainActivity.showFragment. Email and phone are
 * edited in a dialog that checks the input, then updateEmail or updateContact posts a one-field
 * JSON object to changeBasicInformation through OAuthProvider.updateInfo with call code 23. The
 * reply comes back through onDataReceived, which closes the shared progress dialog and shows a
 * success or failure toast. The progress field is created in onCreateView and is shown before each
 * request, so onCreateView has to run before any update is sent.
 */
package com.app.touchtalent.fragments.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.EditProfileFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webtrek.OAuthProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingsFragment extends Fragment implements DataReceiver {

	RelativeLayout changePhone,changeEmail;
	LinearLayout changePassword,editProfile;
	CheckBox hirebox;
	/**
	 * One dialog shared by every update from this screen: the update methods and the hire checkbox
	 * show it, and onDataReceived dismisses it when a code 23 reply arrives.
	 */
	ProgressDialog progress;
	TextView tvEmail,tvPhone;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_account, container, false);
		// Built here, before any click handler can run, so the update methods normally find it
		// non-null; they still check it for null.
		progress = new ProgressDialog(getActivity());
		progress.setTitle("Please Wait");
		progress.setMessage("Updating");
		changePassword = (LinearLayout) rootView.findViewById(R.id.ll_settings_account_pass);
		changeEmail = (RelativeLayout) rootView.findViewById(R.id.ll_settings_account_email);
		changePhone = (RelativeLayout) rootView.findViewById(R.id.ll_settings_account_phone);
		editProfile = (LinearLayout) rootView.findViewById(R.id.ll_settings_account_profile);
		hirebox = (CheckBox) rootView.findViewById(R.id.cb_settings_hire);
		tvEmail = (TextView)rootView.findViewById(R.id.tv_settings_email);
		// The stored email replaces the layout text only when it is non-null and non-empty, so
		// otherwise the layout's own text stays.
		String email = TTLSharedPreference.getUserEmail();
		if(email!=null && email.length()>0 ){
			tvEmail.setText(email);
		}
		tvPhone = (TextView)rootView.findViewById(R.id.tv_settings_contact);
		String phone = TTLSharedPreference.getUserPhoneNumber();
		if(phone!=null && phone.length()>0 ){
			tvPhone.setText(phone);
		}
		
		// Both this row and the profile row cast the host to MainActivity, so hosting this
		// fragment in any other activity throws ClassCastException on click.
		changePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangePasswordFragment fragment = new ChangePasswordFragment();
				((MainActivity)getActivity()).showFragment(fragment);
			}
		});
		changeEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeEmailPopup();
				
			}
		});
		changePhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePhonePopup();
				
			}
		});
		editProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditProfileFragment fragment = new EditProfileFragment();
				((MainActivity)getActivity()).showFragment(fragment);
				
			}
		});
		// Android also calls this listener when setChecked is used from code, not only when the
		// user taps the box, and the progress dialog is shown before updateHireInfo runs.
		hirebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(progress!=null){
					progress.show();
				}
				updateHireInfo(isChecked);
				
			}
		});
		return rootView;
	}

	/**
	 * Builds a dialog on the popup_email layout, filled with the stored email.
	 * setCancelable(false) stops a touch outside from closing it, so only a valid SAVE, CANCEL or
	 * BACK closes it.
	 */
	public void changeEmailPopup(){
		LayoutInflater layoutInflater 
        = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		  View popupView = layoutInflater.inflate(R.layout.popup_email, null); 
		  final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		  alertDialogBuilder.setView(popupView);

		  final EditText message = (EditText) popupView.findViewById(R.id.et_settings_email);
		  String email = TTLSharedPreference.getUserEmail();
		  if(email!=null && email.length()>0)
		  {
			  message.setText(email);
		  }
		  // the SAVE handler is attached in onShow so invalid input keeps the dialog open
		  alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("SAVE",null)
		  .setNegativeButton("CANCEL",
		    new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,int id) {
		        	dialog.cancel();
		        }
		    });
		  // The dialog is created before setOnShowListener because getButton returns the positive
		  // button only after the dialog is shown.
		  final AlertDialog alertDialog = alertDialogBuilder.create();
		  alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			    @Override
			    public void onShow(DialogInterface dialog) {

			        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			        b.setOnClickListener(new View.OnClickListener() {
			        	
			            @Override
			            public void onClick(View view) {
			                if(message.getText()!=null && message.getText().length()>0)
			                {
			                	if(message.getText().toString().contains("@") && message.getText().toString().contains(".")){
				                	// The request is sent before the dismiss, and the result is
				                	// reported later by onDataReceived, not by this dialog.
				                	updateEmail(message.getText().toString());
				                	alertDialog.dismiss();
				                }
				                else{
				                	Toast.makeText(getActivity(), "Enter Proper Email", Toast.LENGTH_SHORT).show();
				                }
			                }
			            }
			        });
			    }
			});
		  // Only BACK is consumed by the dialog, and it closes it; other keys reach the field.
		  alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				    @Override
				    public boolean onKey(DialogInterface arg0, int keyCode,
				    KeyEvent event) {
				    // Returning true only for BACK consumes that key; returning false for any
				    // other key lets it reach the text field.
				    if (keyCode == KeyEvent.KEYCODE_BACK) { 
				    	alertDialog.dismiss();
				    } 
				    return keyCode == KeyEvent.KEYCODE_BACK;
				    }
		  });
		  alertDialog.show();

	}
	
	/**
	 * Reuses the email popup layout and its et_settings_email field; only the hint and the
	 * prefilled value differ.
	 */
	public void changePhonePopup(){
		LayoutInflater layoutInflater 
        = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		  View popupView = layoutInflater.inflate(R.layout.popup_email, null); 
		  final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		  alertDialogBuilder.setView(popupView);

		  final EditText message = (EditText) popupView.findViewById(R.id.et_settings_email);
		  message.setHint("Enter Phone Number");
		  String phone = TTLSharedPreference.getUserPhoneNumber();
		  if(phone!=null && phone.length()>0)
		  {
			  message.setText(phone);
		  }
		  // the SAVE handler is attached in onShow so invalid input keeps the dialog open
		  alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("SAVE",null)
		  .setNegativeButton("CANCEL",
		    new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,int id) {
		        	dialog.cancel();
		        }
		    });
		  final AlertDialog alertDialog = alertDialogBuilder.create();
		  alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			    @Override
			    public void onShow(DialogInterface dialog) {

			        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			        b.setOnClickListener(new View.OnClickListener() {
			        	
			            @Override
			            public void onClick(View view) {
			                if(message.getText()!=null && message.getText().length()>0)
			                {
			                	// isDigitsOnly needs every character to be a digit: "9876543210"
			                	// passes, while "+91 98765" fails because of the "+" and the
			                	// space, and shows the toast.
			                	if(android.text.TextUtils.isDigitsOnly(message.getText().toString())){
				                	updateContact(message.getText().toString());
				                	alertDialog.dismiss();
			                	}
			                	else{
			                		Toast.makeText(getActivity(), "Only 0-9 allowed", Toast.LENGTH_SHORT).show();
			                	}
			                }
			            }
			        });
			    }
			});
		  // The keyboard's action key runs the same check as SAVE. Returning false leaves the
		  // action unconsumed, so the editor's default handling still runs afterwards.
		  message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				   if(message.getText()!=null && message.getText().length()>0)
		                {
		                	if(android.text.TextUtils.isDigitsOnly(message.getText().toString())){
			                	updateContact(message.getText().toString());
			                	alertDialog.dismiss();
		                	}
		                	else{
		                		Toast.makeText(getActivity(), "Only 0-9 allowed", Toast.LENGTH_SHORT).show();
		                	}
		                }
				return false;
			}
		});
		  // Only BACK is consumed here too, and it closes the dialog.
		  alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			    @Override
			    public boolean onKey(DialogInterface arg0, int keyCode,
			    KeyEvent event) {
			    if (keyCode == KeyEvent.KEYCODE_BACK) { 
			    	alertDialog.dismiss();
			    } 
			    return keyCode == KeyEvent.KEYCODE_BACK;
			    }
	  });
		  alertDialog.show();

	}
	/**
	 * Sends {"email": email} to changeBasicInformation. Call code 23 sends the reply to
	 * onDataReceived, and no headers are passed (null).
	 */
	public void updateEmail(String email){
		if(progress!=null)
		{
			progress.show();
		}
		JSONObject object = new JSONObject();
		try {
			object.put("email",email);
			OAuthProvider.updateInfo(object, null,"https://portal.example/api/v2/me/settings/changeBasicInformation", this, 23);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses the same endpoint and the same call code 23 as updateEmail, with the key
	 * "userPhoneNumber". Both requests therefore get the same toasts, and the reply does not say
	 * which field was changed.
	 */
	public void updateContact(String number){
		if(progress!=null)
		{
			progress.show();
		}
		JSONObject object = new JSONObject();
		try {
			object.put("userPhoneNumber",number);
			OAuthProvider.updateInfo(object, null,"https://portal.example/api/v2/me/settings/changeBasicInformation", this, 23);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void updateHireInfo(Boolean checked){
		
	}

	/**
	 * Acts only on call code 23 and ignores every other code. status picks the toast, and in both
	 * cases the shared progress dialog is closed first if it is showing.
	 */
	@Override
	public void onDataReceived(Object object, int callCode, boolean status) {
		if(status==true && callCode == 23){
			if(progress!=null && progress.isShowing())
			{
				progress.dismiss();
			}
			// getActivity() is null once the fragment is detached, so no toast is shown if the
			// reply arrives after the user has left the screen.
			if(getActivity()!=null)
				Toast.makeText(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
		}
		else if(callCode == 23){
			if(progress!=null && progress.isShowing())
			{
				progress.dismiss();
			}
			if(getActivity()!=null)
				Toast.makeText(getActivity(), "Update Failed", Toast.LENGTH_SHORT).show();
				
		}
		
	}
}
