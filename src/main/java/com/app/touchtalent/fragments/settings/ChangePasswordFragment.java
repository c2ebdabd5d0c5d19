/*
 * Changes the account password. On view creation it also requests the /me profile as a Me object
 * with call code 21. Save checks that the current, new and confirm fields are filled and that new
 * equals confirm, then savePass shows a progress dialog and calls OAuthProvider.changePassword
 * with call code 22. onDataReceived closes the progress dialog on any reply, and for code 22 shows
 * the success text or maps the failure message to a toast.
 */
package com.app.touchtalent.fragments.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Me;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebApiResponseLoader;

public class ChangePasswordFragment extends Fragment implements DataReceiver {

	EditText etOldPass,etNewPass,etConfirmPass;
	String oldpassword,newpassword,confirmpassword;
	Button save;
	ProgressDialog progress;
	Me myInfo;
	TextView change_success;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Sent on every view creation, before the layout is inflated. Its reply arrives with code
		// 21, for which onDataReceived only closes the progress dialog if it is showing.
		WebApiResponseLoader.getInstance().getApiResponse("https://portal.example/api/v2/me", Me.class, this, 21);

		View rootView = inflater.inflate(R.layout.fragment_settings_account_password, container, false);
		etOldPass = (EditText) rootView.findViewById(R.id.et_setttings_old_password);
		etNewPass = (EditText) rootView.findViewById(R.id.et_setttings_new_password);
		etConfirmPass = (EditText) rootView.findViewById(R.id.et_setttings_new_password_confirm);
		save = (Button) rootView.findViewById(R.id.btn_settings_save_pass);
		change_success = (TextView) rootView.findViewById(R.id.change_success);

		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fields are checked in order (current, new, confirm), and the first empty one
				// gets its own toast. With old "a", new "b" and confirm "c", all three are filled,
				// so the mismatch toast shows and no request is sent.
				if(etOldPass!=null && etOldPass.getText()!=null && etOldPass.getText().length() > 0)
				{
					oldpassword = etOldPass.getText().toString();
					if(etNewPass!=null && etNewPass.getText()!=null && etNewPass.getText().length()>0)
					{
						newpassword = etNewPass.getText().toString();
						if(etConfirmPass!=null && etConfirmPass.getText()!=null && etConfirmPass.getText().length()>0)
						{
							confirmpassword = etConfirmPass.getText().toString();
							// String.equals is exact and case-sensitive, so "Pass1" and "pass1"
							// count as a mismatch.
							if(newpassword.equals(confirmpassword))
							{
								savePass();
							}
							else{
								Toast.makeText(getActivity(), "New Passwords Do not match", Toast.LENGTH_SHORT).show();
							}
						}
						else{
							Toast.makeText(getActivity(), "Enter Confirm Password", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(getActivity(), "Enter New Password", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(getActivity(), "Enter Current Password", Toast.LENGTH_SHORT).show();
				}		
			}

		});
		
		return rootView;
	}

	public Boolean checkPass(){
		return true;
	}
	/**
	 * A new non-touch-cancelable dialog is made on each save, and the field keeps the latest one
	 * for onDataReceived to dismiss. oldpassword and newpassword must already be set by the save
	 * handler.
	 */
	public void savePass(){
		progress = new ProgressDialog(getActivity());
		progress.setTitle("Wait");
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("Changing Password");
		progress.show();
		OAuthProvider.changePassword(oldpassword,newpassword,this,22);
	}
	@Override
	public void onDataReceived(Object object, int callCode, boolean status) {
		try {
			// The dialog is dismissed before the call code is checked, so a reply with any code
			// closes it.
			if(progress!=null && progress.isShowing())
			{
				progress.dismiss();
			}
			if(status==true && callCode == 22){
				Toast.makeText(getActivity(), "Password changed successfully", Toast.LENGTH_SHORT).show();
				change_success.setVisibility(View.VISIBLE);
			}
			else if(callCode == 22){
				// On failure, a String payload containing "passwordNotMatch" means the current
				// password was wrong. Any other string, or any payload that is not a String, gets
				// the generic toast.
				if(object instanceof String)
				{
					String mesg = (String)object;
					if(mesg.contains("passwordNotMatch"))
					{
						Toast.makeText(getActivity(), "Incorrect Password", Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(getActivity(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
					}
				}
				else{
				Toast.makeText(getActivity(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
		}
		
	}
		
}
