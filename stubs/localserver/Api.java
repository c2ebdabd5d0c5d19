// Stand-in for the app's server (part of localserver): the API under /api/v2/, path by path (see
// webtrek.WebConstant). Each answer is computed from State; a failure is an ApiError whose marker the
// app looks for (postsNotFound, alreadyFollowing, ...). List pages end shorter than their size.
package localserver;

import com.fasterxml.jackson.databind.JsonNode;

import localserver.AppServer.ApiError;
import localserver.AppServer.Req;
import localserver.AppServer.Res;
import localserver.State.Comment;
import localserver.State.Contact;
import localserver.State.Exhibition;
import localserver.State.Link;
import localserver.State.Notice;
import localserver.State.Portfolio;
import localserver.State.Post;
import localserver.State.Token;
import localserver.State.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static localserver.Views.m;

class Api {

	static final long TOKEN_LIFE = 30 * State.DAY;

	static Res answer(State s, Req q) {
		String area = q.seg[0], what = at(q, 1);
		if (area.equals("oauth") && (what.equals("token") || what.equals("signup")))
			return ok(what.equals("token") ? token(s, q) : signUp(s, q));
		if (q.token == null || q.token.isEmpty())
			throw new ApiError(401, "accessTokenRequired", "no access token");
		Token token = s.tokens.get(q.token);
		if (token == null || token.expires < System.currentTimeMillis() || token.userId != 0 && s.user(token.userId) == null)
			throw new ApiError(401, "accessTokenInvalid", "unknown or expired access token");
		q.user = s.user(token.userId);
		if (area.equals("oauth") && what.equals("logout")) {
			s.tokens.remove(q.token);
			return done();
		}
		if (area.equals("me"))
			return me(s, q, what);
		if (area.equals("arts"))
			return what.equals("id") ? art(s, q, s.post(id(q, 2))) : arts(s, q, what);
		if (area.equals("editorsPick"))
			return editorsPick(s, q, what);
		if (area.equals("exhibitions"))
			return exhibitions(s, q);
		if (area.equals("artists")) {
			User u = s.user(id(q, 1));
			if (u == null)
				throw new ApiError(404, "userNotFound", "no such artist");
			return artist(s, q, u, at(q, 2));
		}
		if (area.equals("portfolios"))
			return portfolios(s, q, what);
		if (area.equals("friends"))
			return friends(s, q, what);
		if (area.equals("search"))
			return search(s, q, what);
		if (area.equals("messages"))
			return messages(s, q, what);
		if (area.equals("notifications"))
			return notifications(s, q, what);
		if (area.equals("feedback")) {
			if (q.get("feedback", "").trim().isEmpty())
				throw new ApiError(400, "emptyFeedback", "feedback is empty");
			s.record(s.feedback, q.user == null ? 0 : q.user.id, 0, fields(q, "feedback", "email", "appVersion", "sdkVersion", "name"));
			return done();
		}
		throw notFound();
	}

	// ---- helpers

	static String at(Req q, int i) {
		return i < q.seg.length ? q.seg[i] : "";
	}

	static long id(Req q, int i) {
		try {
			return Long.parseLong(at(q, i));
		} catch (NumberFormatException e) {
			throw notFound();
		}
	}

	static ApiError notFound() {
		return new ApiError(404, "notFound", "no such endpoint");
	}

	static User me(Req q) {
		if (q.user == null)
			throw new ApiError(403, "loginRequired", "log in first");
		return q.user;
	}

	static void post(Req q) {
		if (!q.method.equals("POST"))
			throw new ApiError(405, "methodNotAllowed", "use POST");
	}

	static Res ok(Object value) {
		return Res.json(200, value);
	}

	static Res done() {
		return ok(m("status", "success"));
	}

	static Map<String, String> fields(Req q, String... names) {
		Map<String, String> map = new HashMap<String, String>();
		for (String name : names)
			map.put(name, q.get(name, ""));
		return map;
	}

	/** One page of a list; an empty page is the marker's failure. */
	static <T> List<T> page(List<T> list, int from, int size, String marker) {
		if (from >= list.size())
			throw new ApiError(404, marker, "nothing (more) to show");
		return list.subList(from, Math.min(list.size(), from + size));
	}

	static int after(List<Post> posts, long lastPostId) {
		for (int i = 0; i < posts.size(); i++)
			if (posts.get(i).id == lastPostId)
				return i + 1;
		return 0;
	}

	static List<Post> below(State s, List<Post> posts, double score) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts)
			if (s.score(p) < score)
				list.add(p);
		s.byScore(list);
		return list;
	}

	static List<Post> newestFirst(List<Post> posts, long beforeId) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts)
			if (beforeId <= 0 || p.id < beforeId)
				list.add(p);
		Collections.sort(list, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return Long.compare(b.id, a.id);
			}
		});
		return list;
	}

	static List<Integer> categories(Req q) {
		List<Integer> list = new ArrayList<Integer>();
		for (String c : q.get("categories", "").split(","))
			if (c.trim().matches("\\d+"))
				list.add(Integer.valueOf(c.trim()));
		return list;
	}

	static String normal(String text) {
		return text.toLowerCase().replaceAll("[^a-z0-9]", "");
	}

	// ---- accounts

	static Map<String, Object> token(State s, Req q) {
		User u = null;
		if (q.get("grant_type", "client_credentials").equals("password")) {
			u = s.userByEmail(q.get("username", ""));
			if (u == null || !u.password.equals(q.get("password")))
				throw new ApiError(401, "invalidCredentials", "wrong e-mail or password");
		}
		return newToken(s, u);
	}

	static Map<String, Object> newToken(State s, User u) {
		Token t = new Token();
		t.userId = u == null ? 0 : u.id;
		t.expires = System.currentTimeMillis() + TOKEN_LIFE;
		String token = UUID.randomUUID().toString().replace("-", "");
		s.tokens.put(token, t);
		return m("access_token", token, "token_type", "bearer", "expires_in", TOKEN_LIFE / 1000, "expires", t.expires / 1000,
				"userId", t.userId);
	}

	static Map<String, Object> signUp(State s, Req q) {
		String first = q.get("firstName", "").trim(), email = q.get("email", "").trim(), password = q.get("password", "");
		if (first.isEmpty() || password.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw new ApiError(400, "invalidSignUp", "a first name, a valid e-mail and a password are needed");
		if (s.userByEmail(email) != null)
			throw new ApiError(409, "emailAlreadyExists", "this e-mail has an account");
		return newToken(s, s.addUser(s.newId(), first, q.get("lastName", "").trim(), email, password));
	}

	static Res me(State s, Req q, String what) {
		if (what.equals("gcm")) {
			post(q);
			s.devices.put(q.get("deviceId", ""), q.get("regId", "") + " user " + (q.user == null ? 0 : q.user.id));
			return done();
		}
		User u = me(q);
		if (what.isEmpty())
			return ok(Views.me(s, u));
		if (what.equals("profile"))
			return ok(Views.profile(s, u, u));
		post(q);
		String setting = at(q, 2);
		if (setting.equals("changePassword")) {
			if (!u.password.equals(q.get("oldPassword")))
				throw new ApiError(400, "passwordNotMatch", "the current password is wrong");
			if (q.get("newPassword", "").isEmpty())
				throw new ApiError(400, "invalidPassword", "the new password is empty");
			u.password = q.get("newPassword");
			return done();
		}
		if (setting.equals("pushNotification")) {
			JsonNode flags = q.json == null ? null : q.json.get("pushNotification");
			if (flags != null)
				for (String key : State.PUSH_KEYS)
					if (flags.has(key))
						u.push.put(key, flags.get(key).asInt());
			return done();
		}
		boolean basic = setting.equals("changeBasicInformation");
		if (!basic && !setting.equals("changeProInformation"))
			throw notFound();
		boolean changed = false;
		for (String[] f : basic ? BASIC : PRO) {
			String value = q.get(f[0]);
			try {
				java.lang.reflect.Field field = User.class.getDeclaredField(f[1]);
				if (value != null && !value.equals(field.get(u))) {
					if (f[1].equals("email") && (s.userByEmail(value) != null || !value.contains("@")))
						throw new ApiError(409, "emailAlreadyExists", "this e-mail has an account or is not one");
					field.set(u, value);
					changed = true;
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		u.slug = State.slug(u.firstName + " " + u.lastName);
		String file = q.get("uploadedFileId");
		if (basic && file != null) {
			if (!s.uploads.containsKey(file))
				throw new ApiError(400, "fileNotFound", "no such upload");
			changed |= !file.equals(u.pic);
			u.pic = file;
		}
		if (!changed)
			throw new ApiError(400, "noChange", "nothing to change");
		return done();
	}

	/** The profile fields each settings call may change: JSON name, then field of User. */
	static final String[][] BASIC = {{"firstName", "firstName"}, {"lastName", "lastName"}, {"userLocation", "location"},
			{"userPhoneNumber", "phone"}, {"userBio", "bio"}, {"userGender", "gender"}, {"linkedinUrl", "linkedin"},
			{"twitterHandle", "twitter"}, {"facebookUserName", "facebook"}, {"blogUrl", "blog"}, {"customUrl", "custom"},
			{"email", "email"}};
	static final String[][] PRO = {{"userAchievements", "achievements"}, {"userSkills", "skills"}, {"userServices", "services"}};

	// ---- artworks

	static Res arts(State s, Req q, String what) {
		User viewer = q.user;
		if (what.equals("home")) {
			List<Post> best = new ArrayList<Post>();
			for (User u : s.users)
				if (s.bestPost(u.id) != null)
					best.add(s.bestPost(u.id));
			s.byScore(best);
			return ok(Views.feeds(s, best, viewer));
		}
		if (what.equals("byScore")) {
			int page = (int) Math.max(1, q.number("page", 1));
			return ok(Views.feeds(s, page(below(s, s.posts, q.decimal("score", Double.MAX_VALUE)), (page - 1) * 20, 20, "postsNotFound"), viewer));
		}
		if (what.equals("byCategory")) {
			List<Integer> cats = categories(q);
			List<Post> list = new ArrayList<Post>();
			for (Post p : s.posts)
				if (cats.isEmpty() || cats.contains(p.category))
					list.add(p);
			return ok(Views.feeds(s, page(below(s, list, q.decimal("score", Double.MAX_VALUE)), 0, 20, "postsNotFound"), viewer));
		}
		if (what.equals("feed")) {
			String type = at(q, 2);
			List<Integer> cats = categories(q);
			User u = type.equals("70") ? me(q) : null;
			List<Post> list = new ArrayList<Post>();
			for (Post p : s.posts)
				if ((cats.isEmpty() || cats.contains(p.category))
						&& (u != null ? s.following(u, p.userId) : type.equals("72") && s.popularity(p) > 0))
					list.add(p);
			return ok(Views.feeds(s, page(newestFirst(list, q.number("lastPostId", 0)), 0, 20, "postsNotFound"), viewer));
		}
		if (what.equals("flow")) {
			List<Post> list = new ArrayList<Post>(s.posts);
			s.byScore(list);
			return ok(Views.feeds(s, list.subList(0, Math.min(20, list.size())), viewer));
		}
		if (what.equals("popular")) {
			List<Post> list = new ArrayList<Post>(s.posts);
			s.byScore(list);
			Collections.sort(list, new Comparator<Post>() {
				@Override
				public int compare(Post a, Post b) {
					return s.popularity(b) - s.popularity(a);
				}
			});
			return ok(Views.myFeeds(s, list.subList(0, Math.min(30, list.size())), viewer));
		}
		post(q);
		User u = me(q);
		if (what.equals("uploadImage")) {
			if (q.files.isEmpty())
				throw new ApiError(400, "noFile", "no image in the request");
			String fileId = "f" + s.newId();
			s.uploads.put(fileId, q.files.get(0));
			return ok(m("status", "success", "fileId", fileId, "fileUrl", Views.IMG + "upload/" + fileId));
		}
		if (what.equals("create"))
			return ok(Views.feed(s, create(s, q, u), u));
		throw notFound();
	}

	/** A new post: an uploaded image (media 0) or a text (media 2), in a portfolio of its author. */
	static Post create(State s, Req q, User u) {
		Post p = new Post();
		p.id = s.newId();
		p.userId = u.id;
		p.title = q.get("title", q.get("sTitle", "")).trim();
		p.slug = State.slug(p.title);
		p.category = (int) Math.min(19, Math.max(0, q.number("category", 0)));
		String media = q.get("media", "0");
		p.media = media.equals("text") || media.equals("2") ? 2 : 0;
		p.text = q.get("textContent", q.get("inspiration", ""));
		p.fileId = q.get("uploadedFileId");
		if (p.title.isEmpty())
			throw new ApiError(400, "emptyTitle", "the post needs a title");
		if (p.media == 0 && (p.fileId == null || !s.uploads.containsKey(p.fileId)))
			throw new ApiError(400, "fileNotFound", "upload the image first");
		if (p.media == 2 && p.text.trim().isEmpty())
			throw new ApiError(400, "emptyText", "the text is empty");
		if (p.media == 2)
			p.fileId = null;
		p.color = String.format("%06x", (p.id * 2654435761L) & 0xffffff);
		Portfolio pf = s.portfolio(q.number("portfolio", 0));
		if (pf == null || pf.userId != u.id) {
			pf = null;
			for (Portfolio other : s.portfolios)
				pf = pf == null && other.userId == u.id ? other : pf;
			pf = pf != null ? pf : s.addPortfolio(u.id, "My Artworks", "");
		}
		p.portfolioId = pf.id;
		List<String> tags = new ArrayList<String>(q.list("tags"));
		tags.addAll(q.list("tagsList"));
		if (tags.size() == 1 && tags.get(0).startsWith("["))
			tags = tagsOf(tags.get(0));
		for (String tag : tags) {
			for (String t : tag.split("[#,\\s]+"))
				if (!t.isEmpty())
					p.tags.add(t);
			for (Exhibition e : s.exhibitions)
				if (e.end > System.currentTimeMillis() && normal(tag).equals(normal(e.title)))
					p.exhibitionId = e.id;
		}
		p.base = 100;
		p.time = System.currentTimeMillis();
		s.posts.add(p);
		for (Link l : s.follows)
			if (l.to == u.id)
				s.notice(l.from, u.id, "postCreation", p.id);
		return p;
	}

	static List<String> tagsOf(String jsonArray) {
		List<String> tags = new ArrayList<String>();
		try {
			for (JsonNode n : AppServer.JSON.readTree(jsonArray))
				tags.add(n.asText());
		} catch (java.io.IOException e) {
			throw new ApiError(400, "invalidTags", "tags are not a JSON array");
		}
		return tags;
	}

	/** arts/id/{postId}/... */
	static Res art(State s, Req q, Post p) {
		if (p == null)
			throw new ApiError(404, "postNotFound", "no such post");
		String what = at(q, 3);
		User viewer = q.user;
		if (what.isEmpty())
			return ok(Views.feeds(s, Collections.singletonList(p), viewer));
		if (what.equals("details") || what.equals("post")) {
			p.views++;
			return ok(what.equals("post") ? Views.myFeed(s, p, viewer) : Views.feedDetail(s, p, viewer, s.pickId(p.id)));
		}
		if (what.equals("comments") && at(q, 4).isEmpty()) {
			List<Object> list = new ArrayList<Object>();
			long last = q.number("lastCommentId", 0);
			for (int i = s.comments.size() - 1; i >= 0; i--) {
				Comment c = s.comments.get(i);
				if (c.postId == p.id && (last <= 0 || c.id < last))
					list.add(Views.comment(s, c));
			}
			return ok(page(list, 0, 25, "commentsNotFound"));
		}
		if (what.equals("activities")) {
			List<Object> list = new ArrayList<Object>();
			long last = q.number("lastActionId", 0);
			for (int i = s.activities.size() - 1; i >= 0; i--) {
				State.Activity a = s.activities.get(i);
				if (a.postId == p.id && (last <= 0 || a.id < last))
					list.add(Views.activity(s, a));
			}
			return ok(page(list, 0, 30, "activitiesNotFound"));
		}
		post(q);
		if (what.equals("reportAbuse")) {
			s.record(s.reports, viewer == null ? 0 : viewer.id, p.id, fields(q, "remark", "type"));
			return done();
		}
		User u = me(q);
		if (what.equals("delete")) {
			if (p.userId != u.id)
				throw new ApiError(403, "notOwner", "only the artist can delete the post");
			s.deletePost(p);
			return done();
		}
		if (what.equals("favourite") || what.equals("unfavourite")) {
			Link l = State.link(s.favourites, u.id, p.id, null);
			if (what.equals("favourite")) {
				if (p.userId == u.id)
					throw new ApiError(400, "ownPost", "you can not favourite your own artwork");
				if (l != null)
					throw new ApiError(409, "alreadyFavourite", "already a favourite");
				s.favourite(u.id, p.id);
			} else {
				if (l == null)
					throw new ApiError(409, "notFavourite", "not a favourite");
				s.unfavourite(l);
			}
			return done();
		}
		if (what.equals("opinion")) {
			int n = (int) q.number("opinion", 0);
			if (n < 1 || n > State.OPINIONS.size())
				throw new ApiError(400, "invalidOpinion", "opinion must be 1..5");
			String name = State.OPINIONS.get(n - 1);
			Link l = State.link(s.opinions, u.id, p.id, name);
			if (l != null)
				s.removeOpinion(l);
			else
				s.opinion(u.id, p.id, name, "opinion:" + n);
			return ok(m("status", "success", "opinion", name, "active", l == null));
		}
		if (what.equals("comments") && at(q, 4).equals("add")) {
			int type = (int) q.number("commentType", 1);
			Comment c;
			if (type != 1) {
				if (type < 2 || type >= State.COMMENT_TYPES.size())
					throw new ApiError(400, "invalidCommentType", "comment type must be 1..6");
				String name = State.COMMENT_TYPES.get(type);
				if (State.link(s.opinions, u.id, p.id, name) != null)
					throw new ApiError(409, "duplicateOpinion", "opinion already given");
				c = s.opinion(u.id, p.id, name, "commentType:" + type);
			} else {
				String text = q.get("comment", "").trim();
				if (text.isEmpty())
					throw new ApiError(400, "emptyComment", "the comment is empty");
				for (Comment other : s.comments)
					if (other.postId == p.id && other.userId == u.id && other.type == 1 && other.text.equals(text))
						throw new ApiError(409, "duplicateComment", "this comment was already posted");
				c = s.comment(u.id, p.id, 1, text);
			}
			return ok(m("status", "success", "commentId", c.id));
		}
		if (what.equals("comments") && at(q, 4).equals("delete")) {
			long id = q.number("commentId", 0);
			for (Comment c : s.comments)
				if (c.id == id && c.postId == p.id) {
					if (c.userId != u.id && p.userId != u.id)
						throw new ApiError(403, "notOwner", "only the writer or the artist can delete a comment");
					s.deleteComment(c);
					return done();
				}
			throw new ApiError(404, "commentNotFound", "no such comment");
		}
		if (what.equals("broadcast")) {
			int code = (int) q.number("btype", 0);
			String[] kind = State.BROADCASTS[code > 0 && code < State.BROADCASTS.length ? code : 0];
			s.activity(s.newId(), p.id, u.id, "broadcast", kind[0], q.get("broadcastMessage", ""));
			Notice n = s.notice(p.userId, u.id, "broadcast", p.id);
			if (n != null)
				n.network = kind[1];
			return done();
		}
		if (what.equals("tags")) {
			List<String> tags = q.get("tags") != null ? tagsOf(q.get("tags")) : q.list("tagString");
			List<String> added = new ArrayList<String>();
			for (String tag : tags) {
				String t = tag.replaceAll("[#\\s]", "");
				if (!t.isEmpty() && !p.tags.contains(t)) {
					p.tags.add(t);
					added.add(t);
					s.activity(s.newId(), p.id, u.id, "hashtag", t, "");
				}
			}
			return ok(m("status", "success", "tags", p.tags, "added", added));
		}
		if (what.equals("askInspiration")) {
			if (p.userId == u.id)
				throw new ApiError(400, "ownPost", "this is your own post");
			State.Message msg = s.message(u.id, p.userId, "Could you share the inspiration behind \"" + p.title + "\"?");
			return ok(m("status", "success", "messageId", "" + msg.id));
		}
		throw notFound();
	}

	static Res editorsPick(State s, Req q, String what) {
		if (what.equals("artistOfTheDay")) {
			Post best = s.bestPost(s.artistOfTheDay);
			if (best == null)
				throw new ApiError(404, "postsNotFound", "no artist of the day");
			return ok(Views.feedDetail(s, best, q.user, Math.max(0, s.pickId(best.id))));
		}
		List<Post> picks = new ArrayList<Post>();
		for (int i = s.picks.size() - 1; i >= 0; i--)
			picks.add(s.post(s.picks.get(i)[1]));
		List<Post> page = page(picks, (int) (Math.max(1, q.number("page", 1)) - 1) * 10, 10, "postsNotFound");
		if (what.equals("previous"))
			return ok(Views.myFeeds(s, page, q.user));
		if (!what.isEmpty())
			throw notFound();
		List<Object> list = new ArrayList<Object>();
		for (Post p : page)
			list.add(Views.feedDetail(s, p, q.user, s.pickId(p.id)));
		return ok(list);
	}

	static Res exhibitions(State s, Req q) {
		if (at(q, 1).isEmpty()) {
			List<Object> list = new ArrayList<Object>();
			for (int i = s.exhibitions.size() - 1; i >= 0; i--)
				list.add(Views.exhibition(s.exhibitions.get(i)));
			return ok(list);
		}
		Exhibition e = s.exhibition(id(q, 1));
		if (e == null)
			throw new ApiError(404, "exhibitionNotFound", "no such exhibition");
		List<Post> list = new ArrayList<Post>();
		for (Post p : s.posts)
			if (p.exhibitionId == e.id)
				list.add(p);
		if (at(q, 2).equals("posts"))
			return ok(Views.myFeeds(s, below(s, list, Double.MAX_VALUE), q.user));
		if (!at(q, 2).equals("arts"))
			throw notFound();
		return ok(Views.feeds(s, page(below(s, list, q.decimal("score", Double.MAX_VALUE)), 0, 20, "postsNotFound"), q.user));
	}

	// ---- artists and portfolios

	static Res artist(State s, Req q, User a, String what) {
		User viewer = q.user;
		if (what.isEmpty()) {
			if (viewer != null && viewer != a) {
				a.profileViews++;
				s.notice(a.id, viewer.id, "profileView", 0);
			}
			return ok(Views.profile(s, a, viewer));
		}
		if (what.equals("wow"))
			return ok(Views.wow(s, a));
		if (what.equals("followers") || what.equals("followings")) {
			boolean followers = what.equals("followers");
			long last = q.number("lastFollowingId", 0);
			List<Object> list = new ArrayList<Object>();
			for (int i = s.follows.size() - 1; i >= 0; i--) {
				Link l = s.follows.get(i);
				if ((followers ? l.to : l.from) == a.id && (last <= 0 || l.id < last)) {
					Map<String, Object> person = Views.profile(s, s.user(followers ? l.from : l.to), viewer);
					person.put("followingId", l.id);
					list.add(person);
				}
			}
			return ok(page(list, 0, 30, what + "NotFound"));
		}
		if (what.equals("favourites")) {
			List<Post> list = new ArrayList<Post>();
			for (int i = s.favourites.size() - 1; i >= 0; i--)
				if (s.favourites.get(i).from == a.id)
					list.add(s.post(s.favourites.get(i).to));
			return ok(Views.feeds(s, page(list, after(list, q.number("lastPostId", 0)), 30, "postsNotFound"), viewer));
		}
		if (what.equals("arts")) {
			List<Post> list = s.postsOf(a.id);
			s.byScore(list);
			return ok(Views.feeds(s, list.subList(0, (int) Math.min(list.size(), Math.max(0, q.number("limit", 20)))), viewer));
		}
		if (what.equals("portfolios")) {
			List<Object> list = new ArrayList<Object>();
			for (Portfolio pf : s.portfolios)
				if (pf.userId == a.id)
					list.add(Views.portfolio(s, pf));
			return ok(list);
		}
		if (what.equals("testimonials") && at(q, 3).isEmpty()) {
			List<Object> list = new ArrayList<Object>();
			for (int i = s.testimonials.size() - 1; i >= 0; i--)
				if (s.testimonials.get(i).about == a.id)
					list.add(Views.testimonial(s, s.testimonials.get(i)));
			return ok(page(list, 0, list.size(), "testimonialsNotFound"));
		}
		post(q);
		User u = me(q);
		if (what.equals("follow")) {
			if (u == a)
				throw new ApiError(400, "cannotFollowYourself", "you can not follow yourself");
			if (s.following(u, a.id))
				throw new ApiError(409, "alreadyFollowing", "already following");
			return ok(m("status", "success", "followingId", s.follow(u.id, a.id).id));
		}
		if (what.equals("unfollow")) {
			Link l = State.link(s.follows, u.id, a.id, null);
			if (l == null)
				throw new ApiError(409, "notFollowing", "not following");
			s.follows.remove(l);
			return ok(m("status", "success", "followingId", l.id));
		}
		if (what.equals("broadcast")) {
			s.record(s.userBroadcasts, u.id, a.id, fields(q, "type", "entity", "broadcastMessage"));
			return done();
		}
		if (what.equals("testimonials") && at(q, 3).equals("write")) {
			String text = q.get("testimonial", "").trim();
			if (u == a)
				throw new ApiError(400, "ownProfile", "you can not write about yourself");
			if (text.isEmpty())
				throw new ApiError(400, "emptyTestimonial", "the testimonial is empty");
			return ok(Views.testimonial(s, s.testimonial(u.id, a.id, text)));
		}
		throw notFound();
	}

	static Res portfolios(State s, Req q, String what) {
		if (what.equals("create")) {
			post(q);
			User u = me(q);
			String name = q.get("portfolioName", q.get("name", "")).trim();
			if (name.isEmpty())
				throw new ApiError(400, "emptyName", "the portfolio needs a name");
			for (Portfolio pf : s.portfolios)
				if (pf.userId == u.id && pf.title.equalsIgnoreCase(name))
					throw new ApiError(409, "portfolioExists", "you have a portfolio of this name");
			Map<String, Object> answer = Views.portfolio(s, s.addPortfolio(u.id, name, q.get("description", "")));
			answer.put("status", "success");
			return ok(answer);
		}
		Portfolio pf = s.portfolio(id(q, 1));
		if (pf == null)
			throw new ApiError(404, "portfolioNotFound", "no such portfolio");
		String sub = at(q, 2);
		if (sub.isEmpty())
			return ok(Views.portfolio(s, pf));
		if (sub.equals("arts")) {
			List<Post> list = new ArrayList<Post>();
			for (Post p : s.posts)
				if (p.portfolioId == pf.id)
					list.add(p);
			return ok(Views.feeds(s, page(newestFirst(list, q.number("lastPostId", 0)), 0, 20, "postsNotFound"), q.user));
		}
		if (!sub.equals("edit"))
			throw notFound();
		post(q);
		if (me(q).id != pf.userId)
			throw new ApiError(403, "notOwner", "only its artist can rename a portfolio");
		String name = q.get("name", "").trim();
		if (name.isEmpty())
			throw new ApiError(400, "emptyName", "the portfolio needs a name");
		pf.title = name;
		pf.slug = State.slug(name);
		return ok(Views.portfolio(s, pf));
	}

	// ---- friends, search, messages, notifications

	/** The user's contacts that have an account, or (members false) that have none yet. */
	static List<Contact> contacts(State s, User u, boolean members, String network) {
		List<Contact> list = new ArrayList<Contact>();
		for (Contact c : s.contacts)
			if (c.owner == u.id && (s.userByEmail(c.email) != null) == members && s.userByEmail(c.email) != u
					&& (network == null || network.equals(c.network)))
				list.add(c);
		return list;
	}

	static Res friends(State s, Req q, String what) {
		User u = me(q);
		if (what.equals("suggestions")) {
			List<Object> list = new ArrayList<Object>();
			// social: the user's contacts first, then popular artists (the app drops repeats), so a
			// new account with no contacts still gets artists to follow in induction
			if (at(q, 2).equals("social")) {
				for (Contact c : contacts(s, u, true, null))
					if (!s.following(u, s.userByEmail(c.email).id))
						list.add(Views.suggested(s, s.userByEmail(c.email), u, c.network));
			}
			List<User> people = new ArrayList<User>();
			for (User other : s.users)
				if (other != u && !s.following(u, other.id) && !s.postsOf(other.id).isEmpty())
					people.add(other);
			Collections.sort(people, new Comparator<User>() {
				@Override
				public int compare(User a, User b) {
					return State.count(s.follows, -1, b.id) - State.count(s.follows, -1, a.id);
				}
			});
			for (User other : people.subList(0, Math.min(20, people.size())))
				list.add(Views.suggested(s, other, u, "popular"));
			return ok(list);
		}
		if (what.equals("count"))
			return ok(m("count", contacts(s, u, true, null).size()));
		if (what.equals("find")) {
			List<Object> list = new ArrayList<Object>();
			for (Contact c : contacts(s, u, true, null))
				list.add(Views.profile(s, s.userByEmail(c.email), u));
			return ok(page(list, (int) (Math.max(1, q.number("page", 1)) - 1) * 25, 25, "friendsNotFound"));
		}
		if (what.equals("invite") && !at(q, 2).equals("email")) {
			List<Object> list = new ArrayList<Object>();
			for (Contact c : contacts(s, u, false, at(q, 2)))
				list.add(m("userName", c.name, "userEmail", c.email, "userPic", Views.IMG + "contact/" + State.slug(c.email) + ".png"));
			return ok(page(list, (int) (Math.max(1, q.number("page", 1)) - 1) * 25, 25, "peopleNotFound"));
		}
		post(q);
		if (what.equals("invite")) {
			String email = q.get("email", "").trim();
			if (!email.contains("@"))
				throw new ApiError(400, "invalidEmail", "no e-mail to invite");
			if (s.userByEmail(email) != null)
				throw new ApiError(409, "alreadyMember", "this person has an account");
			for (Contact c : s.contacts)
				if (c.owner == u.id && c.email.equalsIgnoreCase(email))
					c.invited = true;
			s.record(s.invitations, u.id, 0, fields(q, "network", "email"));
			return done();
		}
		if (what.equals("contacts")) {
			List<String> names = q.list("name"), emails = q.list("email");
			if (q.get("contacts") != null) {
				names = new ArrayList<String>();
				emails = new ArrayList<String>();
				try {
					for (JsonNode n : AppServer.JSON.readTree(q.get("contacts"))) {
						names.add(n.path("name").asText(""));
						emails.add(n.path("email").asText(""));
					}
				} catch (java.io.IOException e) {
					throw new ApiError(400, "invalidContacts", "contacts are not a JSON array");
				}
			}
			int added = 0;
			outer:
			for (int i = 0; i < emails.size(); i++) {
				if (!emails.get(i).contains("@"))
					continue;
				for (Contact c : s.contacts)
					if (c.owner == u.id && c.email.equalsIgnoreCase(emails.get(i)))
						continue outer;
				Contact c = new Contact();
				c.owner = u.id;
				c.email = emails.get(i).trim();
				c.name = i < names.size() && !names.get(i).isEmpty() ? names.get(i) : c.email;
				c.network = q.get("network", "google");
				s.contacts.add(c);
				added++;
			}
			return ok(m("status", "success", "count", added));
		}
		throw notFound();
	}

	static Res search(State s, Req q, String what) {
		String text = q.get("q", "").trim().toLowerCase();
		if (what.equals("artists")) {
			List<Object> list = new ArrayList<Object>();
			long last = q.number("lastUserId", 0);
			for (User u : s.users)
				if (u.id > last && !text.isEmpty() && Views.name(u).toLowerCase().contains(text))
					list.add(Views.artist(s, u, q.user));
			return ok(page(list, 0, 30, "artistsNotFound"));
		}
		if (!what.equals("arts"))
			throw notFound();
		List<Post> list = new ArrayList<Post>();
		for (Post p : s.posts) {
			String words = p.title + " " + p.tags + " " + State.CATEGORIES[p.category];
			if (!text.isEmpty() && words.toLowerCase().contains(text))
				list.add(p);
		}
		s.byScore(list);
		return ok(Views.feeds(s, page(list, after(list, q.number("lastPostId", 0)), 30, "postsNotFound"), q.user));
	}

	static Res messages(State s, Req q, String what) {
		User u = me(q);
		if (what.isEmpty() || what.equals("last")) {
			List<Long> others = new ArrayList<Long>();
			for (int i = s.messages.size() - 1; i >= 0; i--) {
				State.Message msg = s.messages.get(i);
				long other = msg.from == u.id ? msg.to : msg.to == u.id ? msg.from : 0;
				if (other != 0 && !others.contains(other))
					others.add(other);
			}
			List<Object> list = new ArrayList<Object>();
			for (long other : others) {
				State.Message lastMessage = null;
				int unread = 0;
				for (State.Message msg : s.messages)
					if (msg.from == other && msg.to == u.id || msg.from == u.id && msg.to == other) {
						lastMessage = msg;
						unread += msg.to == u.id && !msg.read ? 1 : 0;
					}
				if (what.isEmpty() || unread > 0) {
					Map<String, Object> sender = Views.artist(s, s.user(other), u);
					sender.put("lastMessage", lastMessage.text);
					sender.put("unreadCount", unread);
					sender.put("msgTimestamp", Views.date(lastMessage.time));
					list.add(sender);
				}
			}
			return ok(list);
		}
		User other = s.user(id(q, 1));
		if (other == null)
			throw new ApiError(404, "userNotFound", "no such person");
		if (at(q, 2).equals("send")) {
			post(q);
			String text = q.get("message", "").trim();
			if (other == u)
				throw new ApiError(400, "ownProfile", "you can not write to yourself");
			if (text.isEmpty())
				throw new ApiError(400, "emptyMessage", "the message is empty");
			State.Message msg = s.message(u.id, other.id, text);
			return ok(m("status", "success", "msgId", "" + msg.id, "msgTime", Views.date(msg.time)));
		}
		List<Object> list = new ArrayList<Object>();
		for (State.Message msg : s.messages)
			if (msg.from == other.id && msg.to == u.id || msg.from == u.id && msg.to == other.id) {
				list.add(Views.message(msg, other.id));
				msg.read |= msg.to == u.id;
			}
		return ok(list);
	}

	static Res notifications(State s, Req q, String what) {
		User u = me(q);
		if (!what.isEmpty() && !what.equals("last"))
			throw notFound();
		List<Object> list = new ArrayList<Object>();
		for (int i = s.notices.size() - 1; i >= 0 && list.size() < (what.isEmpty() ? 30 : 10); i--) {
			Notice n = s.notices.get(i);
			if (n.to == u.id && (what.isEmpty() || !n.seen)) {
				list.add(what.isEmpty() ? Views.notification(s, n, u) : Views.text(s, n));
				n.seen |= what.isEmpty();
			}
		}
		return ok(list);
	}
}
