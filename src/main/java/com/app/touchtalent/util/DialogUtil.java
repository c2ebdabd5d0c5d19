/*
 * Builds the app's popup dialogs for follower lists, profile badges, broadcasts, invites,
 * messages, feedback, abuse reports, tags, portfolios and post comments. Each dialog builder
 * inflates a layout, finds its views and wires click listeners. Those listeners post through
 * OAuthProvider.sendPostData or WebClosedApiCall and report results with a Toast. Every dialog
 * built here gets a key listener that swallows all keys and cancels on Back release. The get...
 * methods return the dialog unshown; the show... methods and exitDialogConfirmation display it
 * before returning. State crosses into other classes through loader fields set here,
 * CommonShareHandler.POSTID, TTLSharedPreference and PortfolioUtil.portfolios.
 */
package com.app.touchtalent.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.ActivityStreamAdapter;
import com.app.touchtalent.adapters.EndlessPeopleAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonProfileData;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.flowdata.EndlessActivityStreamLoader;
import com.app.touchtalent.flowdata.EndlessDataLoader;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.interfaces.OnShareListener;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.ActivityStream;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.Portfolio;
import com.app.touchtalent.webobject.response.post.CommentResponse;
import com.app.touchtalent.webobject.response.post.MessageResponse;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebClosedApiCall;
import com.app.touchtalent.webtrek.WebConstant;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields; every call inflates a fresh view tree, so listeners only ever capture that call's
 * views, data objects and dialog.
 */
public class DialogUtil {

	/**
	 * Returns an unshown dialog that pages through followers. The given loader is bound to this
	 * dialog's ListView and a new progress footer, the given adapter fills the list, and scrolling
	 * asks the loader for more. The close button and Back release both cancel it.
	 */
	public static AlertDialog getFollowersDialog(final Context context, EndlessPeopleAdapter followersAdapter , EndlessDataLoader loader)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_people_list,
				null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		
		ListView followerListView = (ListView) popupView.findViewById(R.id.lv_profile_people);
		ImageButton closer = (ImageButton) popupView.findViewById(R.id.dialog_people_list_close);
		TtlTextView tvTitle = (TtlTextView) popupView.findViewById(R.id.dialog_title);
		tvTitle.setText("Followers ...");
		
		// The loader receives the list and a freshly inflated progress footer before setFooterView
		// runs, so both fields are set when it attaches the footer. A loader passed to several
		// dialogs is rebound to the newest one, since these assignments overwrite.
		loader.endlessListView = followerListView;
		loader.footerView = layoutInflater.inflate(R.layout.progress_bar_animation, null);
		loader.setFooterView();

		followerListView.setAdapter(followersAdapter);
		followerListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// check if its time to load more data
				if (MyUtil.shouldRequestNextPage(firstVisibleItem, visibleItemCount, totalItemCount, false)) {
					// onScroll runs on every scroll change, so this can be reached many times in a
					// row; any guard against overlapping page requests has to come from
					// MyUtil.shouldRequestNextPage or from the loader itself.
					loader.loadMoreData();
				}
			}
		});
		
		
		// create alert dialog
		final AlertDialog followersDialog = alertDialogBuilder.create();
		
		closer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				followersDialog.cancel();
			}
		});
		// Returning true for every key consumes all keys sent to the dialog, not only Back. Back
		// cancels only on ACTION_UP, so one press and release cancels once.
		followersDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	followersDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		
		// Not shown here; the caller must call show() on the returned instance.
		return followersDialog;
	}
	
	/**
	 * Built exactly like getFollowersDialog except for the title "Followings ...", so the two
	 * lists stay alike only if both methods are edited together.
	 */
	public static AlertDialog getFollowingsDialog(final Context context, EndlessPeopleAdapter followingsAdapter , EndlessDataLoader loader)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_people_list,
				null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		
		ListView followingsListView = (ListView) popupView.findViewById(R.id.lv_profile_people);
		ImageButton closer = (ImageButton) popupView.findViewById(R.id.dialog_people_list_close);
		TtlTextView tvTitle = (TtlTextView) popupView.findViewById(R.id.dialog_title);
		tvTitle.setText("Followings ...");
		
		loader.endlessListView = followingsListView;
		loader.footerView = layoutInflater.inflate(R.layout.progress_bar_animation, null);
		loader.setFooterView();

		followingsListView.setAdapter(followingsAdapter);
		followingsListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// check if its time to load more data
				if (MyUtil.shouldRequestNextPage(firstVisibleItem, visibleItemCount, totalItemCount, false)) {
					loader.loadMoreData();
				}
			}
		});
		
		
		// create alert dialog
		final AlertDialog followingsDialog = alertDialogBuilder.create();
		
		closer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				followingsDialog.cancel();
			}
		});
		followingsDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	followingsDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		
		return followingsDialog;
	}
	
	
	
	

	/**
	 * Returns an unshown Wow Factor badge dialog for the profile in mCommonProfileData. It shows
	 * the interaction count scaled to K or M, up to four country flags from mUserWow, share
	 * buttons for whichever known apps are installed, and a badge link built from user id and
	 * slug. mUserProfile must be set, because the link is built from it before anything else
	 * checks it.
	 */
	public static AlertDialog getWowDialog(final Context context,final CommonProfileData mCommonProfileData, final EndlessDataLoader uiLoader) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup_wow_new,
				null);
		final NetworkImageView country1 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_one);
		final NetworkImageView country2 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_two);
		final NetworkImageView country3 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_three);
		final NetworkImageView country4 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_four);
		final ImageView loader = (ImageView) popupView
				.findViewById(R.id.iv_wow_loader);
		ImageView close = (ImageView) popupView.findViewById(R.id.btn_wow_close);
		final LinearLayout countryHolder = (LinearLayout) popupView
				.findViewById(R.id.ll_wow_countryholder);
		final LinearLayout onlyForWow = (LinearLayout) popupView
				.findViewById(R.id.only_for_wow);
		final LinearLayout curveWow = (LinearLayout) popupView
				.findViewById(R.id.ll_profile_interaction);
		final ImageView share = (ImageView) popupView
				.findViewById(R.id.btn_wow_share);
		
		final ImageView share_ttl = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_ttl);
		final ImageView share_whatsapp = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_whatsapp);
		final ImageView share_fb = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_fb);
		final ImageView share_instagram = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_instagram);
		final ImageView share_twitter = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_twitter);

		// The whole popup, not a progress footer, becomes the loader's footerView, so the loader
		// keeps a reference to this dialog's content after this method returns.
		uiLoader.footerView = popupView;
		
		final TextView wowScore = (TextView) popupView
				.findViewById(R.id.tv_wow_headertext);
		final TextView titleOne = (TextView) popupView
				.findViewById(R.id.tv_title_one);
		final TextView titleTwo = (TextView) popupView
				.findViewById(R.id.tv_title_two);
		final TextView titleThree = (TextView) popupView
				.findViewById(R.id.tv_title_three);
		final TextView titleFour = (TextView) popupView
				.findViewById(R.id.tv_title_four);
		final TextView profileText = (TextView) popupView
				.findViewById(R.id.profile_text);
		final TextView headText = (TextView) popupView.findViewById(R.id.head_text);
		headText.setText("Wow Factor");
		ImageView wowImage = (ImageView) popupView.findViewById(R.id.wow_image);
		// These visibility and background calls are made here because the same popup_wow_new
		// layout also serves the Pro, Exhibition and Editor's Pick dialogs, which leave the
		// country holder and wow-only section as the layout defines them.
		wowImage.setBackgroundResource(R.drawable.ic_wow_new);
		countryHolder.setVisibility(View.VISIBLE);
		onlyForWow.setVisibility(View.VISIBLE);
		curveWow.setBackgroundResource(R.drawable.shape);
        // Badge link is base, user id, slash, slug, then the badge query. For user id 42 and slug
        // "ink-artist" it reads .../artist/badges/42/ink-artist?badge=wow; a null slug is appended
        // as the text "null".
        final StringBuilder linkUrl = new StringBuilder("http://www.artfolio.example/artist/badges/");
		linkUrl.append(new StringBuilder(String.valueOf(mCommonProfileData.mUserProfile.userId)).append("/")
				.append(mCommonProfileData.mUserProfile.userSlug)
				.append("?badge=wow")
				.toString());
		
		// getApplicationIcon throws NameNotFoundException when the package is not installed. A
		// button is made visible and given that app's own icon only for installed apps; otherwise
		// it keeps the visibility the layout gives it.
		try {
	            Drawable icon_whatsapp = context.getPackageManager().getApplicationIcon("com.whatsapp");
	            share_whatsapp.setVisibility(View.VISIBLE);
	            share_whatsapp.setImageDrawable(icon_whatsapp);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_instagram = context.getPackageManager().getApplicationIcon("com.instagram.android");
	            share_instagram.setVisibility(View.VISIBLE);
	            share_instagram.setImageDrawable(icon_instagram);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_fb = context.getPackageManager().getApplicationIcon("com.facebook.katana");
	            share_fb.setVisibility(View.VISIBLE);
	            share_fb.setImageDrawable(icon_fb);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_twitter = context.getPackageManager().getApplicationIcon("com.twitter.android");
	            share_twitter.setVisibility(View.VISIBLE);
	            share_twitter.setImageDrawable(icon_twitter);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		

		if (mCommonProfileData.mUserProfile != null) {
			// Setting the value in the box
			long total = Long.parseLong(mCommonProfileData.mUserProfile.interactions);
					
			// Scaling uses integer division through compound assignment, so fractions drop.
			// 123456789 becomes 123 and shows "123M"; 250000 becomes 250 and shows "250K". 100000
			// is not above 10^5, so it shows "100000". Values up to 10^8 stay in K, so 99999999
			// shows "99999K". interactions must parse as a long or parseLong throws.
			if(total > Math.pow(10,8)){
			total /= (Math.pow(10, 6));
			wowScore.setText(total +"M");
			}else if(total > Math.pow(10,5)){
			total /= (Math.pow(10, 3));
			wowScore.setText(total+"K");
			}else{
			wowScore.setText(total+"");	
			}
			String userName = TTLAppUtil.getUserName(
					mCommonProfileData.mUserProfile.firstName,
					mCommonProfileData.mUserProfile.lastName);
			
			
			profileText.setText(userName
    					+" is popular in following countries");
			}

		// When mUserWow is already loaded, the spinner is hidden and the first four countries fill
		// the four slots in order. Countries beyond the fourth are ignored, and unused slots keep
		// their layout state. With no mUserWow and loadedAll false, the spinner animates instead;
		// its drawable must be an AnimationDrawable for the cast to work.
		if (mCommonProfileData.mUserWow != null) {
			loader.setVisibility(View.GONE);
			for (int i = 0; i < mCommonProfileData.mUserWow.countries.size(); i++) {
				if (i == 0) {
					country1.setVisibility(View.VISIBLE);
					country1.setImageUrl(
							mCommonProfileData.mUserWow.countries
									.get(i).circularFlag, TTLAppController
									.getInstance().getImageLoader());
					titleOne.setText(mCommonProfileData.mUserWow.countries
							.get(i).title);
				}
				if (i == 1) {
					country2.setVisibility(View.VISIBLE);
					country2.setImageUrl(
							mCommonProfileData.mUserWow.countries
									.get(i).circularFlag, TTLAppController
									.getInstance().getImageLoader());
					titleTwo.setText(mCommonProfileData.mUserWow.countries
							.get(i).title);
				}
				if (i == 2) {
					country3.setVisibility(View.VISIBLE);
					country3.setImageUrl(
							mCommonProfileData.mUserWow.countries
									.get(i).circularFlag, TTLAppController
									.getInstance().getImageLoader());
					titleThree.setText(mCommonProfileData.mUserWow.countries
							.get(i).title);
				}
				if (i == 3) {
					country4.setVisibility(View.VISIBLE);
					country4.setImageUrl(
							mCommonProfileData.mUserWow.countries
									.get(i).circularFlag, TTLAppController
									.getInstance().getImageLoader());
					titleFour.setText(mCommonProfileData.mUserWow.countries
							.get(i).title);
				}

			}
		} else if (!uiLoader.loadedAll) {
			AnimationDrawable frameAnimation = (AnimationDrawable) loader
					.getDrawable();

			frameAnimation.start();
		}

		// dialog
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		final AlertDialog wowDialog = alertDialogBuilder.create();
		wowDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	wowDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		
		
		// The generic share needs mUserWow and its wowUrl. It shares mUserWow.wowImage with the
		// badge link, and when a medium is picked it reports it with code 4, the same value
		// getTtlUnderDialog sends as entity for decider 1. Any exception from the share or the
		// report is swallowed.
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCommonProfileData.mUserWow != null && mCommonProfileData.mUserWow.wowUrl != null) {
					try {
						CommonShareHandler.handlePurelyImageShare(context, mCommonProfileData.mUserWow.wowImage, "share_wow", linkUrl.toString(), new OnShareListener() {
							@Override
							public void onShare(String mediumName) {
								try {
									TTLAppUtil.sendUserBroadCast(TTLAppUtil.getShareMedium(mediumName), mCommonProfileData.mUserProfile.userId, 4);
								} catch (Exception exception) {
								}
							}
						});
					} catch (final Exception e) {
					}
				}
				}

			
		});
		
share_ttl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The 1 tells getTtlUnderDialog this is the wow badge; the tap does nothing until
                // mUserWow is loaded.
                if (mCommonProfileData.mUserWow != null)
                DialogUtil.getTtlUnderDialog(context,1,mCommonProfileData.mUserWow.userId).show();
            }
		});

// Direct share into a named app activity. Like the other three app buttons, it is gated on
// mUserWow.wowUrl but sends mUserProfile.wowBadge. It passes no share listener, so no
// sendUserBroadCast report follows. Failures are swallowed.
share_whatsapp.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.whatsapp";
		String className = "com.whatsapp.ContactPicker";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.wowBadge, "share_wow", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}
		
	}
});
  
// Same as the WhatsApp button, aimed at the Facebook share handler activity.
share_fb.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.facebook.katana";
		String className = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.wowBadge, "share_wow", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}
		
	}
});
  
// Same as the WhatsApp button, aimed at the Instagram main activity.
share_instagram.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.instagram.android";
		String className = "com.instagram.android.activity.MainTabActivity";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.wowBadge, "share_wow", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}	
		
	}
});
  
// Same as the WhatsApp button, aimed at the Twitter composer activity.
share_twitter.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.twitter.android";
		String className = "com.twitter.android.composer.ComposerActivity";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.wowBadge, "share_wow", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}	
		
	}
});
		            
		// Close and Back release are the only ways out; none of the share buttons closes the
		// dialog.
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wowDialog.cancel();

			}
		});

		return wowDialog;
	}
	
	
	/**
	 * Returns an unshown Professional Creator badge dialog on the shared popup_wow_new layout. It
	 * fills heading, text and image, builds a ?badge=pro link, and wires the same share buttons as
	 * getWowDialog with proBadge and report code 7. The country section is left as the layout
	 * defines it. mUserProfile must be set, as firstName is read at once.
	 */
	public static AlertDialog getProDialog(final Context context,final CommonProfileData mCommonProfileData, final EndlessDataLoader uiLoader) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup_wow_new,
				null);
		final NetworkImageView country1 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_one);
		final NetworkImageView country2 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_two);
		final NetworkImageView country3 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_three);
		final NetworkImageView country4 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_four);
		final ImageView loader = (ImageView) popupView
				.findViewById(R.id.iv_wow_loader);
		ImageView close = (ImageView) popupView.findViewById(R.id.btn_wow_close);
		final LinearLayout countryHolder = (LinearLayout) popupView
				.findViewById(R.id.ll_wow_countryholder);
		final ImageView share = (ImageView) popupView.findViewById(R.id.btn_wow_share);	
		
		final ImageView share_ttl = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_ttl);
		final ImageView share_whatsapp = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_whatsapp);
		final ImageView share_fb = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_fb);
		final ImageView share_instagram = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_instagram);
		final ImageView share_twitter = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_twitter);
		
		final LinearLayout curveWow = (LinearLayout) popupView
				.findViewById(R.id.ll_profile_interaction);
		curveWow.setBackgroundResource(R.drawable.shape);

		// As in getWowDialog, the popup itself becomes the loader's footerView.
		uiLoader.footerView = popupView;
		
		final TextView wowScore = (TextView) popupView
				.findViewById(R.id.tv_wow_headertext);
		
		final TextView profileText= (TextView) popupView
				.findViewById(R.id.profile_text);
		final ImageView wowImage= (ImageView) popupView
				.findViewById(R.id.wow_image);
	
			final TextView headText = (TextView) popupView.findViewById(R.id.head_text);
			headText.setText("Professional Creator");
			// Only the first name is used, and a null firstName is printed as "null" by string
			// concatenation.
			profileText.setText(mCommonProfileData.mUserProfile.firstName
					+ " is a professional creator and has access to advanced features on artfolio");
			wowImage.setBackgroundResource(R.drawable.ic_pro_new);
		
final StringBuilder linkUrl = new StringBuilder("http://www.artfolio.example/artist/badges/");
		
		linkUrl.append(new StringBuilder(String.valueOf(mCommonProfileData.mUserProfile.userId)).append("/")
				.append(mCommonProfileData.mUserProfile.userSlug)
				.append("?badge=pro")
				.toString());
		
		try {
	            Drawable icon_whatsapp = context.getPackageManager().getApplicationIcon("com.whatsapp");
	            share_whatsapp.setVisibility(View.VISIBLE);
	            share_whatsapp.setImageDrawable(icon_whatsapp);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_instagram = context.getPackageManager().getApplicationIcon("com.instagram.android");
	            share_instagram.setVisibility(View.VISIBLE);
	            share_instagram.setImageDrawable(icon_instagram);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_fb = context.getPackageManager().getApplicationIcon("com.facebook.katana");
	            share_fb.setVisibility(View.VISIBLE);
	            share_fb.setImageDrawable(icon_fb);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_twitter = context.getPackageManager().getApplicationIcon("com.twitter.android");
	            share_twitter.setVisibility(View.VISIBLE);
	            share_twitter.setImageDrawable(icon_twitter);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }

		// Shows the interactions string as is, without the K/M scaling that getWowDialog applies.
		if (mCommonProfileData.mUserProfile != null) {
			// Setting the value in the box
			wowScore.setText(mCommonProfileData.mUserProfile.interactions);
			TTLAppUtil.getUserName(
					mCommonProfileData.mUserProfile.firstName,
					mCommonProfileData.mUserProfile.lastName);
		}

		// dialog
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		final AlertDialog wowDialog = alertDialogBuilder.create();
		wowDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	wowDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		// Gated on mUserWow and wowUrl even though the shared image is mUserProfile.proBadge. A
		// chosen medium is reported with code 7, matching entity "7" for decider 2 in
		// getTtlUnderDialog.
		share.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				if (mCommonProfileData.mUserWow != null && mCommonProfileData.mUserWow.wowUrl != null) {
					try {
						CommonShareHandler.handlePurelyImageShare(context, mCommonProfileData.mUserProfile.proBadge, "share_pro", linkUrl.toString(), new OnShareListener() {
							@Override
							public void onShare(String mediumName) {
								try {
									TTLAppUtil.sendUserBroadCast(TTLAppUtil.getShareMedium(mediumName), mCommonProfileData.mUserProfile.userId, 7);
								} catch (Exception exception) {
								}
							}
						});
					} catch (final Exception e) {
					}
				}
				}

		});
		
// Decider 2 tells getTtlUnderDialog this is the pro badge. The tap does nothing until mUserWow is
// loaded, because its userId is the broadcast target.
share_ttl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if (mCommonProfileData.mUserWow != null)
					DialogUtil.getTtlUnderDialog(context,2,mCommonProfileData.mUserWow.userId).show();
            }
		});

// Direct app shares send proBadge with the "share_pro" tag and no listener, so they are not
// reported.
share_whatsapp.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.whatsapp";
		String className = "com.whatsapp.ContactPicker";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.proBadge, "share_pro", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}
		
	}
});
  
share_fb.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.facebook.katana";
		String className = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.proBadge, "share_pro", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}
		
	}
});
  
share_instagram.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.instagram.android";
		String className = "com.instagram.android.activity.MainTabActivity";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.proBadge, "share_pro", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}	
		
	}
});
  
share_twitter.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.twitter.android";
		String className = "com.twitter.android.composer.ComposerActivity";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.proBadge, "share_pro", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}	
		
	}
});
		            
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wowDialog.cancel();

			}
		});

		return wowDialog;
	}
	
	/**
	 * Returns an unshown Creative Exhibitor dialog listing up to ten exhibition titles as links,
	 * on popup_wow_new with its link holder made visible. exhibitions must hold at least one
	 * entry, since the first title is read unconditionally. Shares use exhibitorBadge, the tag
	 * "share_exhibition" and report code 6.
	 */
	public static AlertDialog getExhibitionDialog(final Context context,final CommonProfileData mCommonProfileData, final EndlessDataLoader uiLoader) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup_wow_new,
				null);
		final NetworkImageView country1 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_one);
		final NetworkImageView country2 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_two);
		final NetworkImageView country3 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_three);
		final NetworkImageView country4 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_four);
		final ImageView loader = (ImageView) popupView
				.findViewById(R.id.iv_wow_loader);
		ImageView close = (ImageView) popupView.findViewById(R.id.btn_wow_close);
		final LinearLayout countryHolder = (LinearLayout) popupView
				.findViewById(R.id.ll_wow_countryholder);
		
		final ImageView share = (ImageView) popupView
				.findViewById(R.id.btn_wow_share);
		
		final ImageView share_ttl = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_ttl);
		final ImageView share_whatsapp = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_whatsapp);
		final ImageView share_fb = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_fb);
		final ImageView share_instagram = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_instagram);
		final ImageView share_twitter = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_twitter);
		
		final LinearLayout curveWow = (LinearLayout) popupView
				.findViewById(R.id.ll_profile_interaction);
		final LinearLayout linkHolder = (LinearLayout) popupView
				.findViewById(R.id.ll_exhibition_link);

		uiLoader.footerView = popupView;
		
		final TextView wowScore = (TextView) popupView
				.findViewById(R.id.tv_wow_headertext);
		final TextView profileText = (TextView) popupView
				.findViewById(R.id.profile_text);
		
		final TextView linkText = (TextView) popupView
				.findViewById(R.id.link_text);
		
		final ImageView wowImage = (ImageView) popupView
				.findViewById(R.id.wow_image);
		final TextView headText = (TextView) popupView.findViewById(R.id.head_text);
		headText.setText("Creative Exhibitor");
		linkHolder.setVisibility(View.VISIBLE);
		// One exhibition gets the singular wording; any other count gets the plural.
		if(mCommonProfileData.mUserProfile.exhibitions.size() == 1)
		profileText.setText("Patricipated in following exhibition-");
		else profileText.setText("Patricipated in following exhibitions-");
		
		wowImage.setBackgroundResource(R.drawable.ic_exhibition_new);
		curveWow.setBackgroundResource(R.drawable.shape);
		// Each title becomes its own <html> <a> block pointing at the same exhibitions page,
		// followed by a space and ». The first is added here and the loop adds indices 1 to 9
		// joined by <br/>, so 12 exhibitions show 10 lines. Html.fromHtml turns the anchors into
		// link spans.
		String test= "<html> <a href=\"";
		test=test.concat("www.artfolio.example/exhibitions");
		test=test.concat("/\">");
		test=test.concat(mCommonProfileData.mUserProfile.exhibitions.get(0).getTitle()+" "+ "\u00BB");

		test=test.concat("</a> </html>");
		
		for(int i=1;i<mCommonProfileData.mUserProfile.exhibitions.size() && i <10;i++)
		{
			test=test.concat("<br/><html> <a href=\"");	 
			test=test.concat("www.artfolio.example/exhibitions");
			test=test.concat("/\">");
			test=test.concat(mCommonProfileData.mUserProfile.exhibitions.get(i).getTitle()+" "+ "\u00BB");
						
			test=test.concat("</a> </html>");
		}
			
		linkText.setTextSize(14f);
		linkText.setText(Html.fromHtml(test));
				
		// Links respond to taps only once a movement method is set. The cast expects getInstance
		// to return a CustomLinkMovementMethod; if anything here throws, the text still shows but
		// taps are not routed through that class.
		try{
		linkText.setLinksClickable(true);
		CustomLinkMovementMethod customLink = (CustomLinkMovementMethod) CustomLinkMovementMethod.getInstance();
		customLink.setContext(context);
		linkText.setMovementMethod(customLink);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		// ?badge=exhibitor link, built the same way as in getWowDialog.
		final StringBuilder linkUrl = new StringBuilder("http://www.artfolio.example/artist/badges/");
		
		linkUrl.append(new StringBuilder(String.valueOf(mCommonProfileData.mUserProfile.userId)).append("/")
				.append(mCommonProfileData.mUserProfile.userSlug)
				.append("?badge=exhibitor")
				.toString());
		
		try {
	            Drawable icon_whatsapp = context.getPackageManager().getApplicationIcon("com.whatsapp");
	            share_whatsapp.setVisibility(View.VISIBLE);
	            share_whatsapp.setImageDrawable(icon_whatsapp);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_instagram = context.getPackageManager().getApplicationIcon("com.instagram.android");
	            share_instagram.setVisibility(View.VISIBLE);
	            share_instagram.setImageDrawable(icon_instagram);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_fb = context.getPackageManager().getApplicationIcon("com.facebook.katana");
	            share_fb.setVisibility(View.VISIBLE);
	            share_fb.setImageDrawable(icon_fb);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_twitter = context.getPackageManager().getApplicationIcon("com.twitter.android");
	            share_twitter.setVisibility(View.VISIBLE);
	            share_twitter.setImageDrawable(icon_twitter);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }

		if (mCommonProfileData.mUserProfile != null) {
			// Setting the value in the box
			wowScore.setText(mCommonProfileData.mUserProfile.interactions);
			TTLAppUtil.getUserName(
					mCommonProfileData.mUserProfile.firstName,
					mCommonProfileData.mUserProfile.lastName);
			
		}

		// dialog
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		final AlertDialog wowDialog = alertDialogBuilder.create();
		wowDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	wowDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		// Gated on mUserWow and wowUrl. It shares exhibitorBadge and reports a chosen medium with
		// code 6, the entity getTtlUnderDialog sends for decider 3.
		share.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				if (mCommonProfileData.mUserWow != null && mCommonProfileData.mUserWow.wowUrl != null) {
					try {
						CommonShareHandler.handlePurelyImageShare(context, mCommonProfileData.mUserProfile.exhibitorBadge, "share_exhibition", linkUrl.toString(), new OnShareListener() {
							@Override
							public void onShare(String mediumName) {
								try {
									TTLAppUtil.sendUserBroadCast(TTLAppUtil.getShareMedium(mediumName), mCommonProfileData.mUserProfile.userId, 6);
								} catch (Exception exception) {
								}
							}
						});
					} catch (final Exception e) {
					}
				}
				}

			
		});
		
// Decider 3 marks the exhibitor badge. This listener reads mUserWow.userId with no null check, so
// mUserWow must be loaded before the tap.
share_ttl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					DialogUtil.getTtlUnderDialog(context,3,mCommonProfileData.mUserWow.userId).show();
            }
		});

// Direct shares send exhibitorBadge with the "share_exhibition" tag and no listener.
share_whatsapp.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.whatsapp";
		String className = "com.whatsapp.ContactPicker";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.exhibitorBadge, "share_exhibition", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}
		
	}
});
  
share_fb.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.facebook.katana";
		String className = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.exhibitorBadge, "share_exhibition", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}
		
	}
});
  
share_instagram.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.instagram.android";
		String className = "com.instagram.android.activity.MainTabActivity";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.exhibitorBadge, "share_exhibition", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}	
		
	}
});
  
share_twitter.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.twitter.android";
		String className = "com.twitter.android.composer.ComposerActivity";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.exhibitorBadge, "share_exhibition", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}	
		
	}
});
		            
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wowDialog.cancel();

			}
		});

		return wowDialog;
	}
	
	
	/**
	 * Returns an unshown Editor's Pick dialog whose text links to the featured post. It needs
	 * mUserProfile with firstName and editorsPick set, as both are read at once. Shares use
	 * editorPickBadge, the tag "share_editors" and report code 5.
	 */
	public static AlertDialog getEditorsPickDialog(final Context context,final CommonProfileData mCommonProfileData, final EndlessDataLoader uiLoader) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup_wow_new,
				null);
		final NetworkImageView country1 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_one);
		final NetworkImageView country2 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_two);
		final NetworkImageView country3 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_three);
		final NetworkImageView country4 = (NetworkImageView) popupView
				.findViewById(R.id.niv_country_four);
		final ImageView loader = (ImageView) popupView
				.findViewById(R.id.iv_wow_loader);
		ImageView close = (ImageView) popupView.findViewById(R.id.btn_wow_close);
		final LinearLayout countryHolder = (LinearLayout) popupView
				.findViewById(R.id.ll_wow_countryholder);
		final ImageView share = (ImageView) popupView
				.findViewById(R.id.btn_wow_share);
		
		final ImageView share_ttl = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_ttl);
		final ImageView share_whatsapp = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_whatsapp);
		final ImageView share_fb = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_fb);
		final ImageView share_instagram = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_instagram);
		final ImageView share_twitter = (ImageView) popupView
				.findViewById(R.id.btn_wow_share_twitter);
		
		final LinearLayout curveWow = (LinearLayout) popupView
				.findViewById(R.id.ll_profile_interaction);
		final LinearLayout linkHolder = (LinearLayout) popupView
				.findViewById(R.id.ll_exhibition_link);
		curveWow.setBackgroundResource(R.drawable.shape);

		uiLoader.footerView = popupView;
		
		final TextView wowScore = (TextView) popupView
				.findViewById(R.id.tv_wow_headertext);
		final TextView profileText = (TextView) popupView
				.findViewById(R.id.profile_text);
	
		final TextView linkText = (TextView) popupView
				.findViewById(R.id.link_text);
		
		final ImageView wowImage = (ImageView) popupView
				.findViewById(R.id.wow_image);
		final TextView headText = (TextView) popupView.findViewById(R.id.head_text);
		headText.setText("Editor's Pick");
		String test=mCommonProfileData.mUserProfile.firstName;
		test=test.concat("'s ");
		test=test.concat("<html> <a href=\"");
		test=test.concat(mCommonProfileData.mUserProfile.editorsPick.postUrl);
		test=test.concat("/\">");
		test=test.concat(mCommonProfileData.mUserProfile.editorsPick.postTitle);

		test=test.concat("</a> </html>");
		test=test.concat(" was featured as an Editor's Pick on Artfolio");
		
		profileText.setText(Html.fromHtml(test));
		
		// Same movement-method setup as the exhibition list, applied to profileText so the post
		// title can be tapped.
		try{
		profileText.setLinksClickable(true);
		CustomLinkMovementMethod customLink = (CustomLinkMovementMethod) CustomLinkMovementMethod.getInstance();
		customLink.setContext(context);
		profileText.setMovementMethod(customLink);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		wowImage.setBackgroundResource(R.drawable.ic_editors_new);
		final StringBuilder linkUrl = new StringBuilder("http://www.artfolio.example/artist/badges/");
		
		linkUrl.append(new StringBuilder(String.valueOf(mCommonProfileData.mUserProfile.userId)).append("/")
				.append(mCommonProfileData.mUserProfile.userSlug)
				.append("?badge=editors-pick")
				.toString());
		
		try {
	            Drawable icon_whatsapp = context.getPackageManager().getApplicationIcon("com.whatsapp");
	            share_whatsapp.setVisibility(View.VISIBLE);
	            share_whatsapp.setImageDrawable(icon_whatsapp);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_instagram = context.getPackageManager().getApplicationIcon("com.instagram.android");
	            share_instagram.setVisibility(View.VISIBLE);
	            share_instagram.setImageDrawable(icon_instagram);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_fb = context.getPackageManager().getApplicationIcon("com.facebook.katana");
	            share_fb.setVisibility(View.VISIBLE);
	            share_fb.setImageDrawable(icon_fb);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }
		
		try {
	            Drawable icon_twitter = context.getPackageManager().getApplicationIcon("com.twitter.android");
	            share_twitter.setVisibility(View.VISIBLE);
	            share_twitter.setImageDrawable(icon_twitter);
	        } catch (NameNotFoundException e1) {
	           e1.printStackTrace();
	        }

		if (mCommonProfileData.mUserProfile != null) {
			// Setting the value in the box
			wowScore.setText(mCommonProfileData.mUserProfile.interactions);
			TTLAppUtil.getUserName(mCommonProfileData.mUserProfile.firstName, mCommonProfileData.mUserProfile.lastName);
			
		}


		// dialog
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		final AlertDialog wowDialog = alertDialogBuilder.create();
		wowDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	wowDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		
		// Gated on mUserWow and wowUrl; it reports with code 5, the entity sent for decider 4.
		share.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				if (mCommonProfileData.mUserWow != null && mCommonProfileData.mUserWow.wowUrl != null) {
					try {
						CommonShareHandler.handlePurelyImageShare(context, mCommonProfileData.mUserProfile.editorPickBadge, "share_editors", linkUrl.toString(), new OnShareListener() {
							@Override
							public void onShare(String mediumName) {
								try {
									TTLAppUtil.sendUserBroadCast(TTLAppUtil.getShareMedium(mediumName), mCommonProfileData.mUserProfile.userId, 5);
								} catch (Exception exception) {
								}
							}
						});
					} catch (final Exception e) {
					}
				}
				}

			
		});
		
// Decider 4 marks the editor's pick badge. As in the exhibitor dialog, mUserWow must be loaded
// before the tap.
share_ttl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					DialogUtil.getTtlUnderDialog(context,4,mCommonProfileData.mUserWow.userId).show();
            }
		});

// Direct shares send editorPickBadge with the "share_editors" tag and no listener.
share_whatsapp.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.whatsapp";
		String className = "com.whatsapp.ContactPicker";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.editorPickBadge, "share_editors", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}
		
	}
});
  
share_fb.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.facebook.katana";
		String className = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.editorPickBadge, "share_editors", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}
		
	}
});
  
share_instagram.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.instagram.android";
		String className = "com.instagram.android.activity.MainTabActivity";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.editorPickBadge, "share_editors", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}	
		
	}
});
  
share_twitter.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		String packageName= "com.twitter.android";
		String className = "com.twitter.android.composer.ComposerActivity";
		if (mCommonProfileData.mUserWow != null) {
			if(mCommonProfileData.mUserWow.wowUrl != null) {
				try {
					CommonShareHandler.pureShareImage(context, packageName, className, mCommonProfileData.mUserProfile.editorPickBadge, "share_editors", linkUrl.toString(), null);
				}catch(Exception ex){
					
				}
			}
		}	
		
	}
});
		            
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wowDialog.cancel();

			}
		});

		return wowDialog;
	}
	
	/**
	 * Broadcasts the typed message for the post currently held by CommonShareHandler. An activity
	 * context becomes the dialog's owner, which the callers that keep the dialog compare with.
	 */
	public static AlertDialog getTtlDialog(final Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup_ttl,
				null);
		
		
		final EditText messageText = (EditText) popupView
				.findViewById(R.id.et_message_text);
		final TextView confirmCancel = (TextView) popupView.findViewById(R.id.tv_confirm_exit);
		final TextView ttlShare = (TextView) popupView.findViewById(R.id.tv_ttl_share);
		// Places the cursor after any text the layout starts the box with.
		messageText.setSelection(messageText.length());

		// dialog
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		final AlertDialog ttlDialog = alertDialogBuilder.create();
		if (context instanceof Activity)
			ttlDialog.setOwnerActivity((Activity) context);
		ttlDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	ttlDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		ttlShare.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// getActiveNetworkInfo returns null when there is no default network. Only that
				// null counts as offline; isConnected() is not consulted.
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

				if(activeNetwork != null) //connected to the internet

				{

				
					// The post id is whatever CommonShareHandler.POSTID holds at tap time, so this
					// dialog broadcasts the post most recently stored there.
					long postId=0;
					postId= CommonShareHandler.POSTID;
					String msg = messageText.getText().toString();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("btype","7");
					params.put("broadcastMessage",msg);
					// btype "7" and call code 78 are sent with a null receiver, so the success
					// toast below appears without waiting for, and regardless of, the server's
					// answer.
					OAuthProvider.sendPostData(params,WebConstant.getBroadcastEndPoint(postId), String.class, null, 78);
					Toast.makeText(context,"Shared Successful",Toast.LENGTH_LONG).show();

				}else
				{
					Toast.makeText(context,"Sorry,No Connection",Toast.LENGTH_LONG).show();
				}
					// The dialog closes whether or not a network was found, so an offline user
					// must reopen it to retry.
					ttlDialog.cancel();
					
				}});
		
		
		
		confirmCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ttlDialog.cancel();

			}
		});


		return ttlDialog;
	}
	
	/**
	 * Returns an unshown widget intro dialog. The close icon stores 7 and the OK text stores 10
	 * through TTLSharedPreference.setIfWidgetIntroShown. Back release only cancels and stores
	 * nothing.
	 */
	public static AlertDialog getWidgetDialog(final Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup_widget,
				null);
		
		
		final TextView confirmCancel = (TextView) popupView.findViewById(R.id.tv_ok);
		final ImageView close = (ImageView) popupView.findViewById(R.id.btn_wow_close);
		
		// dialog
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		final AlertDialog ttlDialog = alertDialogBuilder.create();
		ttlDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	ttlDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		
		
		
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ttlDialog.cancel();
				TTLSharedPreference.setIfWidgetIntroShown(7);
				}
		});
		
		confirmCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TTLSharedPreference
				.setIfWidgetIntroShown(10);
				ttlDialog.cancel();
				}
		});


		return ttlDialog;
	}
	
	/**
	 * Returns an unshown broadcast dialog for a badge of userId. decider picks the entity sent: 1
	 * sends "4", 2 sends "7", 3 sends "6" and 4 sends "5", always with type "7" to the artist
	 * broadcast endpoint under call code 79. Any other decider sends nothing yet still shows the
	 * success toast.
	 */
	public static AlertDialog getTtlUnderDialog(final Context context,int decider,String userId) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup_ttl,
				null);
		
		
		final EditText messageText = (EditText) popupView
				.findViewById(R.id.et_message_text);
		final TextView confirmCancel = (TextView) popupView.findViewById(R.id.tv_confirm_exit);
		final TextView ttlShare = (TextView) popupView.findViewById(R.id.tv_ttl_share);
		messageText.setSelection(messageText.length());

		// decider and userId are not final parameters, so final copies are made for the anonymous
		// listeners to capture.
		final int decide= decider;
		// dialog
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		final AlertDialog ttlDialog = alertDialogBuilder.create();
		ttlDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	ttlDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		
		// userId is parsed only when Share is tapped while online; a non-numeric value throws
		// NumberFormatException out of the click handler.
		final String UserId= userId;
		ttlShare.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

				if(activeNetwork != null) //connected to the internet

				{

				String msg = messageText.getText().toString();
				long id = Long.parseLong(UserId);
				// Each branch builds its own map, and they differ only in entity. With decider 3
				// and message "hi", the body is type=7, broadcastMessage=hi, entity=6.
				if(decide == 1){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type","7");
				params.put("broadcastMessage",msg);
				params.put("entity","4");
				OAuthProvider.sendPostData(params,WebConstant.getArtistBroadcastMessageEndPoint(id), String.class, null, 79);
				}
				if(decide == 2){
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("type","7");
					params.put("broadcastMessage",msg);
					params.put("entity","7");
					OAuthProvider.sendPostData(params,WebConstant.getArtistBroadcastMessageEndPoint(id), String.class, null, 79);
				}
				if(decide ==3){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type","7");
				params.put("broadcastMessage",msg);
				params.put("entity","6");
				OAuthProvider.sendPostData(params,WebConstant.getArtistBroadcastMessageEndPoint(id), String.class, null, 79);
				}
				if(decide == 4){
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("type","7");
					params.put("broadcastMessage",msg);
					params.put("entity","5");
					OAuthProvider.sendPostData(params,WebConstant.getArtistBroadcastMessageEndPoint(id), String.class, null, 79);
				}
				// With a null receiver, this toast reports success without waiting for the
				// response.
				Toast.makeText(context,"Shared Successful",Toast.LENGTH_LONG).show();

				}else
				{
					Toast.makeText(context,"Sorry,No Connection",Toast.LENGTH_LONG).show();
				}
					// dismiss, unlike the cancel used for Back, does not run an OnCancelListener,
					// so a cancel listener a caller adds fires only for Back.
					ttlDialog.dismiss();
			}});
		
		
		confirmCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ttlDialog.dismiss();

			}
		});


		return ttlDialog;
	}
	
	/**
	 * Returns an unshown invite dialog offering WhatsApp, Gmail and the messaging app; each button
	 * is shown only if that package is installed. All three send a link to the current user's
	 * profile built from the id and slug in TTLSharedPreference.
	 */
	public static AlertDialog getInviteDialog(final Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup_invite,
				null);
		
		
		final ImageView confirmCancel = (ImageView) popupView.findViewById(R.id.btn_wow_close);
		final ImageView inviteMsg = (ImageView) popupView.findViewById(R.id.btn_invite_msg);
		final ImageView inviteWhatsapp = (ImageView) popupView.findViewById(R.id.btn_invite_whatsapp);
		final ImageView inviteGmail = (ImageView) popupView.findViewById(R.id.btn_invite_gmail);
		final StringBuilder linkUrl = new StringBuilder("http://www.artfolio.example/artist/");
		
		// For id 42 and slug "ink-artist", the link is .../artist/42/ink-artist.
		linkUrl.append(new StringBuilder(String.valueOf(TTLSharedPreference.getMyUserId())).append("/")
				.append(TTLSharedPreference.getUserSlug())
				.toString());
		
		try {			
            Drawable icon_whatsapp = context.getPackageManager().getApplicationIcon("com.whatsapp");
            inviteWhatsapp.setVisibility(View.VISIBLE);
            inviteWhatsapp.setImageDrawable(icon_whatsapp);
        } catch (NameNotFoundException e1) {
           e1.printStackTrace();
        }
	
	try {
        Drawable icon_whatsapp = context.getPackageManager().getApplicationIcon("com.google.android.gm");
        inviteGmail.setVisibility(View.VISIBLE);
        inviteGmail.setImageDrawable(icon_whatsapp);
    } catch (NameNotFoundException e1) {
       e1.printStackTrace();
    }

	try {
        Drawable icon_whatsapp = context.getPackageManager().getApplicationIcon("com.android.mms");
        inviteMsg.setVisibility(View.VISIBLE);
        inviteMsg.setImageDrawable(icon_whatsapp);
    } catch (NameNotFoundException e1) {
       e1.printStackTrace();
    }

		inviteWhatsapp.setOnClickListener(new OnClickListener() {
        @Override
            public void onClick(View view) {
        	 // Shares the invite image together with the text, and setPackage sends it to WhatsApp
        	 // only. The image is passed as an android.resource URI built from the drawable's
        	 // numeric resource id. startActivity is not wrapped, so if no activity can take the
        	 // intent an ActivityNotFoundException ends the click.
        	 Intent share = new Intent(Intent.ACTION_SEND);
             share.setType("image/png");
             Uri imageUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.ic_settings_invite);
             share.putExtra(Intent.EXTRA_STREAM, imageUri);
             share.putExtra(Intent.EXTRA_TEXT, "Invite you to visit my creative portfolio " +linkUrl.toString());
             share.setPackage("com.whatsapp");
         	context.startActivity(share);
          
            }
        }
    );
	

	inviteGmail.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
        	
            // Targets the Gmail compose activity by explicit class name, with subject and body
            // extras; the MIME type "plain/text" is set as written.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("plain/text");
            sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitation to visit my creative portfolio");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi" +"\n"+"I am using Artfolio android app to stay creative. You can visit my creative portfolio here - " +linkUrl.toString()+" "+"and let me know if you like my works."+"\n"+"\n"+"Awaiting your feedback and appreciation."+"\n"+"\n"+"Thanks");
            
             context.startActivity(sendIntent);
        	
          
            }
        }
    );
		
		inviteMsg.setOnClickListener(new OnClickListener() {
		        @Override
		            public void onClick(View view) {
		        	
		        	// The vnd.android-dir/mms-sms type with an sms_body extra opens a messaging
		        	// composer prefilled with the link.
		        	Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		        	smsIntent.setType("vnd.android-dir/mms-sms");
		        	smsIntent.putExtra("sms_body","Invitation to visit my creative portfolio " + linkUrl.toString());
		        	context.startActivity(smsIntent);
		          
		            }
		        }
		    );
		
		// dialog
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);
		final AlertDialog ttlDialog = alertDialogBuilder.create();
		ttlDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	ttlDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		
		
		
		confirmCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ttlDialog.cancel();

			}
		});


		return ttlDialog;
	}

	/**
	 * Callback for showPopupWithSingleEditBox. params carries the Done button first and the dialog
	 * second, which receivers cast back to restore the button and close the dialog.
	 */
	public static interface TextReciever {
		void onTextReceived(String text, Object ... params);
	}

	/**
	 * Shows a titled one-field dialog at once and returns it. Done with non-empty text hides the
	 * keyboard, passes the text to textReciever, then turns the button into a spinner and disables
	 * it; empty text is ignored. Nothing here re-enables the button, so the receiver must do so
	 * through params[0] and close the dialog through params[1].
	 */
	public static AlertDialog showPopupWithSingleEditBox(Context context, String title, String hint, int lines, final TextReciever textReciever) {
		final Context ctx = context;
		LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_edit, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		alertDialogBuilder.setView(popupView);
		final EditText editText = (EditText) popupView.findViewById(R.id.et_edit_text);
		final ImageButton closer = (ImageButton) popupView.findViewById(R.id.dialog_edit_close);
		final ImageButton editDone = (ImageButton) popupView.findViewById(R.id.ibtn_edit_done);
		final TtlTextView tvTitle = (TtlTextView) popupView.findViewById(R.id.ttl_edit_dialog_box_title);
		tvTitle.setText(title);
		editText.setHint(hint);
		editText.setLines(lines);
		
		// alertDialog is captured by the listeners below, so it must stay effectively final.
		AlertDialog alertDialog = alertDialogBuilder.create();

		editDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUtil.hideKeyboard(ctx, editText);
				if (editText.getText()!=null && editText.getText().length() > 0) {
					String messageText = editText.getText().toString();
					// The receiver runs before the spinner is set. A receiver that restores the
					// button straight away would have its image and enabled state overwritten by
					// the next three lines.
					textReciever.onTextReceived(messageText, editDone, alertDialog);
					editDone.setImageResource(R.drawable.spin_animation);
					AnimationDrawable frameAnimation = (AnimationDrawable) editDone.getDrawable();
					frameAnimation.start();
					editDone.setEnabled(false);
				}
			}
		});
		closer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();

			}
		});
		alertDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	alertDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Four-line message box whose text goes to sendMessage for mUserId, together with the Done
	 * button and dialog passed through params.
	 */
	public static void showNewMessagePopup(final Context context, final long mUserId) {
		showPopupWithSingleEditBox(context, "Send Message", "Enter Message", 4, new TextReciever() {
			@Override
			public void onTextReceived(String text, Object ... params) {
				sendMessage(context, text, mUserId, (ImageButton) params[0], (AlertDialog) params[1]);
			}
		});
	}
	
	
	/**
	 * Shows a titled message dialog at once and returns it. message is parsed as HTML, so markup
	 * in it is rendered rather than shown literally.
	 */
	public static AlertDialog showMessageToUser(Context context, String title, String message) {
		final Context ctx = context;
		LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_show_message, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		alertDialogBuilder.setView(popupView);
		final TtlTextView tvMessage = (TtlTextView) popupView.findViewById(R.id.ttltv_show_message);
		final ImageButton closer = (ImageButton) popupView.findViewById(R.id.popup_show_message_close);
		final TtlTextView tvTitle = (TtlTextView) popupView.findViewById(R.id.popup_show_message_title);
		tvTitle.setText(title);
		tvMessage.setText(Html.fromHtml(message));
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		closer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();

			}
		});
		
		alertDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	alertDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Posts the message under call code 26. The callback first restores the button. On failure it
	 * toasts and returns with the dialog still open for a retry; on success it toasts and cancels
	 * the dialog. If restoring the button throws, the dialog also stays open.
	 */
	public static void sendMessage(final Context context, String message, long mUserId, final ImageButton button, final AlertDialog dialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("message", message);
		OAuthProvider.sendPostData(params, WebConstant.getSendMessageEndPoint(mUserId), MessageResponse.class, new DataReceiver() {
			@Override
			public void onDataReceived(Object object, int callCode, boolean success) {
				try {
					button.setEnabled(true);
					button.setImageResource(R.drawable.ic_settings_arrow);
					if (!success) {
						Toast.makeText(context, "Message sending failed", Toast.LENGTH_SHORT).show();
						return;
					} else {
						Toast.makeText(context, "Message Sent", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
                    e.printStackTrace();
                    return;
				}
				try {
					dialog.cancel();
				} catch (Exception e) {}
			}
		}, 26);
		
		// Analytics fire right after sendPostData is called, whatever the result turns out to be.
		// The Activity cast throws for a non-Activity context, and the catch absorbs that along
		// with any tracker failure.
		try {
			TTLAppController.getInstance().getTracker()
					.send(new HitBuilders.EventBuilder().setCategory("messages_send_v2").setAction("SEND").build());
			MainActivity.localyticsSession.tagEvent("messages_send_v2");
			AppIterate.track((Activity)context, "messages_send_v2");
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Shows a feedback dialog at once, with the email prefilled from TTLSharedPreference when one
	 * is stored. Send requires a non-empty message and an address that MyUtil.checkEmail accepts.
	 * An empty message is ignored silently; a bad address gets a toast.
	 */
	public static void showFeedBackDialog(final Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_feedback, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(popupView);
		final EditText etFeedbackMessage = (EditText) popupView.findViewById(R.id.et_feedback_message);
		final EditText etEmail = (EditText) popupView.findViewById(R.id.et_feedback_email);
		String preFilledEmail = TTLSharedPreference.getUserEmail();
		if (preFilledEmail != null) {
			etEmail.setText(preFilledEmail);
		}
		final ImageButton closer = (ImageButton) popupView.findViewById(R.id.popup_feedback_close);
		final ImageButton messageSend = (ImageButton) popupView.findViewById(R.id.ibtn_feedback_send);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		
		closer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		alertDialog.setOnKeyListener(new OnKeyListener() {
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		            if (event.getAction() == KeyEvent.ACTION_UP) {
		            	alertDialog.cancel();   
		            }
		        }
		        return true;
		    }
		});
		
		messageSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUtil.hideKeyboard(alertDialog);
				if (etFeedbackMessage.getText() != null && etFeedbackMessage.getText().length() > 0) {
					String messageText = etFeedbackMessage.getText().toString();
					String email = etEmail.getText().toString();
					if (MyUtil.checkEmail(email)) {
						// sendFeedBack is called before the spinner and disabled state are set, in
						// the same order as in showPopupWithSingleEditBox; its callback re-enables
						// the button.
						sendFeedBack(context, messageText, email, messageSend, alertDialog);
						messageSend.setImageResource(R.drawable.spin_animation);
						AnimationDrawable frameAnimation = (AnimationDrawable) messageSend.getDrawable();
						frameAnimation.start();
						messageSend.setEnabled(false);
					} else {
						Toast.makeText(context, "Please enter proper Email", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		alertDialog.show();
	}


	/**
	 * Posts the feedback, the email, the app version, the Android release string and, when known,
	 * the user's name under call code 53. The callback always restores the button. Only success
	 * closes the dialog and logs "feedback_sent", so after a failure the text stays in place to
	 * resend.
	 */
	private static void sendFeedBack(Context context, String feedbackMessage, String email, ImageButton messageSend, AlertDialog alertDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("feedback", feedbackMessage);
		params.put("email", email);
		// The app version is converted to a string because the form map holds only strings.
		params.put("appVersion", new StringBuilder(String.valueOf(TTLSharedPreference.getAppVersion())).toString());
		params.put("sdkVersion", Build.VERSION.RELEASE);
		String name = TTLAppUtil.getUserName();
		if (name != null)
		params.put("name", name);
		OAuthProvider.sendPostData(params, WebConstant.getSendFeedBackEndPoint(), String.class, new DataReceiver() {
			@Override
			public void onDataReceived(Object object, int callCode, boolean success) {
				messageSend.setEnabled(true);
				messageSend.setImageResource(R.drawable.ic_settings_arrow);
				if (success) {
					Toast.makeText(context, "Feedback Sent", Toast.LENGTH_SHORT).show();
					try { alertDialog.cancel(); } catch (Exception e) {}
					try {	
						AppLog.logSimpleEvent("feedback_sent");
				    } catch (Exception e) { e.printStackTrace(); }
				} else {
					Toast.makeText(context, "Feedback sending failed", Toast.LENGTH_SHORT).show();
				}
			}
		}, 53);
	}
	
	/**
	 * A remark is required; a category must also be chosen or the send tap is ignored.
	 */
	public static void showReportAbusePopup(final Context context, final long postId) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(
				R.layout.dialog_report_abuse, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setView(popupView);

		final RadioGroup radioGroup = (RadioGroup) popupView
				.findViewById(R.id.ll_rb_holder);
		final EditText message = (EditText) popupView
				.findViewById(R.id.et_enter_remark);
		final ImageButton closer = (ImageButton) popupView
				.findViewById(R.id.dialog_report_abuse_close);
		final ImageButton messageSend = (ImageButton) popupView
				.findViewById(R.id.ibtn_report_send);

		final AlertDialog alertDialog = alertDialogBuilder.create();

		messageSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int selectedId = radioGroup.getCheckedRadioButtonId();
				// With no radio button chosen, getCheckedRadioButtonId returns -1, findViewById
				// gives null, and nothing is sent.
				RadioButton radioReportButton = (RadioButton) popupView
						.findViewById(selectedId);
				// The keyboard is hidden on every tap. A send happens only when a category is
				// chosen and the remark is non-empty.
				MyUtil.hideKeyboard(context, message);
				if (radioReportButton != null && message.getText() != null && message.getText().length() > 0) {
					String messageText = message.getText().toString();
					// The chosen radio button's label is sent as the category and mapped to a
					// numeric type by getReportAbuseType, so the label text in the layout decides
					// the type.
					sendAbuseReport(context, (String)radioReportButton.getText(), messageText, postId, messageSend, alertDialog);
					messageSend.setImageResource(R.drawable.spin_animation);
					AnimationDrawable frameAnimation = (AnimationDrawable) messageSend
							.getDrawable();
					frameAnimation.start();
					messageSend.setEnabled(false);
				}
			}
		});
		closer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();

			}
		});
		alertDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						alertDialog.cancel();

					}
				}
				return true;

			}

		});
		alertDialog.show();
	}

	/**
	 * Posts the remark and mapped type for postId under call code 55. On success it toasts,
	 * cancels the report dialog and opens a thank-you message through showMessageToUser. On
	 * failure the dialog stays open with the button re-enabled. Analytics then tag the raw
	 * category label, whatever the result.
	 */
	private static void sendAbuseReport(final Context context, String reportCat, String messageText, long postId, final ImageButton button, final Dialog dialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("remark", messageText);
		params.put("type", getReportAbuseType(reportCat));
		OAuthProvider.sendPostData(params, WebConstant.getReportAbuseEndPoint(postId), String.class, new DataReceiver() {
			@Override
			public void onDataReceived(Object object, int callCode, boolean success) {
				button.setEnabled(true);
				button.setImageResource(R.drawable.ic_settings_arrow);
				if (success) {
					try {
						Toast.makeText(context, "Reporting success", Toast.LENGTH_SHORT).show();
						dialog.cancel();
						showMessageToUser(context, "Report Submitted", "Thank you for reporting. We appreciate your concern to keep Artfolio plagiarism and spam free. We will verify your report and will take appropriate action.");
					} catch (Exception e) { e.printStackTrace(); }
				} else {
					Toast.makeText(context, "Reporting failed ", Toast.LENGTH_SHORT).show();
				}
			}
		}, 55);
		
		try {
			TTLAppController.getInstance().getTracker()
					.send(new HitBuilders.EventBuilder().setCategory("report_abuse_v2").setAction(reportCat).build());
			Map<String, String> values = new HashMap<String, String>();
			values.put("ablogin_type_v3", TTLSharedPreference.getUserType());
			values.put("Type", reportCat);
			MainActivity.localyticsSession.tagEvent("report_abuse_v2", values);
			JSONObject log = new JSONObject();
			log.put("ablogin_type_v3", TTLSharedPreference.getUserType());
			log.put("Type", reportCat);
		    AppIterate.track((Activity)context, "report_abuse_v2", log);
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * String.matches is a whole-string, case-sensitive regex match. "Plagiarism" gives "0", "Spam"
	 * gives "1", "Vulgar" gives "2", and anything else, such as "spam" or "Spam " with a trailing
	 * space, gives "3".
	 */
	private static String getReportAbuseType(String reportCat) {
		return reportCat.matches("Plagiarism") ? "0" : reportCat.matches("Spam") ? "1" : reportCat.matches("Vulgar") ? "2" : "3";
	}
	
	/**
	 * Shows a titled WebView dialog at once and loads url in it. The WebViewClient loads every
	 * followed link in the same view and returns true, so navigation stays inside the dialog
	 * instead of opening a browser.
	 */
	public static void showWebToUser(Context context, String title, String url) {
		final Context ctx = context;
		LayoutInflater layoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.dialog_webview, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ctx);
		alertDialogBuilder.setView(popupView);
		final ImageButton closer = (ImageButton) popupView
				.findViewById(R.id.dialog_web_close);
		final TtlTextView tvTitle = (TtlTextView) popupView
				.findViewById(R.id.dialog_web_title);
		final WebView wbView = (WebView) popupView.findViewById(R.id.dialog_web_url);

		tvTitle.setText(title);

		wbView.loadUrl(url);
		wbView.requestFocus(View.FOCUS_DOWN);
		wbView.setWebViewClient(new WebViewClient() {  
	          @Override
	          public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	           view.loadUrl(url);  
	           return true;  
	    }  
	});    
		
		final AlertDialog alertDialog = alertDialogBuilder.create();
		closer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();

			}
		});
		alertDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						alertDialog.cancel();

					}
				}
				return true;

			}

		});
		alertDialog.show();
	}

	/**
	 * Alias of showMessageToUser, with the same title and HTML message handling.
	 */
	public static AlertDialog showOopsMessage(Context context, String title, String message) {
		return showMessageToUser(context, title, message);
	}

	/**
	 * Shows a one-line box and creates a portfolio named by the entered text, with a fixed
	 * description and permissionType "2", under call code WebConstant.CREATE_PORTFOLIO. Failure
	 * toasts and restores the button, leaving the dialog open. Success adds an accepted portfolio
	 * to PortfolioUtil.portfolios and closes the dialog.
	 */
	public static AlertDialog showCreatePortfolioDialog(final Context context, final Portfolio portfolio) {
		return showPopupWithSingleEditBox(context, "Create Portfolio", "enter portfolio name", 1, new TextReciever() {
			@Override
			public void onTextReceived(String text, Object ... params) {
				final ImageButton imageButton = (ImageButton) params[0];
				final AlertDialog dialog = (AlertDialog) params[1];
				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("portfolioName", text);
				postParams.put("description", "dummyDescription");
				postParams.put("permissionType", "2");
				OAuthProvider.sendPostData(postParams, WebConstant.getCreatePortfolioEndPoint(context), Portfolio.class, new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						if (!success) {
							Toast.makeText(context, R.string.unable_to_create_portfolio, Toast.LENGTH_LONG).show();	
							try { imageButton.setEnabled(true); } catch (Exception e) {}
							try { imageButton.setImageResource(R.drawable.ic_settings_arrow); } catch (Exception e) {}
						} else {
							Portfolio portfolio = (Portfolio) object;
							// A negative id marks a server-side refusal, and the portfolio name
							// then carries the message shown.
							if (null != portfolio && portfolio.portfolioId < 0) {
								Toast.makeText(context, portfolio.portfolioTitle, Toast.LENGTH_LONG).show();
							} else if (null != portfolio) {
								PortfolioUtil.portfolios.add(portfolio);
							}
							// The dialog closes on every success, including a refusal with a
							// negative id, so a refused name must be typed again in a new dialog.
							try { dialog.cancel(); } catch (Exception e) {}
						}
					}
				}, WebConstant.CREATE_PORTFOLIO);
			}
		});
	}

	
	/**
	 * Shows a two-choice confirmation at once. Each choice cancels the dialog before calling
	 * onExit or onStay. Back release cancels without calling either, so a listener that must hear
	 * every outcome cannot rely on these two alone.
	 */
	public static void exitDialogConfirmation(Context context, String title, String exitText, String stayText, final OnExitListener listener) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_exit_confirmation, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(popupView);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		TextView ttltvTitle = (TextView) popupView.findViewById(R.id.tv_exit_title);
		ttltvTitle.setText(title);
		TtlTextView ttltvExit = (TtlTextView) popupView.findViewById(R.id.ttltv_confirm_exit);
		ttltvExit.setText(exitText);
		TtlTextView ttltvStay = (TtlTextView) popupView.findViewById(R.id.ttltv_discard_exit);
		ttltvStay.setText(stayText);
		
		ttltvExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				listener.onExit();
			}
		});

		ttltvStay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				listener.onStay();
			}
		});
		
		alertDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	alertDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		alertDialog.show();
	}


	/**
	 * Shows a tag entry dialog for postId. A typed word is moved into filledTag as a #tag when it
	 * is followed by a space or newline. Send splits filledTag on # and posts the cleaned list,
	 * closing the dialog without waiting for the answer.
	 */
	public static void showAddTagPopup(final Context context, long postId) {
	        LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View popupView = li.inflate(R.layout.popup_add_tag, null);
			final EditText tag = (EditText) popupView.findViewById(R.id.et_tag);
			final TextView confirmCancel = (TextView) popupView.findViewById(R.id.tv_confirm_exit);
			final TextView filledTag = (TextView) popupView.findViewById(R.id.tv_filled_tag);
			final TextView send = (TextView) popupView.findViewById(R.id.tv_send);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setView(popupView);

			final AlertDialog ttlDialog = alertDialogBuilder.create();
			ttlDialog.setOnKeyListener(new OnKeyListener()
			{
			    @Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			    {
			        if (keyCode == KeyEvent.KEYCODE_BACK)
			        {
			            if (event.getAction() == KeyEvent.ACTION_UP)
			            {
			            	ttlDialog.cancel();
			            }
			        }
			        return true;
			   
			    }

			});
			
			tag.addTextChangedListener(new TextWatcher() {
				   public void  afterTextChanged(Editable s) {
					   
				   }
				   
				   public void  beforeTextChanged(CharSequence s,
						   						int start, int count, int after) {
				   }
				   
				   public void  onTextChanged(CharSequence s, int start,
						   					int before,int count) {
					   
					   // count is 0 for deletions and for the clearing setText("") below, which
					   // re-enters this watcher. Skipping those calls keeps the nested call from
					   // reading characters of an empty string.
					   if (count==0){}
					   else{
						   char last = s.charAt(s.length()-1);
						   char first = s.charAt(0);
						   // A word is committed only when it is longer than 2 characters
						   // including its separator. Typing "art " appends " #art " to filledTag;
						   // "#art " appends " #art " as is; "a " stays in the box. The separator
						   // stays inside the appended text.
						   if (' ' == last && s.length()>2){
							   if(first == '#'){
						   filledTag.setText(filledTag.getText().toString().concat(" "+s));     
						   }else filledTag.setText(filledTag.getText().toString().concat(" #"+s));
							   tag.setText("");
						   tag.setHint("");
						   }
						   
						   // Same commit rule for Enter, so a newline ends a tag just as a space
						   // does.
						   if ('\n' == last && s.length()>2){
							   if(first == '#'){
							   filledTag.setText(filledTag.getText().toString().concat(" "+s));     
							   }else filledTag.setText(filledTag.getText().toString().concat(" #"+s));
								   tag.setText("");
							   tag.setHint("");
						   }
						   
						   // Uses the first character read before any clearing above, so after a
						   // commit the now-empty box keeps the colour of the word just moved.
						   if('#' == first)
						   tag.setTextColor(context.getResources().getColor(R.color.user_name));
						   else tag.setTextColor(context.getResources().getColor(R.color.black));
						   }
				   }
				   });
			
			// Copied to a final local for the anonymous listener, since postId is not a final
			// parameter.
			final long postIds= postId;
			send.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					ArrayList<String> taging = new ArrayList<String>();
					String test = filledTag.getText().toString();
					try {
							// Splitting " #art #oil_paint " on # gives " ", "art " and "oil_paint
							// ". The lone space is dropped by the length check, and the others
							// become "art" and "oilpaint" once spaces, newlines, @ and _ are
							// removed. Text still in the entry box, not yet committed, is not
							// sent.
							for (final String subStr : test.split("#")) {
								if(subStr.length()>1)
								{
									String strng = subStr.replace(" ", "").replace("\n", "").replace("@", "").replace("_", "");
									taging.add(strng);
								}
								
							}
	                    }catch(Exception e)
	                    {
	                    	e.printStackTrace();
	                    }
					
			// The whole tag list goes in as a single map value, so sendPostData receives a map of
			// lists rather than of strings.
			HashMap<String, ArrayList<String>> params = new HashMap<String, ArrayList<String>>();			
		    params.put("tagString", taging);
            OAuthProvider.sendPostData(params, WebConstant.getTagUrl(postIds), String.class, new DataReceiver(){
					@Override
					public void onDataReceived(Object object, int callCode,
								boolean success) {
						if(success) {
			                Toast toast = Toast.makeText(context, "Tagged", Toast.LENGTH_SHORT);
			                toast.show();
						 } else {
								Toast toast = Toast.makeText(context, "Unable to tag", Toast.LENGTH_LONG);
			                    toast.show();
			}
		}
	}, WebConstant.ADD_TAG);
              
              // The dialog closes right after the request is made; the "Tagged" or "Unable to tag"
              // toast comes later from the callback.
              ttlDialog.cancel();}
		});
			
			
			confirmCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ttlDialog.cancel();

				}
			});
			
			
	ttlDialog.show();
		
	}
	
	/**
	 * Returns an unshown dialog showing a text post's title and its inspiration text rendered as
	 * HTML.
	 */
	public static AlertDialog getTextPostDialog(final Context context, final MyFeed feed) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup_textbox,
				null);
		final ImageView confirmCancel = (ImageView) popupView.findViewById(R.id.btn_close);
		final TextView textpost = (TextView) popupView.findViewById(R.id.tv_text_post);
		final TextView postTitle = (TextView) popupView.findViewById(R.id.head_text);
		
		postTitle.setText(feed.getPostTitle());
		textpost.setText(Html.fromHtml(feed.getInspiration()));
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(popupView);

		final AlertDialog ttlDialog =alertDialogBuilder.create();
		ttlDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	ttlDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
		
		confirmCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ttlDialog.cancel();

			}
		});
		
		return ttlDialog;
	}

	/**
	 * Shows and returns a comment dialog for a MyFeed post. A new adapter and
	 * EndlessActivityStreamLoader are made on each call for the post id parsed from
	 * feed.getPostId(), which must be numeric. The first page is requested at once; the list,
	 * footer and scroll paging are bound afterwards. A posted comment is inserted locally at the
	 * top, and the activity count in tvComment goes up by one.
	 */
	public static Dialog showNewCommentDialogBox(Context ctx, MyFeed feed, final TextView tvComment) {
		LayoutInflater li = LayoutInflater.from(ctx);
		View promptsView = li.inflate(R.layout.dialogbox_comment, null);
		final ListView commentListView = (ListView) promptsView.findViewById(R.id.lv_post_comments);
        final ImageButton closer = (ImageButton) promptsView.findViewById(R.id.dialog_comments_list_close);
        final TtlTextView tvTitle = (TtlTextView) promptsView.findViewById(R.id.dialog_title_comment);
        
        ArrayList<ActivityStream> cmnts = new ArrayList<ActivityStream>();
        ActivityStreamAdapter activityStreams = new ActivityStreamAdapter(ctx, cmnts);
        
        final EndlessActivityStreamLoader commentLoader = new EndlessActivityStreamLoader(Long.parseLong(feed.getPostId()), activityStreams);
        
        // The loader gets the whole dialog view, separately from the list and footer assigned
        // below.
        commentLoader.mainCommentBoxView = promptsView;
        
        commentLoader.loadData();
      
        // Every branch, including a parse failure, shows R.string.comments.
        try {
        	if (Long.parseLong(feed.getNumOpinions()) > 0)
        		tvTitle.setText(R.string.comments);
        	else tvTitle.setText(R.string.comments);
        } catch (Exception e) { tvTitle.setText(R.string.comments); }
        
        final ImageButton commentSend = (ImageButton) promptsView.findViewById(R.id.ibtn_comments_send);
        
        commentLoader.endlessListView = commentListView;
        
        commentLoader.footerView = li.inflate(R.layout.progress_bar_animation, null);
        commentLoader.setFooterView();

		commentListView.setAdapter(activityStreams);
		commentListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// check if its time to load more data
				if (MyUtil.shouldRequestNextPage(firstVisibleItem, visibleItemCount, totalItemCount, false)) {
					commentLoader.loadMoreData();
				}
			}
		});
		
        
        // create alert dialog
        final Dialog alertDialog = new Dialog(ctx, R.style.CommentDialog);
        // A plain Dialog styled by R.style.CommentDialog is used here rather than
        // AlertDialog.Builder, with the inflated view as its whole content.
        alertDialog.setContentView(promptsView);
 
		final EditText userInput = (EditText) promptsView
                .findViewById(R.id.et_enter_comment);
		
		
		commentSend.setOnClickListener(new OnClickListener() {
 
            @Override
            public void onClick(View v) {
				// check if comment detail is given or not
				MyUtil.hideKeyboard(ctx, userInput);
				final String comment = userInput.getText().toString();
				// Only empty text is rejected; whitespace-only text is sent.
				if (TextUtils.isEmpty(comment)) {
					return;
				}
				// While the request runs the button shows a spinner and is disabled, so the same
				// text cannot be sent twice.
				commentSend.setImageResource(R.drawable.spin_animation);
				((AnimationDrawable) commentSend.getDrawable()).start();
				commentSend.setEnabled(false);
				// Call code 12 is passed, with the comment text as the last argument. The captured
				// final comment is what the local entry shows, whatever the box holds later.
				WebClosedApiCall.addComment(Long.parseLong(feed.getPostId()), CommentResponse.class, 12, new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						// Re-enabled first so a failure never leaves the button stuck.
						commentSend.setEnabled(true);
						commentSend.setImageResource(R.drawable.ic_comment_post);
						// The empty-list label is hidden on any answer, success or failure.
						promptsView.findViewById(R.id.et_comments_not_found).setVisibility(View.INVISIBLE);
						if (success) {
							try {
								userInput.setText("");
								// The new comment is built locally from the stored user details
								// and inserted at position 0, so it shows at the top without a
								// reload. actionId is filled only when the answer is a
								// CommentResponse.
								ActivityStream ast = new ActivityStream();
								ast.actionDetail.commentText = comment;
								ast.actionDetail.commentSmiley = "comment";
								ast.action = "comment";
								if (object instanceof CommentResponse) {
									ast.actionDetail.actionId = ((CommentResponse) object).getCommentId();
								}
								ast.actor.firstName = TTLSharedPreference.getUserFirstName();
								ast.actor.lastName = TTLSharedPreference.getUserLastName();
								ast.actor.userThumb = TTLSharedPreference.getUserThumb();
								ast.actor.userId = TTLSharedPreference.getMyUserId();
								ast.actor.profileUrl = TTLSharedPreference.getUserWebsiteURL();
								ast.actor.userSlug = TTLSharedPreference.getUserSlug();
								ast.actionDetail.actionTimestamp = "Just Now";
								activityStreams.insert(ast, 0);
								activityStreams.notifyDataSetChanged();
								// set comments: the row's label shows the activity count
								if (tvComment != null && feed.getNumActivities() != null) {
									// The count is kept as a string, so "7" becomes "8". A
									// non-numeric value throws, and the catch skips the label
									// after the row has already been inserted.
									feed.setNumActivities(Long.toString(Long.parseLong(feed.getNumActivities()) + 1));
									tvComment.setText(feed.getNumActivities());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								Toast.makeText(ctx, "Comment Successful", Toast.LENGTH_LONG).show();
								Tracker t = TTLAppController.getInstance().getTracker();
								t.send(new HitBuilders.EventBuilder().setCategory("comment_v2").setAction("POST").build());
								Map<String, String> values = new HashMap<String, String>();
								values.put("ablogin_type_v3", TTLSharedPreference.getUserType());
								MainActivity.localyticsSession.tagEvent("comment_posted_successfully_v2", values);
								JSONObject log = new JSONObject();
								log.put("ablogin_type_v3", TTLSharedPreference.getUserType());
								AppIterate.track(MainActivity.context, "comment_posted_successfully_v2", log);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (object instanceof String && ((String) object).contains("duplicateComment")) {
							// A failed call whose answer is a String containing "duplicateComment"
							// gets this toast; every other failure gets the generic one.
							Toast.makeText(ctx, "Duplicate Comment", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ctx, "Comment Failed", Toast.LENGTH_LONG).show();
						}
					}
				}, comment);
            }
        });
		
        closer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
        alertDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	alertDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
        // The window animation is set before show() so that it applies when the dialog first
        // appears.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        
        // show it
        alertDialog.show();
        
        // A VIEW event is recorded each time the dialog opens; tracker failures are only printed.
        try {
    		// report to analytics
    		Tracker t = TTLAppController.getInstance().getTracker();
    		t.send(new HitBuilders.EventBuilder().setCategory("comment_v2").setAction("VIEW").build());
    		MainActivity.localyticsSession.tagEvent("comment_clicked_v2");
			AppIterate.track(MainActivity.context, "comment_clicked_v2");
        } catch (Exception e) {e.printStackTrace();}
        return alertDialog;
	}
	
	/**
	 * Same flow as showNewCommentDialogBox, but for a Feed. The id comes as a number from
	 * feed.getId(), and a posted comment increments numOpinions rather than the activity count.
	 */
	public static Dialog showCommentDialogBox(Context ctx, Feed feed, final TtlTextView tvComment) {
		LayoutInflater li = LayoutInflater.from(ctx);
		View promptsView = li.inflate(R.layout.dialogbox_comment, null);
		final ListView commentListView = (ListView) promptsView.findViewById(R.id.lv_post_comments);
        final ImageButton closer = (ImageButton) promptsView.findViewById(R.id.dialog_comments_list_close);
        final TtlTextView tvTitle = (TtlTextView) promptsView.findViewById(R.id.dialog_title_comment);
        
        ArrayList<ActivityStream> cmnts = new ArrayList<ActivityStream>();
        ActivityStreamAdapter activityStreams = new ActivityStreamAdapter(ctx, cmnts);
        
        final EndlessActivityStreamLoader commentLoader = new EndlessActivityStreamLoader(feed.getId(), activityStreams);
        
        commentLoader.mainCommentBoxView = promptsView;
        
        commentLoader.loadData();
      
        try {
        	// getNumOpinions is compared after unboxing, so a null count throws and the catch
        	// shows the same title.
        	if (feed.getNumOpinions() > 0)
        		tvTitle.setText(R.string.comments);
        	else tvTitle.setText(R.string.comments);
        } catch (Exception e) { tvTitle.setText(R.string.comments); }
        
        final ImageButton commentSend = (ImageButton) promptsView.findViewById(R.id.ibtn_comments_send);
        
        commentLoader.endlessListView = commentListView;
        
        commentLoader.footerView = li.inflate(R.layout.progress_bar_animation, null);
        commentLoader.setFooterView();

		commentListView.setAdapter(activityStreams);
		commentListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// check if its time to load more data
				if (MyUtil.shouldRequestNextPage(firstVisibleItem, visibleItemCount, totalItemCount, false)) {
					commentLoader.loadMoreData();
				}
			}
		});
		
        
        // create alert dialog
        final Dialog alertDialog = new Dialog(ctx, R.style.CommentDialog);
        alertDialog.setContentView(promptsView);
 
		final EditText userInput = (EditText) promptsView
                .findViewById(R.id.et_enter_comment);
		
		
		commentSend.setOnClickListener(new OnClickListener() {
 
            @Override
            public void onClick(View v) {
				// check if comment detail is given or not
				MyUtil.hideKeyboard(ctx, userInput);
				final String comment = userInput.getText().toString();
				// Only empty text is rejected; whitespace-only text is sent.
				if (TextUtils.isEmpty(comment)) {
					return;
				}
				commentSend.setImageResource(R.drawable.spin_animation);
				((AnimationDrawable) commentSend.getDrawable()).start();
				commentSend.setEnabled(false);
				WebClosedApiCall.addComment(feed.getId(), CommentResponse.class, 12, new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						// Re-enabled first so a failure never leaves the button stuck.
						commentSend.setEnabled(true);
						commentSend.setImageResource(R.drawable.ic_comment_post);
						promptsView.findViewById(R.id.et_comments_not_found).setVisibility(View.INVISIBLE);
						if (success) {
							try {
								userInput.setText("");
								ActivityStream ast = new ActivityStream();
								ast.actionDetail.commentText = comment;
								ast.actionDetail.commentSmiley = "comment";
								ast.action = "comment";
								if (object instanceof CommentResponse) {
									ast.actionDetail.actionId = ((CommentResponse) object).getCommentId();
								}
								ast.actor.firstName = TTLSharedPreference.getUserFirstName();
								ast.actor.lastName = TTLSharedPreference.getUserLastName();
								ast.actor.userThumb = TTLSharedPreference.getUserThumb();
								ast.actor.userId = TTLSharedPreference.getMyUserId();
								ast.actor.profileUrl = TTLSharedPreference.getUserWebsiteURL();
								ast.actor.userSlug = TTLSharedPreference.getUserSlug();
								ast.actionDetail.actionTimestamp = "Just Now";
								activityStreams.insert(ast, 0);
								activityStreams.notifyDataSetChanged();
								// set comments
								if (tvComment != null) {
									// A null count is treated as 0, so the first comment shows 1.
									if (feed.getNumOpinions() == null) {
										feed.setNumOpinions(0L);
									}
									// With a count of 3, the label becomes "4".
									feed.setNumOpinions(feed.getNumOpinions() + 1);
									tvComment.setText("" + feed.getNumOpinions());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								Toast.makeText(ctx, "Comment Successful", Toast.LENGTH_LONG).show();
								Tracker t = TTLAppController.getInstance().getTracker();
								t.send(new HitBuilders.EventBuilder().setCategory("comment_v2").setAction("POST").build());
								Map<String, String> values = new HashMap<String, String>();
								values.put("ablogin_type_v3", TTLSharedPreference.getUserType());
								MainActivity.localyticsSession.tagEvent("comment_posted_successfully_v2", values);
								JSONObject log = new JSONObject();
								log.put("ablogin_type_v3", TTLSharedPreference.getUserType());
								AppIterate.track(MainActivity.context, "comment_posted_successfully_v2", log);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (object instanceof String && ((String) object).contains("duplicateComment")) {
							Toast.makeText(ctx, "Duplicate Comment", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ctx, "Comment Failed", Toast.LENGTH_LONG).show();
						}
					}
				}, comment);
            }
        });
		
        closer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
        alertDialog.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		            if (event.getAction() == KeyEvent.ACTION_UP)
		            {
		            	alertDialog.cancel();
		            }
		        }
		        return true;
		   
		    }

		});
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        
        // show it
        alertDialog.show();
        
        try {
    		// report to analytics
    		Tracker t = TTLAppController.getInstance().getTracker();
    		t.send(new HitBuilders.EventBuilder().setCategory("comment_v2").setAction("VIEW").build());
			MainActivity.localyticsSession.tagEvent("comment_clicked_v2");
			AppIterate.track(MainActivity.context, "comment_clicked_v2");
        } catch (Exception e) {e.printStackTrace();}
        return alertDialog;
	}

	
}
