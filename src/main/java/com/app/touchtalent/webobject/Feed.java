/*
 * Holds one post as a feed entry, covering the post itself, its author and its counters. It is
 * bound from JSON through Jackson and also persisted as a greenDAO entity. Server names for id,
 * title, slug, category, views and media differ from the field names and are mapped with
 * @JsonProperty. Once __setDaoSession attaches a session, getActor lazily loads the related Actor
 * by this feed's own id, and delete, update and refresh forward to the FeedDao. Before that, those
 * calls throw DaoException. copy makes a detached duplicate.
 */
package com.app.touchtalent.webobject;

import com.app.touchtalent.database.ActorDao;
import com.app.touchtalent.database.DaoSession;
import com.app.touchtalent.database.FeedDao;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.greenrobot.dao.DaoException;

public class Feed {

	@JsonProperty("postId")
	private Long id;
	@JsonProperty("postTitle")
	private String title;
	@JsonProperty("postSlug")
	private String slug;
	@JsonProperty("postCategory")
	private int category;
	private String postSmallImg;
	private String postFullImg;
	private String postThumbImg;
	private String inspiration;
	private boolean ifFavourite;
	@JsonProperty("numViews")
	private long views;
	private long numOpinions;
	private double postScore;
	private double postPrice;
	@JsonProperty("postMedia")
	private int media;
	private long userId;
	private String firstName;
	private String lastName;
	private String userSlug;
	private String profileUrl;
	private String userLocation;
	private long numFollowers;
	private Boolean ifFollowing;

	/**
	 * Starts at 0 unless the full constructor or setFeedTypeLocal supplies a value.
	 */
	private int feedTypeLocal = 0;

	private String postUrl;
	private String postedTime;
	private long exhibitionId;
	private String type;
	private String subtype;
	private long totalInteractorCount;

	@JsonProperty("interactor")
	private Actor actor;

	private Artist artist;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient FeedDao myDao;

	/**
	 * Id for which actor is currently valid; null means nothing is resolved yet, so the next
	 * getActor call loads from the database.
	 */
	private Long actor__resolvedKey;

	/**
	 * Leaves id null; getId and getActor unbox it and throw NullPointerException until an id is
	 * set.
	 */
	public Feed() {
	}

	public Feed(long id) {
		this.id = id;
	}

	/**
	 * Takes wrapper types but stores most into primitive fields, so a null for any wrapper other
	 * than ifFollowing throws NullPointerException; it takes no actor, opinion list or favourites
	 * count.
	 */
	public Feed(long id, String title, String slug, Integer category, String postSmallImg, String postFullImg, String postThumbImg, String inspiration, Boolean ifFavourite, Long views, Long numOpinions, Double postScore, Double postPrice, Integer media, Long userId,
		String firstName, String lastName,
		String userSlug, String profileUrl, String userLocation, Long numFollowers, Boolean ifFollowing,
		Integer feedTypeLocal, String postUrl,
		String postedTime, Long exhibitionId, String type, String subtype, Long totalInteractorCount) {
		this.id = id;
		this.title = title;
		this.slug = slug;
		this.category = category;
		this.postSmallImg = postSmallImg;
		this.postFullImg = postFullImg;
		this.postThumbImg = postThumbImg;
		this.inspiration = inspiration;
		this.ifFavourite = ifFavourite;
		this.views = views;
		this.numOpinions = numOpinions;
		this.postScore = postScore;
		this.postPrice = postPrice;
		this.media = media;
		this.userId = userId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.userSlug = userSlug;
		this.profileUrl = profileUrl;
		this.userLocation = userLocation;
		this.numFollowers = numFollowers;
		this.ifFollowing = ifFollowing;
		this.feedTypeLocal = feedTypeLocal;
		this.postUrl = postUrl;
		this.postedTime = postedTime;
		this.exhibitionId = exhibitionId;
		this.type = type;
		this.subtype = subtype;
		this.totalInteractorCount = totalInteractorCount;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity: delete, update and refresh then throw, and getActor
		// throws only when it has to load.
		myDao = daoSession != null ? daoSession.getFeedDao() : null;
	}

	public long getId() {
		return id;
	}

	/**
	 * Keeps a cached actor keyed to the new id by overwriting the actor's own id and
	 * actor__resolvedKey, so getActor returns it instead of reloading; with no actor, the next
	 * getActor loads by the new id.
	 */
	public void setId(long id) {
		this.id = id;
		if(this.actor != null){
			this.actor.setId(id);
			actor__resolvedKey = id;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getPostSmallImg() {
		return postSmallImg;
	}

	public void setPostSmallImg(String postSmallImg) {
		this.postSmallImg = postSmallImg;
	}

	public String getPostFullImg() {
		return postFullImg;
	}

	public void setPostFullImg(String postFullImg) {
		this.postFullImg = postFullImg;
	}

	public String getPostThumbImg() {
		return postThumbImg;
	}

	public void setPostThumbImg(String postThumbImg) {
		this.postThumbImg = postThumbImg;
	}

	public String getInspiration() {
		return inspiration;
	}

	public void setInspiration(String inspiration) {
		this.inspiration = inspiration;
	}

	public Boolean getIfFavourite() {
		return ifFavourite;
	}

	public void setIfFavourite(Boolean ifFavourite) {
		this.ifFavourite = ifFavourite;
	}

	public Long getViews() {
		return views;
	}

	public void setViews(Long views) {
		this.views = views;
	}

	public Long getNumOpinions() {
		return numOpinions;
	}

	public void setNumOpinions(Long numOpinions) {
		this.numOpinions = numOpinions;
	}

	public Double getPostScore() {
		return postScore;
	}

	public void setPostScore(Double postScore) {
		this.postScore = postScore;
	}

	public Double getPostPrice() {
		return postPrice;
	}

	public void setPostPrice(Double postPrice) {
		this.postPrice = postPrice;
	}

	public Integer getMedia() {
		return media;
	}

	public void setMedia(Integer media) {
		this.media = media;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUserSlug() {
		return userSlug;
	}

	public void setUserSlug(String userSlug) {
		this.userSlug = userSlug;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public Long getNumFollowers() {
		return numFollowers;
	}

	public void setNumFollowers(Long numFollowers) {
		this.numFollowers = numFollowers;
	}

	public Boolean getIfFollowing() {
		return ifFollowing;
	}

	public void setIfFollowing(Boolean ifFollowing) {
		this.ifFollowing = ifFollowing;
	}

	public Integer getFeedTypeLocal() {
		return feedTypeLocal;
	}

	public void setFeedTypeLocal(Integer feedTypeLocal) {
		this.feedTypeLocal = feedTypeLocal;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getPostedTime() {
		return postedTime;
	}

	public void setPostedTime(String postedTime) {
		this.postedTime = postedTime;
	}

	public long getExhibitionId() {
		return exhibitionId;
	}

	public void setExhibitionId(long exhibitionId) {
		this.exhibitionId = exhibitionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public Long getTotalInteractorCount() {
		return totalInteractorCount;
	}
	public void setTotalInteractorCount(Long totalInteractorCount){
		this.totalInteractorCount = totalInteractorCount;
	}

	/**
	 * Loads the Actor whose key equals this feed's id, reloading only when nothing is resolved or
	 * the id changed; e.g. after setId(7) with no actor, resolvedKey is null so ActorDao.load(7)
	 * runs. A null result is cached for that key too and not retried until the id changes.
	 */
	public Actor getActor() {
		long __key = this.id;
		if (actor__resolvedKey == null || !actor__resolvedKey.equals(__key)) {
			// Checked only when a load is needed, so a detached entity still returns an already
			// cached actor.
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			ActorDao targetDao = daoSession.getActorDao();
			Actor actorNew = targetDao.load(__key);
			synchronized (this) {
				actor = actorNew;
				actor__resolvedKey = __key;
			}
		}
		return actor;
	}

	/**
	 * Null is ignored and keeps the current actor. A non-null actor takes this feed's id as its
	 * own and is marked resolved, so getActor will not replace it; if id is still null it stays
	 * unresolved and a later getActor loads over it.
	 */
	public void setActor(Actor actor) {
        if(actor!=null){
            synchronized (this) {
                this.actor = actor;
                if(this.id!=null){
                    this.actor.setId(this.id);
                    actor__resolvedKey = this.id;
                }
            }
        }
	}


	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// All three of these methods need a prior __setDaoSession call with a non-null session.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Copies the artist's user fields into this feed's flat author fields; a null artist throws
	 * NullPointerException.
	 */
	public void setArtist(Artist artist) {
		this.userId = artist.getUserId();
		this.firstName = artist.getFirstName();
		this.lastName = artist.getLastName();
		this.userSlug = artist.getUserSlug();
		this.profileUrl = artist.getProfileUrl();
		this.userLocation = artist.getUserLocation();
		this.ifFollowing = artist.getIfFollowing();
		this.numFollowers = artist.getNumFollowers();
	}

	/**
	 * Passes every constructor field, so the copy has no actor, opinion list, favourites count or
	 * DAO session and must be attached before delete, update, refresh or getActor loads.
	 */
	public Feed copy(){
		Feed copyFeed = new Feed(id, title, slug, category, postSmallImg, postFullImg, postThumbImg, inspiration, ifFavourite, views, numOpinions, postScore, postPrice, media, userId, firstName, lastName, userSlug, profileUrl, userLocation, numFollowers, ifFollowing, feedTypeLocal, postUrl, postedTime, exhibitionId, type, subtype, totalInteractorCount);
		return copyFeed;
	}


	// Read from the server only (not stored): the favourites count and the viewer's own opinions.
	private long numFavourites;
	private com.app.touchtalent.postdata.OpinionList opinionList;

	public long getNumFavourites() {
		return numFavourites;
	}

	public void setNumFavourites(long numFavourites) {
		this.numFavourites = numFavourites;
	}

	public com.app.touchtalent.postdata.OpinionList getOpinionList() {
		return opinionList;
	}

	public void setOpinionList(com.app.touchtalent.postdata.OpinionList opinionList) {
		this.opinionList = opinionList;
	}
}
