/*
 * Collects the post's details from the form and hands them to the app-wide upload manager in one
 * call when Done is pressed. The "text" argument, read in onCreate, sets the mode: text posts hide
 * the preview and sharing row and require a body, while image posts show the bitmap held by
 * UploadSplashActivity. The user's portfolios are fetched when the screen is created and again
 * after the create-portfolio dialog closes. The spinner rows and the portfolios list stay
 * index-aligned. Tags are the optional default hashtag followed by the typed words.
 */
package com.app.touchtalent.fragments.upload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.TTLLogConstants;
import com.app.touchtalent.activities.UploadSplashActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonUploadData;
import com.app.touchtalent.flowdata.TTLConstants;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.PortfolioUtil;
import com.app.touchtalent.webobject.Portfolio;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

/**
 * Last step of an upload: title, description (or, with the "text" argument, the article itself),
 * category, portfolio and tags of the image at "uploadImagePath" or of a text post. Done hands
 * them to the upload manager, which creates the post once the image is uploaded, and ends the
 * upload screen.
 */
public class UploadFillDetailsFragment extends Fragment implements View.OnClickListener, DataReceiver {

	/** Category names with the ids the server knows them by (the feed preferences' ids). */
	private static final String[] CATEGORIES = { "Painting", "Sketching", "Digital Art", "Photography", "3D Art",
			"Fashion", "Graffiti", "Design", "Animation", "Comics", "Calligraphy", "Crafts", "Literature", "Music",
			"Performing Arts", "Poetry", "Sculpting", "Singing", "Video" };
	/**
	 * Same order as CATEGORIES, since the spinner position indexes both arrays; position 1,
	 * "Sketching", sends 5. Both arrays must keep the same length and order.
	 */
	private static final int[] CATEGORY_IDS = { 15, 5, 7, 3, 13, 19, 14, 1, 4, 17, 12, 6, 11, 16, 8, 18, 9, 10, 2 };

	private boolean text, shareOnFacebook;
	private final ArrayList<Portfolio> portfolios = new ArrayList<Portfolio>();
	/**
	 * Made in onCreate so portfolio names can arrive before the spinner exists; the spinner is
	 * given this same adapter later.
	 */
	private ArrayAdapter<String> portfolioNames;
	private EditText title, content, tags;
	private Spinner category, portfolio;
	private TextView defaultTag;
	private ImageView facebookTick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		text = getArguments().getBoolean("text");
		portfolioNames = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner);
		AppLog.logSimpleEvent(TTLLogConstants.SCREEN_UPLOAD_FILL_DETAILS);
		// Started before the view exists, which is why onDataReceived null-checks the spinner.
		loadPortfolios();
	}

	private void loadPortfolios() {
		// onDataReceived ignores the callCode and treats any successful ArrayList answer as the
		// portfolio list.
		WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getPortfoliosEndPoint(TTLSharedPreference.getMyUserId()),
				ArrayList.class, Portfolio.class, this, 64);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_upload_fill_details, container, false);
		title = (EditText) rootView.findViewById(R.id.et_upload_title);
		content = (EditText) rootView.findViewById(R.id.et_upload_description);
		tags = (EditText) rootView.findViewById(R.id.et_upload_tags);
		category = (Spinner) rootView.findViewById(R.id.sp_upload_category);
		category.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, CATEGORIES));
		portfolio = (Spinner) rootView.findViewById(R.id.sp_upload_portfolio);
		portfolio.setAdapter(portfolioNames);
		ImageView preview = (ImageView) rootView.findViewById(R.id.iv_upload);
		if (text) {
			preview.setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_upload_share_holder).setVisibility(View.GONE);
			content.setHint("Write your article");
		} else {
			// In image mode the preview comes from the activity's held bitmap, while the file path
			// sent later comes from the "uploadImagePath" argument.
			preview.setImageBitmap(((UploadSplashActivity) getActivity()).getmBitmapTemp());
		}
		// an exhibition's "participate" leaves its hashtag as the default tag
		defaultTag = (TextView) rootView.findViewById(R.id.default_upload_tags);
		String tag = TTLSharedPreference.getTag();
		// Only a stored tag starting with "#" is shown; a null or other value hides the row, which
		// also keeps it out of the tag list.
		if (tag != null && tag.startsWith("#"))
			defaultTag.setText(tag);
		else
			defaultTag.setVisibility(View.GONE);
		facebookTick = (ImageView) rootView.findViewById(R.id.iv_upload_share_on_facebook);
		rootView.findViewById(R.id.ll_upload_share_on_facebook).setOnClickListener(this);
		rootView.findViewById(R.id.tv_create_new_portfolio).setOnClickListener(this);
		rootView.findViewById(R.id.btn_upload_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.btn_upload_done).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		if (!success || !(object instanceof ArrayList))
			return;
		// Both lists are rebuilt together, so spinner row i is always portfolios entry i.
		portfolios.clear();
		portfolios.addAll((ArrayList<Portfolio>) object);
		portfolioNames.clear();
		for (Portfolio p : portfolios)
			portfolioNames.add(p.portfolioTitle);
		// select the portfolio just created, if any
		if (portfolio != null && !PortfolioUtil.portfolios.isEmpty()) {
			// The last entry of PortfolioUtil.portfolios is taken as the newest, and the row with
			// the same id is selected; with no match the selection stays as it was.
			long created = PortfolioUtil.portfolios.get(PortfolioUtil.portfolios.size() - 1).portfolioId;
			for (int i = 0; i < portfolios.size(); i++)
				if (portfolios.get(i).portfolioId == created)
					portfolio.setSelection(i);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_upload_share_on_facebook:
			// Toggled here, but read only for image posts.
			shareOnFacebook = !shareOnFacebook;
			facebookTick.setImageResource(shareOnFacebook ? R.drawable.ic_common_checkbox_ticked : R.drawable.ic_common_checkbox);
			break;
		case R.id.tv_create_new_portfolio:
			// Reloading on dismiss, whether the dialog created a portfolio or was cancelled,
			// brings any new portfolio into the spinner.
			DialogUtil.showCreatePortfolioDialog(getActivity(), null).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					loadPortfolios();
				}
			});
			break;
		case R.id.btn_upload_cancel:
			getActivity().onBackPressed();
			break;
		case R.id.btn_upload_done:
			upload();
			break;
		}
	}

	private void upload() {
		String sTitle = title.getText().toString().trim();
		String body = content.getText().toString().trim();
		// The title is trimmed first, so a title of only spaces counts as empty.
		if (sTitle.length() == 0) {
			Toast.makeText(getActivity(), "Please give your work a title", Toast.LENGTH_SHORT).show();
			return;
		}
		if (text && body.length() == 0) {
			Toast.makeText(getActivity(), "Please write your article", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> tagList = new ArrayList<String>();
		// The default hashtag is sent only while its row is visible, and it goes first.
		if (defaultTag.getVisibility() == View.VISIBLE)
			tagList.add(defaultTag.getText().toString());
		// Splits on runs of commas and whitespace, so "art, oil  sketch" gives art, oil and
		// sketch; the empty piece left by a leading separator is skipped by the length check.
		for (String t : tags.getText().toString().split("[,\\s]+"))
			if (t.length() > 0)
				tagList.add(t);
		String[] tagsArray = tagList.toArray(new String[tagList.size()]);
		String cat = String.valueOf(CATEGORY_IDS[category.getSelectedItemPosition()]);
		int chosen = portfolio.getSelectedItemPosition();
		// With no portfolios loaded or nothing selected, the position falls outside the list and 0
		// is sent as the portfolio id.
		long portfolioId = chosen >= 0 && chosen < portfolios.size() ? portfolios.get(chosen).portfolioId : 0;

		CommonUploadData uploads = TTLAppController.getInstance().uploadManager;
		// Text posts carry no sharing flag; image posts get the Facebook flag only when ticked,
		// otherwise 0.
		if (text) {
			uploads.setUploadObjectDetailsText("2", cat, null, portfolioId, sTitle, tagsArray, body);
		} else {
			uploads.setUploadObjectDetailsImage(getArguments().getString("uploadImagePath"), "0", cat, null, portfolioId,
					sTitle, tagsArray, body, shareOnFacebook ? TTLConstants.SHARE_WITH_FACEBOOK : 0);
		}
		AppLog.logSimpleEvent(TTLLogConstants.CLICKED_UPLOAD);
		Toast.makeText(getActivity(), "Uploading your work", Toast.LENGTH_SHORT).show();
		((UploadSplashActivity) getActivity()).finishUploadProcess();
	}
}
