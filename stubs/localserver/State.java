// Stand-in for the app's server (part of localserver): the data it keeps in memory, loaded from
// seed.json and grown by the app's calls, plus the counts and relations every answer is built from.
package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class State {

	static final String[] CATEGORIES = {"All", "Design", "Video Editing", "Photography", "Animation", "Sketching",
			"Crafts", "Digital Art", "Performing Arts", "Sculpting", "Singing", "Literature", "Calligraphy", "3D Art",
			"Graffiti", "Painting", "Music", "Comics", "Poetry", "Fashion"};
	/** Opinion names in the order of the opinion call's codes 1..5; as a comment, each has its type (2..6) in COMMENT_TYPES. */
	static final List<String> OPINIONS = Arrays.asList("awesome", "rock", "love", "salute", "hatsoff");
	static final List<String> COMMENT_TYPES = Arrays.asList("", "", "rock", "awesome", "love", "salute", "hatsoff");
	static final List<String> SMILEYS = Arrays.asList("Awesome!", "You Rock!", "Loved it!", "Saluted", "Hats Off!");
	/** Broadcast kinds by code: name in the activity stream, network in notifications. */
	static final String[][] BROADCASTS = {{"Other", "Other"}, {"Facebook", "Facebook"}, {"WhatsApp", "WhatsApp"},
			{"Instagram", "Instagram"}, {"Twitter", "Twitter"}, {"Pinterest", "Pinterest"}, {"Google+", "Google+"},
			{"Touchtalent", "Touchtalent"}, {"Linkedin", "Linkedin"}, {"Facebook Cover", "Facebook Cover Picture"},
			{"Facebook Profile", "Facebook Profile Picture"}, {"Wallpaper", "Android Wallpaper"}};
	static final String[] PUSH_KEYS = {"notificationPostComment", "notificationHireYes", "notificationProfileFollow",
			"notificationPostFav", "notificationProfileViewer", "notificationBuyPostYes", "notificationPersonalMessage",
			"notificationArtistOfTheDay", "notificationFriendJoins", "notificationConnectionPosts",
			"notificationArtistOfTheWeek", "notificationCountryManagerUpdate", "notificationBlog"};
	static final long DAY = 24 * 3600 * 1000L;

	static class User {
		long id, profileViews;
		String firstName, lastName, email, password, slug, color, pic, gender = "", phone = "", location = "",
				bio = "", achievements = "", skills = "", services = "", linkedin = "", twitter = "", facebook = "",
				blog = "", custom = "", country = "";
		/** Ids of the linked Facebook and Google+ accounts; null when not linked. */
		String fbId, gplusId;
		boolean pro;
		Map<String, Integer> push = new HashMap<String, Integer>();
	}

	static class Post {
		long id, userId, portfolioId, exhibitionId, views, time;
		String title, slug, text = "", youtubeId = "", color, fileId;
		int category, media;
		double base;
		List<String> tags = new ArrayList<String>();
	}

	static class Portfolio {
		long id, userId, time;
		String title, slug, description = "";
	}

	static class Exhibition {
		long id, start, end;
		String title, description, color;
	}

	/** A follow (from follows to), a favourite (user, post) or an opinion (user, post, name). */
	static class Link {
		long id, from, to;
		String name, code;
	}

	static class Comment {
		long id, postId, userId, time;
		int type;
		String text;
	}

	/** One line of a post's activity stream; a comment's line has the comment's id. */
	static class Activity {
		long id, postId, userId, time;
		String action, detail = "", text = "";
	}

	static class Message {
		long id, from, to, time;
		String text;
		boolean read;
	}

	static class Notice {
		long id, to, actor, postId, time;
		String act, smiley = "", text = "", network = "";
		/** Shown in the receiver's full list; notifications/last gives only the unseen ones. */
		boolean seen;
	}

	static class Testimonial {
		long id, about, writer, time;
		String content;
	}

	static class Contact {
		long owner;
		String name, email, network;
		boolean invited;
	}

	static class Token {
		long userId, expires;
	}

	/** Things kept only to be counted or looked at: broadcasts of profiles, reports, feedback, registrations. */
	static class Record {
		long id, userId, about, time;
		Map<String, String> fields;
	}

	final List<User> users = new ArrayList<User>();
	final List<Post> posts = new ArrayList<Post>();
	final List<Portfolio> portfolios = new ArrayList<Portfolio>();
	final List<Exhibition> exhibitions = new ArrayList<Exhibition>();
	final List<Link> follows = new ArrayList<Link>(), favourites = new ArrayList<Link>(), opinions = new ArrayList<Link>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<Activity> activities = new ArrayList<Activity>();
	final List<Message> messages = new ArrayList<Message>();
	final List<Notice> notices = new ArrayList<Notice>();
	final List<Testimonial> testimonials = new ArrayList<Testimonial>();
	final List<Contact> contacts = new ArrayList<Contact>();
	final List<Record> userBroadcasts = new ArrayList<Record>(), reports = new ArrayList<Record>(),
			feedback = new ArrayList<Record>(), invitations = new ArrayList<Record>();
	/** Editors' picks as [pick id, post id], newest last. */
	final List<long[]> picks = new ArrayList<long[]>();
	final Map<String, Token> tokens = new HashMap<String, Token>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** Push registrations: device id to registration id and user. */
	final Map<String, String> devices = new HashMap<String, String>();
	long artistOfTheDay;
	private long nextId = 10000;

	long newId() {
		return nextId++;
	}

	/** The seed: people, their portfolios and artworks, and what they did with them. */
	static State load() {
		try {
			InputStream in = new FileInputStream(System.getProperty("stub.seed", "stubs/localserver/seed.json"));
			try {
				return new State(new ObjectMapper().readTree(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed.json of the local server", e);
		}
	}

	private State(JsonNode seed) {
		long now = System.currentTimeMillis();
		for (JsonNode n : seed.get("users")) {
			User u = addUser(n.get("id").asLong(), n.get("firstName").asText(), n.get("lastName").asText(),
					n.get("email").asText(), n.get("password").asText());
			u.color = n.path("color").asText(u.color);
			u.location = n.path("location").asText("");
			u.country = n.path("country").asText("");
			u.bio = n.path("bio").asText("");
			u.skills = n.path("skills").asText("");
			u.gender = n.path("gender").asText("");
			u.pro = n.path("pro").asBoolean();
			u.fbId = n.path("fbId").asText(null);
			u.gplusId = n.path("gplusId").asText(null);
			u.profileViews = n.path("profileViews").asLong();
		}
		for (JsonNode n : seed.get("portfolios")) {
			Portfolio p = addPortfolio(n.get("userId").asLong(), n.get("title").asText(), n.path("description").asText(""));
			p.id = n.get("id").asLong();
			p.time = now - 300 * DAY + p.id * 3600000L;
		}
		for (JsonNode n : seed.get("exhibitions")) {
			Exhibition e = new Exhibition();
			e.id = n.get("id").asLong();
			e.title = n.get("title").asText();
			e.description = n.get("description").asText();
			e.color = n.path("color").asText("aa3355");
			e.start = now + n.get("startDays").asLong() * DAY;
			e.end = now + n.get("endDays").asLong() * DAY;
			exhibitions.add(e);
		}
		for (JsonNode n : seed.get("posts")) {
			Post p = new Post();
			p.id = n.get("id").asLong();
			p.userId = n.get("userId").asLong();
			p.portfolioId = n.get("portfolioId").asLong();
			p.exhibitionId = n.path("exhibitionId").asLong();
			p.title = n.get("title").asText();
			p.slug = slug(p.title);
			p.category = n.get("category").asInt();
			p.media = n.path("media").asInt();
			p.base = n.get("score").asDouble();
			p.views = n.path("views").asLong();
			p.color = n.path("color").asText("777777");
			p.text = n.path("text").asText("");
			p.youtubeId = n.path("youtubeId").asText("");
			for (JsonNode t : n.path("tags"))
				p.tags.add(t.asText());
			p.time = now - n.path("daysAgo").asLong(10) * DAY;
			posts.add(p);
		}
		JsonNode links = seed.get("links");
		for (JsonNode n : links.get("follows"))
			follow(n.get(0).asLong(), n.get(1).asLong());
		for (JsonNode n : links.get("favourites"))
			favourite(n.get(0).asLong(), n.get(1).asLong());
		for (JsonNode n : links.get("opinions"))
			opinion(n.get(0).asLong(), n.get(1).asLong(), n.get(2).asText(), "seed");
		for (JsonNode n : links.get("comments"))
			comment(n.get(0).asLong(), n.get(1).asLong(), 1, n.get(2).asText());
		for (JsonNode n : links.get("messages"))
			message(n.get(0).asLong(), n.get(1).asLong(), n.get(2).asText());
		for (JsonNode n : links.get("testimonials"))
			testimonial(n.get(0).asLong(), n.get(1).asLong(), n.get(2).asText());
		for (JsonNode n : links.get("contacts")) {
			Contact c = new Contact();
			c.owner = n.get(0).asLong();
			c.network = n.get(1).asText();
			c.name = n.get(2).asText();
			c.email = n.get(3).asText();
			contacts.add(c);
		}
		for (JsonNode n : seed.get("editorsPicks"))
			picks.add(new long[] {newId(), n.asLong()});
		artistOfTheDay = seed.get("artistOfTheDay").asLong();
	}

	User addUser(long id, String firstName, String lastName, String email, String password) {
		User u = new User();
		u.id = id;
		u.firstName = firstName;
		u.lastName = lastName;
		u.email = email;
		u.password = password;
		u.slug = slug(firstName + " " + lastName);
		u.color = String.format("%06x", (id * 2654435761L) & 0xffffff);
		for (String key : PUSH_KEYS)
			u.push.put(key, 1);
		users.add(u);
		return u;
	}

	Portfolio addPortfolio(long userId, String title, String description) {
		Portfolio p = new Portfolio();
		p.id = newId();
		p.userId = userId;
		p.title = title;
		p.slug = slug(title);
		p.description = description;
		p.time = System.currentTimeMillis();
		portfolios.add(p);
		return p;
	}

	static String slug(String text) {
		return text.toLowerCase().replaceAll("[^a-z]+", "-").replaceAll("^-|-$", "");
	}

	// ---- look-ups

	User user(long id) {
		for (User u : users)
			if (u.id == id)
				return u;
		return null;
	}

	User userByEmail(String email) {
		for (User u : users)
			if (u.email.equalsIgnoreCase(email))
				return u;
		return null;
	}

	Post post(long id) {
		for (Post p : posts)
			if (p.id == id)
				return p;
		return null;
	}

	Portfolio portfolio(long id) {
		for (Portfolio p : portfolios)
			if (p.id == id)
				return p;
		return null;
	}

	Exhibition exhibition(long id) {
		for (Exhibition e : exhibitions)
			if (e.id == id)
				return e;
		return null;
	}

	static Link link(List<Link> links, long from, long to, String name) {
		for (Link l : links)
			if (l.from == from && l.to == to && (name == null || name.equals(l.name)))
				return l;
		return null;
	}

	static int count(List<Link> links, long from, long to) {
		int n = 0;
		for (Link l : links)
			if ((from < 0 || l.from == from) && (to < 0 || l.to == to))
				n++;
		return n;
	}

	boolean following(User viewer, long userId) {
		return viewer != null && link(follows, viewer.id, userId, null) != null;
	}

	List<Post> postsOf(long userId) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts)
			if (p.userId == userId)
				list.add(p);
		return list;
	}

	int commentCount(long postId) {
		int n = 0;
		for (Comment c : comments)
			if (c.postId == postId)
				n++;
		return n;
	}

	int activityCount(long postId, String action) {
		int n = 0;
		for (Activity a : activities)
			if (a.postId == postId && (action == null || action.equals(a.action)))
				n++;
		return n;
	}

	/** Seeded worth plus what people did with the post; the id parts ties, so a score cursor pages exactly. */
	double score(Post p) {
		return p.base + 10 * count(favourites, -1, p.id) + 5 * count(opinions, -1, p.id) + 2 * commentCount(p.id)
				+ p.id / 1e6;
	}

	int popularity(Post p) {
		return count(favourites, -1, p.id) + count(opinions, -1, p.id);
	}

	/** Likes of a person's work: opinions, favourites and comments of others on it. */
	long interactions(long userId) {
		long n = 0;
		for (Post p : postsOf(userId))
			n += popularity(p) + commentCount(p.id);
		return n;
	}

	long pickId(long postId) {
		for (long[] pick : picks)
			if (pick[1] == postId)
				return pick[0];
		return -1;
	}

	Post bestPost(long userId) {
		Post best = null;
		for (Post p : postsOf(userId))
			if (best == null || score(p) > score(best))
				best = p;
		return best;
	}

	void byScore(List<Post> list) {
		Collections.sort(list, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				int c = Double.compare(score(b), score(a));
				return c != 0 ? c : Long.compare(b.id, a.id);
			}
		});
	}

	// ---- changes, each with the activity and the notice it leads to

	Link follow(long from, long to) {
		Link l = new Link();
		l.id = newId();
		l.from = from;
		l.to = to;
		follows.add(l);
		notice(to, from, "follow", 0);
		return l;
	}

	Link favourite(long userId, long postId) {
		Link l = new Link();
		l.id = newId();
		l.from = userId;
		l.to = postId;
		favourites.add(l);
		activity(newId(), postId, userId, "favourite", "", "");
		notice(post(postId).userId, userId, "favourite", postId);
		return l;
	}

	void unfavourite(Link l) {
		favourites.remove(l);
		removeActivities(l.to, l.from, "favourite", "");
	}

	/** An opinion is also a predefined comment (type 2..6) and a line of the stream. */
	Comment opinion(long userId, long postId, String name, String code) {
		Link l = new Link();
		l.id = newId();
		l.from = userId;
		l.to = postId;
		l.name = name;
		l.code = code;
		opinions.add(l);
		return comment(userId, postId, COMMENT_TYPES.indexOf(name), "");
	}

	void removeOpinion(Link l) {
		opinions.remove(l);
		for (Iterator<Comment> i = comments.iterator(); i.hasNext(); ) {
			Comment c = i.next();
			if (c.postId == l.to && c.userId == l.from && c.type == COMMENT_TYPES.indexOf(l.name)) {
				i.remove();
				removeActivity(c.id);
			}
		}
	}

	Comment comment(long userId, long postId, int type, String text) {
		Comment c = new Comment();
		c.id = newId();
		c.postId = postId;
		c.userId = userId;
		c.type = type;
		c.text = text;
		c.time = System.currentTimeMillis();
		comments.add(c);
		String smiley = type == 1 ? "comment" : SMILEYS.get(OPINIONS.indexOf(COMMENT_TYPES.get(type)));
		activity(c.id, postId, userId, "comment", smiley, text);
		Notice n = notice(post(postId).userId, userId, "opinion", postId);
		if (n != null) {
			n.smiley = smiley;
			n.text = text;
		}
		return c;
	}

	void deleteComment(Comment c) {
		comments.remove(c);
		removeActivity(c.id);
		if (c.type > 1)
			opinions.remove(link(opinions, c.userId, c.postId, COMMENT_TYPES.get(c.type)));
	}

	Activity activity(long id, long postId, long userId, String action, String detail, String text) {
		Activity a = new Activity();
		a.id = id;
		a.postId = postId;
		a.userId = userId;
		a.action = action;
		a.detail = detail;
		a.text = text == null ? "" : text;
		a.time = System.currentTimeMillis();
		activities.add(a);
		return a;
	}

	void removeActivity(long id) {
		for (Iterator<Activity> i = activities.iterator(); i.hasNext(); )
			if (i.next().id == id)
				i.remove();
	}

	void removeActivities(long postId, long userId, String action, String detail) {
		for (Iterator<Activity> i = activities.iterator(); i.hasNext(); ) {
			Activity a = i.next();
			if (a.postId == postId && a.userId == userId && a.action.equals(action) && a.detail.equals(detail))
				i.remove();
		}
	}

	/** Nobody is told about what they did themselves. */
	Notice notice(long to, long actor, String act, long postId) {
		if (to == actor)
			return null;
		Notice n = new Notice();
		n.id = newId();
		n.to = to;
		n.actor = actor;
		n.act = act;
		n.postId = postId;
		n.time = System.currentTimeMillis();
		notices.add(n);
		return n;
	}

	Message message(long from, long to, String text) {
		Message m = new Message();
		m.id = newId();
		m.from = from;
		m.to = to;
		m.text = text;
		m.time = System.currentTimeMillis();
		messages.add(m);
		return m;
	}

	Testimonial testimonial(long writer, long about, String content) {
		Testimonial t = new Testimonial();
		t.id = newId();
		t.writer = writer;
		t.about = about;
		t.content = content;
		t.time = System.currentTimeMillis();
		testimonials.add(t);
		return t;
	}

	Record record(List<Record> list, long userId, long about, Map<String, String> fields) {
		Record r = new Record();
		r.id = newId();
		r.userId = userId;
		r.about = about;
		r.fields = fields;
		r.time = System.currentTimeMillis();
		list.add(r);
		return r;
	}

	void deletePost(Post p) {
		posts.remove(p);
		for (Iterator<Link> i = favourites.iterator(); i.hasNext(); )
			if (i.next().to == p.id)
				i.remove();
		for (Iterator<Link> i = opinions.iterator(); i.hasNext(); )
			if (i.next().to == p.id)
				i.remove();
		for (Iterator<Comment> i = comments.iterator(); i.hasNext(); )
			if (i.next().postId == p.id)
				i.remove();
		for (Iterator<Activity> i = activities.iterator(); i.hasNext(); )
			if (i.next().postId == p.id)
				i.remove();
		for (Iterator<long[]> i = picks.iterator(); i.hasNext(); )
			if (i.next()[1] == p.id)
				i.remove();
	}
}
