/*
 * Checks email and password locally, then sends a login or sign-up request. The reply comes back
 * through onDataReceived with the request code LOGIN or SIGNUP. A successful reply saves the
 * token, expiry, user id, email and login state, sets the auth header and loads the profile. It
 * then either returns to the caller or restarts the task at induction or the main screen.
 */
package com.app.touchtalent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLLogConstants;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.WebAuthResponse;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebApiResponseLoader;

/**
 * Log in or sign up with email and password. With the extra action=popbackstack it returns to the
 * screen that opened it (RESULT_OK once logged in); otherwise it goes on to induction or the main
 * screen, passing on the URI or extras it was started with.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener, DataReceiver {

	/**
	 * Request codes handed to OAuthProvider and passed back as callCode, so one callback can tell
	 * a login from a sign-up.
	 */
	private static final int LOGIN = 31, SIGNUP = 32;

	private View loginForm, signupForm;
	private EditText loginEmail, loginPassword, firstName, lastName, signupEmail, signupPassword;
	/**
	 * The trimmed email of the last request sent. It is saved on success, so it reflects the form
	 * that was submitted rather than anything typed since.
	 */
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginForm = findViewById(R.id.rl_login_fields_container);
		signupForm = findViewById(R.id.act_request_signup);
		loginEmail = (EditText) findViewById(R.id.et_login_email);
		loginPassword = (EditText) findViewById(R.id.et_login_password);
		firstName = (EditText) findViewById(R.id.et_signup_fname);
		lastName = (EditText) findViewById(R.id.et_signup_lname);
		signupEmail = (EditText) findViewById(R.id.et_signup_email);
		signupPassword = (EditText) findViewById(R.id.et_signup_password);
		findViewById(R.id.btn_signin).setOnClickListener(this);
		findViewById(R.id.btn_login_signup).setOnClickListener(this);
		findViewById(R.id.btn_open_sign_up_container).setOnClickListener(this);
		findViewById(R.id.btn_login_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only one of the two forms is visible at a time; these two buttons switch between them.
		case R.id.btn_open_sign_up_container:
			loginForm.setVisibility(View.GONE);
			signupForm.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_login_cancel:
			signupForm.setVisibility(View.GONE);
			loginForm.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_signin:
			if (isValid(loginEmail, loginPassword)) {
				email = loginEmail.getText().toString().trim();
				// The email is sent trimmed; the password is sent exactly as typed, spaces
				// included.
				OAuthProvider.login(email, loginPassword.getText().toString(), this, LOGIN);
			}
			break;
		case R.id.btn_login_signup:
			// A first name is required; the last name may be empty.
			if (firstName.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "Please enter your first name", Toast.LENGTH_SHORT).show();
			} else if (isValid(signupEmail, signupPassword)) {
				email = signupEmail.getText().toString().trim();
				AppLog.logSimpleEvent(TTLLogConstants.SIGNUP_FILLED_CLICKED);
				OAuthProvider.signUp(firstName.getText().toString().trim(), lastName.getText().toString().trim(),
						email, signupPassword.getText().toString(), this, SIGNUP);
			}
			break;
		}
	}

	/** Refuses an empty or malformed email or an empty password with a toast. */
	private boolean isValid(EditText emailField, EditText passwordField) {
		if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
			Toast.makeText(this, "Please enter a valid email", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (passwordField.getText().length() == 0) {
			Toast.makeText(this, "Please enter your password", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		// Failure means a false success flag, a reply of some other type, or an auth reply with no
		// token.
		if (!success || !(object instanceof WebAuthResponse) || ((WebAuthResponse) object).access_token == null) {
			// The message is chosen by searching the reply's string form for server error keys. A
			// reply containing invalidCredentials shows the wrong-password toast; anything
			// unmatched shows the generic one.
			String reply = String.valueOf(object);
			String message = "Something went wrong, please try again";
			if (reply.contains("passwordNotMatch") || reply.contains("invalidCredentials"))
				message = "Incorrect email or password";
			else if (reply.contains("emailExists") || reply.contains("emailAlreadyExists"))
				message = "This email is already registered, please log in";
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			return;
		}
		WebAuthResponse auth = (WebAuthResponse) object;
		TTLSharedPreference.setUserAccessToken(auth.access_token);
		TTLSharedPreference.setTokenExpiryDate(auth.expires);
		TTLSharedPreference.setMyUserid(auth.userId);
		TTLSharedPreference.setUserEmail(email);
		TTLSharedPreference.setUserLoginMedium("email");
		TTLSharedPreference.setLoggedInStatus(true);
		WebApiResponseLoader.setHeaderAuth();
		MyUtil.loadMeProfile();
		if (callCode == SIGNUP) {
			AppLog.logSimpleEventWithAction(TTLLogConstants.SIGNUP, "email");
			// a new account starts induction with no artist followed yet
			TTLSharedPreference.setNumFollowInduction(0);
		} else {
			AppLog.logSimpleEventWithAction(TTLLogConstants.LOGIN_EVENT, "email");
		}

		// Returning here skips the navigation below, so the screen that opened this one resumes
		// with RESULT_OK.
		if ("popbackstack".equals(getIntent().getStringExtra("action"))) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		// as on the splash screen: induction until three artists are followed, else the main screen
		int followed = TTLSharedPreference.getNumFollowInduction();
		Intent next;
		// A count of 0, 1 or 2 leads to induction; 3 or more, or a negative count, leads to the
		// main screen. A sign-up has just set the count to 0, so a new account always goes to
		// induction.
		if (followed >= 0 && followed < 3) {
			next = new Intent(this, InductionActivity.class);
		} else {
			next = new Intent(this, MainActivity.class);
			// A deep-link URI takes precedence; the extras are forwarded only when there is no
			// URI.
			if (getIntent().getData() != null) {
				next.setData(getIntent().getData());
			} else if (getIntent().getExtras() != null) {
				next.putExtras(getIntent().getExtras());
			}
		}
		// Clearing the task removes this screen and everything below it, so Back cannot return to
		// the login form.
		next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(next);
		finish();
	}
}
