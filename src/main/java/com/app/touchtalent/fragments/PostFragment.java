/*
 * Loads one post, chosen by an id passed in the fragment arguments, and shows it as a single row
 * in a list. onCreate reads the id and title, and onCreateView builds the endpoint URL from the
 * id, sets up the list and adapter, and starts the request. The response listener parses the JSON
 * object into a PostData with its artist and opinion flags, appends it to the list the adapter
 * holds, and tells the adapter to redraw. The progress bar is the list's empty view, so it shows
 * until the row arrives or an error hides it.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.PostAdapter;
import com.app.touchtalent.postdata.Artist;
import com.app.touchtalent.postdata.OpinionList;
import com.app.touchtalent.postdata.PostData;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webtrek.WebConstant;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFragment extends TTLFragment{

	private PostAdapter listAdapter;
	private ListView listView;
	/**
	 * Stays 0 when no arguments are passed, and Bundle.getLong also returns 0 for a missing key,
	 * so the URL is then built for id 0.
	 */
	long postId=0;
	/**
	 * Null means no title was passed, and the action bar then falls back to "Post".
	 */
	String title=null;

	private List<PostData> postData;
	private String URL_POST;
	CircularProgressBar progressBarCircular;
	public PostFragment(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		if(bundle!=null){
			try{
				postId = bundle.getLong("post_id");
				title = bundle.getString("pageTitle");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.i("hey rowan 1");
		if(title!=null){
			((MainActivity)getActivity()).setActionBarTitle(title);
		}else{
			((MainActivity)getActivity()).setActionBarTitle("Post");
		}
		// Built here rather than in onCreate, after postId has been read; the same string is the
		// cache key checked below.
		URL_POST = WebConstant.getPostWithATEndPoint(postId);


		View v = inflater.inflate(R.layout.fragment_post, container,false);


		listView = (ListView) v.findViewById(R.id.list);
		progressBarCircular = (CircularProgressBar)v.findViewById(R.id.progressBarCircular);
		listView.setEmptyView(progressBarCircular);

		// A fresh list is made on each view creation, so a recreated view starts empty and is
		// refilled by the new request.
		postData = new ArrayList<PostData>();

		listAdapter = new PostAdapter((MainActivity) getActivity(), postData);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@SuppressWarnings("unused")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				final int lastItem = firstVisibleItem + visibleItemCount; 
			}
		});


		Cache cache = TTLAppController.getInstance().getRequestQueue().getCache();
		Cache.Entry entry = cache.get(URL_POST);
		// The request is skipped only when the queue holds a cache entry for this URL and the
		// device is offline; in every other case, including cached and online, the post is fetched
		// again.
		if (entry != null && !MyUtil.isInternetConnected(getActivity())) {
			AppLog.i("hey rowan cache");
			try {
				String data = new String(entry.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			makeJsonObjectRequest();
		}

		listView.setAdapter(listAdapter);

		AppLog.i("hey rowan 2");

		return v;
	}

	/**
	 * Making json object request
	 * */
	private void makeJsonObjectRequest() {


		AppLog.i("hey rowan making api call");
		
		// A GET with no body; Volley parses the reply as one JSON object and calls one of the two
		// listeners below.
		JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
				URL_POST, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							// Parsing json
							try {
								AppLog.i("hey rowan 4" + response.toString());
								// A missing or mistyped key makes parseJsonPost throw before
								// anything is added, so the list stays empty and the progress bar
								// keeps showing.
								parseJsonPost(response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppLog.i("hey rowan 5 error"+error.toString());
						// Hiding the empty view stops the spinner; the list has no rows, so only
						// the toast tells the user what happened.
						progressBarCircular.setVisibility(View.GONE);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "Could not load post", Toast.LENGTH_SHORT).show();
						}
					}
				});

		// Adding request to request queue
		TTLAppController.getInstance().addToRequestQueue(jsonReq);

	}

	/*
	 * This method will change response into a PostData item.
	 * */

	private void parseJsonPost(JSONObject response) throws JSONException {

		PostData content = new PostData();
		// Every key is required: getBoolean and getString throw JSONException when a key is
		// absent, so one missing field drops the whole post.
		content.setIfFavourite(response.getBoolean("ifFavourite"));
		content.setInspiration(response.getString("inspiration"));
		content.setNumBroadcasts(response.getString("numBroadcasts"));
		content.setNumFavourites(response.getString("numFavourites"));
		content.setNumFriendTags(response.getString("numFriendTags"));
		content.setNumOpinions(response.getString("numOpinions"));
		content.setNumActivities(response.getString("numActivities"));
		content.setNumViews(response.getString("numViews"));
		content.setPostFullImg(response.getString("postFullImg"));
		content.setPostSmallImg(response.getString("postSmallImg"));
		content.setPostOriginalImg(response.getString("postOriginalImg"));
		content.setPostId(response.getString("postId"));
		content.setPostMedia(response.getString("postMedia"));
		content.setPostTitle(response.getString("postTitle"));
		content.setPostUrl(response.getString("postUrl"));
		content.setYoutubeId(response.getString("youtubeId"));



		JSONObject jsonArtist = response.getJSONObject("artist");

		Artist artist = new Artist();
		artist.setFirstName(jsonArtist.getString("firstName"));
		artist.setLastName(jsonArtist.getString("lastName"));
		artist.setIfFollowing(jsonArtist.getBoolean("ifFollowing"));
		artist.setUserId(jsonArtist.getString("userId"));
		artist.setUserPic(jsonArtist.getString("userPic"));
		artist.setUserThumb(jsonArtist.getString("userThumb"));

		content.setArtist(artist);


		// Each opinion flag is read as a boolean, so a missing or non-boolean value also throws
		// and nothing is added.
		JSONObject jsonOpinion = response.getJSONObject("opinionList");
		OpinionList opinionList = new OpinionList();
		opinionList.setAwesome(jsonOpinion.getBoolean("awesome"));
		opinionList.setHatsoff(jsonOpinion.getBoolean("hatsoff"));
		opinionList.setLove(jsonOpinion.getBoolean("love"));
		opinionList.setRock(jsonOpinion.getBoolean("rock"));
		opinionList.setSalute(jsonOpinion.getBoolean("salute"));


		content.setOpinionList(opinionList);
		// Added only after every field has parsed, so the list never holds a half-filled post.
		postData.add(content);


		// The adapter holds this same list, so this call makes the new row appear and the empty
		// view hide.
		listAdapter.notifyDataSetChanged();
	}


}
