// Stand-in for the app's server (part of localserver): the JSON shapes of its answers, built from
// State as seen by one viewer (null when the token is an open one). Field names follow the app's
// webobject classes (Jackson) and the keys its Gson/org.json parsers read.
package localserver;

import localserver.State.Activity;
import localserver.State.Comment;
import localserver.State.Exhibition;
import localserver.State.Notice;
import localserver.State.Portfolio;
import localserver.State.Post;
import localserver.State.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class Views {

	static final String IMG = "http://app-host.example/img/";
	private static final SimpleDateFormat DATE = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss Z", Locale.US);

	static {
		DATE.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	static synchronized String date(long time) {
		return DATE.format(new Date(time));
	}

	/** A JSON object from name, value pairs, in that order. */
	static Map<String, Object> m(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	static String postImage(Post p, String size) {
		return p.fileId != null ? IMG + "upload/" + p.fileId : IMG + "post/" + p.id + "/" + size + ".png";
	}

	static String userImage(User u, String size) {
		return u.pic != null ? IMG + "upload/" + u.pic : IMG + "user/" + u.id + "/" + size + ".png";
	}

	static String profileUrl(User u) {
		return "http://www.artfolio.example/artist/" + u.id + "/" + u.slug;
	}

	static String postUrl(Post p) {
		return "http://artshare.example/art/" + p.slug + "-" + p.id;
	}

	static String name(User u) {
		return u.firstName + " " + u.lastName;
	}

	static boolean favourite(State s, Post p, User viewer) {
		return viewer != null && State.link(s.favourites, viewer.id, p.id, null) != null;
	}

	/** webobject.Feed: a post with its author's fields flat, the author also as "interactor". */
	static Map<String, Object> feed(State s, Post p, User viewer) {
		User u = s.user(p.userId);
		return m("postId", p.id, "postTitle", p.title, "postSlug", p.slug, "postCategory", p.category,
				"postSmallImg", postImage(p, "small"), "postFullImg", postImage(p, "full"), "postThumbImg", postImage(p, "thumb"),
				"inspiration", p.text, "ifFavourite", favourite(s, p, viewer), "numViews", p.views,
				"numOpinions", s.commentCount(p.id), "postScore", s.score(p), "postPrice", 0, "postMedia", p.media,
				"userId", u.id, "firstName", u.firstName, "lastName", u.lastName, "userSlug", u.slug,
				"profileUrl", profileUrl(u), "userLocation", u.location, "numFollowers", State.count(s.follows, -1, u.id),
				"ifFollowing", s.following(viewer, u.id), "postUrl", postUrl(p), "postedTime", date(p.time),
				"exhibitionId", p.exhibitionId, "type", "newpost", "subtype", viewer != null && viewer.id == p.userId ? "selfCreation" : "newCreation",
				"totalInteractorCount", s.popularity(p) + s.commentCount(p.id),
				"numFavourites", State.count(s.favourites, -1, p.id), "opinionList", opinionList(s, p, viewer),
				"interactor", m("id", p.id, "userName", name(u), "userId", "" + u.id, "userThumb", userImage(u, "thumb"),
						"userPic", userImage(u, "pic"), "userSlug", u.slug, "profileUrl", profileUrl(u)));
	}

	static List<Object> feeds(State s, List<Post> posts, User viewer) {
		List<Object> list = new ArrayList<Object>();
		for (Post p : posts)
			list.add(feed(s, p, viewer));
		return list;
	}

	/** webobject.FeedDetail: the feed plus its editors' pick id (-1 when none) and its portfolio. */
	static Map<String, Object> feedDetail(State s, Post p, User viewer, long pickId) {
		Map<String, Object> detail = feed(s, p, viewer);
		detail.put("editors_pick_id", pickId);
		detail.put("editorsPick", m("editors_pick_id", pickId));
		detail.put("portfolio", portfolio(s, s.portfolio(p.portfolioId)));
		return detail;
	}

	/** Which opinions the viewer has given on the post (postdata.OpinionList). */
	static Map<String, Object> opinionList(State s, Post p, User viewer) {
		Map<String, Object> opinions = m();
		for (String name : State.OPINIONS)
			opinions.put(name, viewer != null && State.link(s.opinions, viewer.id, p.id, name) != null);
		return opinions;
	}

	/** The post as the plainly parsed screens read it (myfeeddata.MyFeed, postdata.PostData). */
	static Map<String, Object> myFeed(State s, Post p, User viewer) {
		User u = s.user(p.userId);
		Map<String, Object> person = m("userId", "" + u.id, "firstName", u.firstName, "lastName", u.lastName,
				"userPic", userImage(u, "pic"), "userThumb", userImage(u, "thumb"), "ifFollowing", s.following(viewer, u.id));
		Map<String, Object> opinions = opinionList(s, p, viewer);
		return m("postId", "" + p.id, "postTitle", p.title, "postUrl", postUrl(p), "postSlug", p.slug,
				"postFullImg", postImage(p, "full"), "postSmallImg", postImage(p, "small"), "postOriginalImg", postImage(p, "full"),
				"postSmallWidth", 360, "postSmallHeight", 480, "postMedia", "" + p.media, "youtubeId", p.youtubeId,
				"inspiration", p.text, "ifFavourite", favourite(s, p, viewer),
				"numActivities", "" + s.activityCount(p.id, null), "numFavourites", "" + State.count(s.favourites, -1, p.id),
				"numOpinions", "" + s.commentCount(p.id), "numBroadcasts", "" + s.activityCount(p.id, "broadcast"),
				"numFriendTags", "" + s.activityCount(p.id, "mention"), "numViews", "" + p.views,
				"opinionCount", State.count(s.opinions, -1, p.id), "type", "newpost", "subtype", viewer != null && viewer.id == p.userId ? "selfCreation" : "newCreation",
				"artist", person, "interactor", person, "opinionList", opinions);
	}

	static List<Object> myFeeds(State s, List<Post> posts, User viewer) {
		List<Object> list = new ArrayList<Object>();
		for (Post p : posts)
			list.add(myFeed(s, p, viewer));
		return list;
	}

	/** webobject.Artist. */
	static Map<String, Object> artist(State s, User u, User viewer) {
		return m("userId", u.id, "firstName", u.firstName, "lastName", u.lastName, "userThumb", userImage(u, "thumb"),
				"userPic", userImage(u, "pic"), "userLocation", u.location, "userSlug", u.slug, "profileUrl", profileUrl(u),
				"ifFollowing", s.following(viewer, u.id), "numFollowers", State.count(s.follows, -1, u.id));
	}

	static List<Exhibition> exhibitionsOf(State s, long userId) {
		Set<Exhibition> set = new LinkedHashSet<Exhibition>();
		for (Post p : s.postsOf(userId))
			if (s.exhibition(p.exhibitionId) != null)
				set.add(s.exhibition(p.exhibitionId));
		return new ArrayList<Exhibition>(set);
	}

	static Post pickOf(State s, long userId) {
		for (long[] pick : s.picks)
			if (s.post(pick[1]).userId == userId)
				return s.post(pick[1]);
		return null;
	}

	/** webobject.UserProfile; its counts are strings. */
	static Map<String, Object> profile(State s, User u, User viewer) {
		List<Object> exhibitions = new ArrayList<Object>();
		for (Exhibition e : exhibitionsOf(s, u.id))
			exhibitions.add(exhibition(e));
		Post pick = pickOf(s, u.id);
		String badge = IMG + "badge/";
		return m("userId", u.id, "firstName", u.firstName, "lastName", u.lastName,
				"numArtworks", "" + s.postsOf(u.id).size(), "numFollowers", "" + State.count(s.follows, -1, u.id),
				"numFollowings", "" + State.count(s.follows, u.id, -1), "numProfileViews", "" + u.profileViews,
				"userPic", userImage(u, "pic"), "userThumb", userImage(u, "thumb"), "userSlug", u.slug,
				"userLocation", u.location, "userBio", u.bio, "userAchievements", u.achievements, "twitterHandle", u.twitter,
				"ifFollowing", s.following(viewer, u.id), "exhibitions", exhibitions, "blogUrl", u.blog,
				"customUrl", u.custom, "linkedinUrl", u.linkedin, "userSkills", u.skills, "userServices", u.services,
				"interactions", "" + s.interactions(u.id), "facebookUsername", u.facebook, "isProfessional", u.pro,
				"wowBadge", badge + "wow/" + u.id + ".png", "proBadge", u.pro ? badge + "pro/" + u.id + ".png" : "",
				"exhibitorBadge", exhibitions.isEmpty() ? "" : badge + "exhibitor/" + u.id + ".png",
				"editorPickBadge", pick == null ? "" : badge + "editor/" + u.id + ".png",
				"editorsPick", pick == null ? null : m("postTitle", pick.title, "postId", pick.id, "postUrl", postUrl(pick)));
	}

	/** webobject.Me: the logged-in user's own account. */
	static Map<String, Object> me(State s, User u) {
		long favourites = 0, comments = 0, broadcasts = 0, views = 0;
		for (Post p : s.postsOf(u.id)) {
			favourites += State.count(s.favourites, -1, p.id);
			comments += s.commentCount(p.id);
			broadcasts += s.activityCount(p.id, "broadcast");
			views += p.views;
		}
		return m("pushNotification", new LinkedHashMap<String, Integer>(u.push),
				"stats", m("totalposts", "" + s.postsOf(u.id).size(), "totalfavourites", "" + favourites,
						"totalcomments", "" + comments, "totalbroadcasts", "" + broadcasts, "totalviews", "" + views,
						"interactions", "" + s.interactions(u.id)),
				"userId", "" + u.id, "userEmail", u.email, "userPhoneNumber", u.phone, "userStatus", "active",
				"userLocation", u.location, "userGender", u.gender, "userAchievements", u.achievements,
				"firstName", u.firstName, "lastName", u.lastName, "userBio", u.bio, "twitterHandle", u.twitter,
				"customUrl", u.custom, "facebookUserName", u.facebook, "userPic", userImage(u, "pic"),
				"userThumb", userImage(u, "thumb"), "userSlug", u.slug, "countryCode", u.country,
				"countryName", new Locale("", u.country).getDisplayCountry(Locale.US), "isProfessional", "" + u.pro,
				"blogUrl", u.blog, "linkedinUrl", u.linkedin, "numProfileViews", "" + u.profileViews,
				"userServices", u.services, "userSkills", u.skills, "fbId", u.fbId, "gplusId", u.gplusId,
				"config", m("displayFlow", "feed"));
	}

	/** webobject.UserWow: the countries of the people who took to the artist's work. */
	static Map<String, Object> wow(State s, User u) {
		Set<String> codes = new LinkedHashSet<String>();
		for (State.Link l : s.favourites)
			if (s.post(l.to).userId == u.id)
				codes.add(s.user(l.from).country);
		for (Comment c : s.comments)
			if (s.post(c.postId).userId == u.id && c.userId != u.id)
				codes.add(s.user(c.userId).country);
		List<Object> countries = new ArrayList<Object>();
		for (String code : codes) {
			String title = new Locale("", code).getDisplayCountry(Locale.US);
			countries.add(m("code", code, "title", title, "slug", State.slug(title), "circularFlag", IMG + "flag/" + code + ".png"));
		}
		return m("twitterHandle", u.twitter, "userSlug", u.slug, "lastName", u.lastName, "firstName", u.firstName,
				"interactions", "" + s.interactions(u.id), "wowImage", IMG + "badge/wow/" + u.id + ".png", "userId", "" + u.id,
				"wowUrl", profileUrl(u) + "/badges", "countries", countries);
	}

	/** webobject.SuggestedFriend. */
	static Map<String, Object> suggested(State s, User u, User viewer, String type) {
		List<Post> best = s.postsOf(u.id);
		s.byScore(best);
		best = best.subList(0, Math.min(4, best.size()));
		Set<Integer> categories = new LinkedHashSet<Integer>();
		for (Post p : best)
			categories.add(p.category);
		List<Object> cats = new ArrayList<Object>();
		for (int c : categories)
			cats.add(m("id", c, "title", State.CATEGORIES[c]));
		int mutual = 0;
		for (State.Link l : s.follows)
			if (l.from == u.id && State.link(s.follows, viewer.id, l.to, null) != null)
				mutual++;
		String country = new Locale("", u.country).getDisplayCountry(Locale.US);
		return m("userId", u.id, "firstName", u.firstName, "lastName", u.lastName, "userSlug", u.slug, "userType", "artist",
				"userGender", u.gender, "numArtworks", "" + s.postsOf(u.id).size(),
				"numFollowers", "" + State.count(s.follows, -1, u.id), "countryName", country, "countrySlug", State.slug(country),
				"userThumb", userImage(u, "thumb"), "userPic", userImage(u, "pic"), "countryCode", u.country,
				"userLocation", u.location, "ifFollowing", s.following(viewer, u.id), "interactions", "" + s.interactions(u.id),
				"posts", feeds(s, best, viewer), "categories", cats, "numMutualConnections", mutual, "suggestType", type);
	}

	/** webobject.Portfolio. */
	static Map<String, Object> portfolio(State s, Portfolio pf) {
		long views = 0, favourites = 0, opinions = 0, broadcasts = 0, works = 0;
		Post first = null;
		for (Post p : s.posts)
			if (p.portfolioId == pf.id) {
				works++;
				views += p.views;
				favourites += State.count(s.favourites, -1, p.id);
				opinions += s.commentCount(p.id);
				broadcasts += s.activityCount(p.id, "broadcast");
				first = first == null ? p : first;
			}
		return m("portfolioId", pf.id, "portfolioTitle", pf.title, "portfolioSlug", pf.slug,
				"portfolioUrl", "http://www.artfolio.example/portfolio/" + pf.slug + "/" + pf.id, "createTime", date(pf.time),
				"numArtworks", works, "numViews", "" + views, "numBroadcasts", "" + broadcasts,
				"icon", first == null ? "" : postImage(first, "thumb"), "description", pf.description,
				"numFavourites", "" + favourites, "numOpinions", "" + opinions, "artist", artist(s, s.user(pf.userId), null));
	}

	/** webobject.Comment. */
	static Map<String, Object> comment(State s, Comment c) {
		return m("artist", artist(s, s.user(c.userId), null), "commentType", c.type, "commentId", c.id,
				"commentText", c.text, "commentTimestamp", date(c.time));
	}

	/** webobject.ActivityStream. */
	static Map<String, Object> activity(State s, Activity a) {
		User u = s.user(a.userId);
		boolean comment = a.action.equals("comment");
		return m("action", a.action,
				"actor", m("userThumb", userImage(u, "thumb"), "lastName", u.lastName, "profileUrl", profileUrl(u),
						"firstName", u.firstName, "userId", u.id, "userSlug", u.slug),
				"actionDetail", m("actionSource", "android", "actionTimestamp", date(a.time), "actionId", a.id,
						"commentText", a.text, "commentSmiley", comment ? a.detail : "",
						"broadcastType", a.action.equals("broadcast") ? a.detail : "",
						"hashtag", a.action.equals("hashtag") ? a.detail : "", "tagType", ""));
	}

	/** webobject.Notification, to the receiver r. */
	static Map<String, Object> notification(State s, Notice n, User r) {
		User u = s.user(n.actor);
		Post p = s.post(n.postId);
		return m("id", "" + n.id, "act", n.act,
				"actor", m("lastName", u.lastName, "firstName", u.firstName, "ifFollowing", s.following(r, u.id),
						"userId", u.id, "userThumb", userImage(u, "thumb"), "userPic", userImage(u, "pic")),
				"post", p == null ? null : m("postFullImage", postImage(p, "full"), "postSmallImage", postImage(p, "small"),
						"postTitle", p.title, "postId", p.id, "postMedia", p.media),
				"actionDetail", m("commentSmiley", n.smiley, "commentText", n.text, "network", n.network, "bidAmount", ""));
	}

	/** webobject.TextNotification: the notice as one sentence. */
	static Map<String, Object> text(State s, Notice n) {
		Post p = s.post(n.postId);
		String what = n.act.equals("follow") ? "started following you" : n.act.equals("profileView") ? "viewed your profile"
				: n.act.equals("favourite") ? "favourited your post" : n.act.equals("broadcast") ? "broadcasted your post"
				: n.act.equals("postCreation") ? "created a new post" : "commented on your post";
		return m("id", "" + n.id, "text", name(s.user(n.actor)) + " " + what + (p == null ? "" : " " + p.title));
	}

	/** webobject.Exhibition. */
	static Map<String, Object> exhibition(Exhibition e) {
		return m("id", e.id, "title", e.title, "startDate", date(e.start), "endDate", date(e.end),
				"img", IMG + "exhibition/" + e.id + ".png", "description", e.description);
	}

	/** webobject.Testimonial. */
	static Map<String, Object> testimonial(State s, State.Testimonial t) {
		return m("content", t.content, "testimonialId", "" + t.id, "writeTime", date(t.time), "isApproved", true,
				"artist", artist(s, s.user(t.writer), null));
	}

	/** webobject.Message: linkedId is the other person of the conversation. */
	static Map<String, Object> message(State.Message msg, long other) {
		return m("userId", msg.from, "message", msg.text, "msgId", msg.id, "msgTime", date(msg.time), "linkedId", other);
	}
}
