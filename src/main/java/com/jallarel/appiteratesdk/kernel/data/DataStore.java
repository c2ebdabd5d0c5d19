/*
 * Gives the SDK one facade over the tables reached through a DatabaseHandler built from the app
 * Context. Each method works on a single table, reading, inserting, clearing or deleting logs,
 * screens, events, goals, in-app tracks, data and WYSIWYG variations, or profile rows.
 * MemDataStore loads variations through it when constructed and rewrites them through
 * clean-then-put pairs.
 */
package com.jallarel.appiteratesdk.kernel.data;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.db.DatabaseHandler;
import com.jallarel.appiteratesdk.kernel.db.Tracks_inapp;
import com.jallarel.appiteratesdk.kernel.models.DataVariationModel;
import com.jallarel.appiteratesdk.kernel.models.EventModel;
import com.jallarel.appiteratesdk.kernel.models.GoalModel;
import com.jallarel.appiteratesdk.kernel.models.LogModel;
import com.jallarel.appiteratesdk.kernel.models.ProfileModel;
import com.jallarel.appiteratesdk.kernel.models.ScreenModel;
import com.jallarel.appiteratesdk.kernel.models.Tracks_inapp_model;
import com.jallarel.appiteratesdk.kernel.models.WYSIWYGVariationModel;

public class DataStore {
	
	private final DatabaseHandler mDatabaseHandler;
	
	public static DataStore create(SdkContext ctx) {
		return new DataStore(ctx);
	}
	
	private DataStore(SdkContext ctx)  {
		mDatabaseHandler = 
				DatabaseHandler.create(ctx.getContext());
	}
	
	/**
	 * The table's select() runs before get() here, as in getEvents, getGoals and getProfileData;
	 * the other readers call get() alone, so keep that pairing when editing these methods.
	 */
	public LogModel[] getLogs() {
		mDatabaseHandler.getLogTable().select();
		return mDatabaseHandler.getLogTable().get();
	}
	
	public ScreenModel[] getScreens() {
		return mDatabaseHandler.getScreenTable().get();
	}
	
	public Tracks_inapp_model[] getTracks_inapp(String goal_id) {
		return mDatabaseHandler.getTracks_inappTable().get(goal_id);
	}
	
	/**
	 * Returns the table object itself rather than rows, for callers that need operations this
	 * class does not wrap.
	 */
	public Tracks_inapp getTracks_inapp_single() {
		return mDatabaseHandler.getTracks_inappTable();
	}
	
	public EventModel[] getEvents() {
		mDatabaseHandler.getEventTable().select();
		return mDatabaseHandler.getEventTable().get();
	}
	
	public GoalModel[] getGoals() {
		mDatabaseHandler.getGoalActionTable().select();
		return mDatabaseHandler.getGoalActionTable().get();
	}
	public DataVariationModel[] getDataVariations() {
		return mDatabaseHandler.getDataVariationTable().get();
	}
	public WYSIWYGVariationModel[] getWYSIWYGVariations() {
		return mDatabaseHandler.getWYSIWYGVariationTable().get();
	}
	
	public ProfileModel[] getProfileData() {
		mDatabaseHandler.getProfileTable().select();
		return mDatabaseHandler.getProfileTable().get();
	}
	
	public void cleanLogs() {
		mDatabaseHandler.getLogTable().clean();
	}
	
	public void cleanEvents() {
		mDatabaseHandler.getEventTable().clean();
		
	}
	
	public void cleanTracks_inapp() {
		mDatabaseHandler.getTracks_inappTable().clean();
		
	}
	
	public void cleanGoals() {
		mDatabaseHandler.getGoalActionTable().clean();
	}
	public void cleanDataVariations() {
		mDatabaseHandler.getDataVariationTable().clean();
	}
	public void cleanWYSIWYGVariations() {
		mDatabaseHandler.getWYSIWYGVariationTable().clean();
	}
	public void cleanScreens() {
		mDatabaseHandler.getScreenTable().clean();
	}
	/**
	 * Unlike the other clean methods, this calls done() on the profile table rather than clean().
	 */
	public void cleanProfileData() {
		mDatabaseHandler.getProfileTable().done();
	}
	
	public void putDataVariations(DataVariationModel[] dVar) {
		mDatabaseHandler.getDataVariationTable().put(dVar);
	}
	public void putWYSIWYGVariations(WYSIWYGVariationModel[] wVar) {
		mDatabaseHandler.getWYSIWYGVariationTable().put(wVar);
	}
	
	public void putLog(LogModel log) {
		mDatabaseHandler.getLogTable().put(log);
	}
	
	/**
	 * Clears the table before inserting, so the array replaces all stored tracks instead of adding
	 * to them; an empty array leaves the table empty.
	 */
	public void putTracks_inapp(Tracks_inapp_model[] tracks) {
		mDatabaseHandler.getTracks_inappTable().clean();
		mDatabaseHandler.getTracks_inappTable().put(tracks);
		
	}
	
	public void putScreen(ScreenModel screen) {
		mDatabaseHandler.getScreenTable().put(screen);
	}
	public void putGoal(GoalModel goal) {
		mDatabaseHandler.getGoalActionTable().put(goal);
	}
	
	public void putEvent(EventModel event) {
		mDatabaseHandler.getEventTable().put(event);
	}
	
	public void putProfile(ProfileModel profile) {
		mDatabaseHandler.getProfileTable().put(profile);
	}
	
	/**
	 * Deletes by the model's row id, so the screen must carry the id it was stored under.
	 */
	public void removeScreen(ScreenModel screen) {
		mDatabaseHandler.getScreenTable().delete(screen.getRowID());
	}
	
	/**
	 * Works as an upsert: update returns the number of rows changed, and when that number is 0 the
	 * profile is inserted as a new row.
	 */
	public void updateProfile(ProfileModel profile) {
		int count = mDatabaseHandler.getProfileTable().update(profile);
		if(count == 0)
			putProfile(profile);
		
	}
	
	public ProfileModel getProfile(String key) {
		return mDatabaseHandler.getProfileTable().get(key);
	}

	
}
