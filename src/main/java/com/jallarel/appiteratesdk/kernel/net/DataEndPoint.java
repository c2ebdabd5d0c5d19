/*
 * Sends and fetches SDK data through the "v4/data" path, using the request helpers inherited from
 * BaseEndPoint and identity values read from mSdkContext. get() sends a GET query and turns a 200
 * JSON reply into a DataResponseModel. post() uploads goal, event, profile and log arrays as a
 * form and reports success as a boolean. sync() sends those arrays plus device, variable and push
 * data, parses the reply, and on a 200 clears the data store queues and resets the shared
 * first-time flag. Each method reads the whole reply body, logs any exception, and returns null or
 * false instead of throwing.
 */
package com.jallarel.appiteratesdk.kernel.net;

import android.content.pm.ApplicationInfo;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.DataResponseModel;
import com.jallarel.appiteratesdk.kernel.models.EventModel;
import com.jallarel.appiteratesdk.kernel.models.GoalModel;
import com.jallarel.appiteratesdk.kernel.models.LogModel;
import com.jallarel.appiteratesdk.kernel.models.ProfileModel;
import com.jallarel.json.JSONArray;
import com.jallarel.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class DataEndPoint extends BaseEndPoint {
   /**
    * Relative path returned by getEndPointUrl; each endpoint class returns its own v4 path here.
    */
   private static final String mEndPointUrl = "v4/data";
   
   /**
    * The constructor is private, so instances come only from this factory, as EndPoints does.
    */
   public static DataEndPoint create(final SdkContext sdkContext) {
      return new DataEndPoint(sdkContext);
   }  
   
   private DataEndPoint(final SdkContext sdkContext) {
      super(sdkContext);     
   }
   
   @Override
   protected String getEndPointUrl() {
      return mEndPointUrl;
   }
   
   /**
    * Builds the query string by plain concatenation, so each value goes in exactly as its getter
    * returns it. The result is null when the status is not 200, when the body is not valid JSON,
    * or when any exception is thrown.
    */
   public DataResponseModel get() {
      DataResponseModel responseModel = null;
      try {
    	  
    	  // The boolean test-device preference becomes "1" or "0"; for example, a test device
    	  // sends is_test=1.
    	  String isTesting="0";
    	  if(mSdkContext.getPreferenceStore().getIsTestDevice()){
    		  isTesting="1";
    	  }
    	  Log.v("Test DEvice Statu is = "+mSdkContext.getPreferenceStore().getIsTestDevice());
         String params = 
            "access_token=" + mSdkContext.getPreferenceStore().getSecurityToken() +
            "&device_id=" + mSdkContext.getAndroidId() +
            "&app_key=" + mSdkContext.getApplicationKey() +
            "&app_ver=" + mSdkContext.getApplicationVersion() +
            "&sdk_ver=" + mSdkContext.getSdkVersion() + 
            "&last_updated=" + mSdkContext.getPreferenceStore().getLastUpdated()+
            "&network_type=" + mSdkContext.getConnectivityListener().getNetworkType()+
            "&is_test=" + isTesting;
         
         final StringBuilder builder = new StringBuilder();
         // The body is read in full before the status is checked, whatever the status turns out to
         // be.
         final HttpResponse httpResponse = executeGet(params);  
         final HttpEntity entity = httpResponse.getEntity();      
         final InputStream inputStream = entity.getContent();
         
         final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
         
         String line = "";
         // readLine drops line terminators, so the lines are joined with nothing between them;
         // "{\n\"a\":1\n}" becomes "{\"a\":1}". This still parses as JSON because newlines there
         // are only whitespace.
         while ((line = bufferedReader.readLine()) != null) {
            builder.append(line);
         }
         
         final String responseString = builder.toString();
         
         final int resultCode = httpResponse.getStatusLine().getStatusCode();
         
         // Only an exact 200 is accepted; a 201 or 204 leaves responseModel null.
         if (resultCode == 200) {
            // The inner try keeps a JSON or model failure apart from transport errors; either way
            // the method returns null.
            try {
               final JSONObject jsonObject = new JSONObject(responseString);
               responseModel = DataResponseModel.create(jsonObject);
            }
            catch (Exception ex) {
               Log.e(ex);
            }
         }
      } catch (final ClientProtocolException exception) {
         Log.e(exception);
      } catch (final IOException exception) {
         Log.e(exception);
      } catch (final Exception exception) {
    	  Log.e(exception);
      }
      
      return responseModel;
   }
   
   /**
    * Unlike sync(), this sends the access token, leaves the data store untouched and returns only
    * whether the status was 200. Each array is serialised through its model's jsonArray, and
    * String.valueOf turns a null result into the text "null".
    */
   public boolean post(final GoalModel [] tracks, final EventModel [] events, final ProfileModel [] profile, final LogModel [] logs) {
      try {
         
         final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
         nameValuePairs.add(new BasicNameValuePair("access_token", mSdkContext.getPreferenceStore().getSecurityToken()));
         nameValuePairs.add(new BasicNameValuePair("device_id", mSdkContext.getAndroidId()));
         nameValuePairs.add(new BasicNameValuePair("app_key", mSdkContext.getApplicationKey()));
         nameValuePairs.add(new BasicNameValuePair("app_ver", mSdkContext.getApplicationVersion()));
         nameValuePairs.add(new BasicNameValuePair("sdk_ver", mSdkContext.getSdkVersion()));
         nameValuePairs.add(new BasicNameValuePair("app_data", mSdkContext.getMemDataStore().getAppDataString()));
         nameValuePairs.add(new BasicNameValuePair("tracks", String.valueOf(GoalModel.jsonArray(tracks))));
         nameValuePairs.add(new BasicNameValuePair("events", String.valueOf(EventModel.jsonArray(events))));
         nameValuePairs.add(new BasicNameValuePair("profile", String.valueOf(ProfileModel.jsonArray(profile))));
         nameValuePairs.add(new BasicNameValuePair("logs", String.valueOf(LogModel.jsonArray(logs))));
         
         final UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs);
         
         final StringBuilder builder = new StringBuilder();
         final HttpResponse httpResponse = executePostEntity(httpEntity);
         final HttpEntity entity = httpResponse.getEntity();
         final InputStream inputStream = entity.getContent();
         
         final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
         
         String line = "";
         while ((line = bufferedReader.readLine()) != null) {
            builder.append(line);
         }
         
         final String responseString = builder.toString();
         // The body is only logged; the result depends on the status code alone.
         Log.d("data post = " + responseString);
         
         final StatusLine statusLine = httpResponse.getStatusLine();
         
         if (statusLine.getStatusCode() == 200) {
            return true;
         }
      } catch (final ClientProtocolException exception) {
         Log.e(exception);
      } catch (final IOException exception) {
         Log.e(exception);
      } catch (final Exception exception) {
    	  Log.e(exception);
      }
      
      return false;
   }
   
   /**
    * Form fields go in this order: identity, variables (debuggable builds only), device and app
    * data, the four arrays, last_updated, is_test, an optional push token, the first-time fields,
    * then dynamic device data. No access_token field is sent here. The result is null unless the
    * status is 200 and the body parses.
    */
   public DataResponseModel sync(final GoalModel [] tracks, 
         final EventModel [] events, 
         final ProfileModel [] profile,
         final LogModel [] logs) {
      DataResponseModel responseModel = null;
      
      try {
    	  
          String isTesting="0";
    	  if(mSdkContext.getPreferenceStore().getIsTestDevice()){
    		  isTesting="1";
    	  }
         
         final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
         nameValuePairs.add(new BasicNameValuePair("device_id", mSdkContext.getAndroidId()));
         nameValuePairs.add(new BasicNameValuePair("app_key", mSdkContext.getApplicationKey()));
         nameValuePairs.add(new BasicNameValuePair("app_ver", mSdkContext.getApplicationVersion()));
         nameValuePairs.add(new BasicNameValuePair("sdk_ver", mSdkContext.getSdkVersion()));
         
         boolean is_debug=false;
         int flags = mSdkContext.getContext().getApplicationInfo().flags;
         // FLAG_DEBUGGABLE is a single bit in ApplicationInfo.flags, so a masked value other than
         // zero means the app is debuggable.
         is_debug=(flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
           // variable definitions are only sent from debuggable builds
           if(is_debug){
         JSONArray arr=new JSONArray(mSdkContext.getVariables());
         nameValuePairs.add(new BasicNameValuePair("variables", arr.toString()));
           }
         nameValuePairs.add(new BasicNameValuePair("device_data", mSdkContext.getDeviceConfig().toString()));
         nameValuePairs.add(new BasicNameValuePair("app_data", mSdkContext.getMemDataStore().getAppDataString()));
         nameValuePairs.add(new BasicNameValuePair("tracks", String.valueOf(GoalModel.jsonArray(tracks))));         
         nameValuePairs.add(new BasicNameValuePair("events", String.valueOf(EventModel.jsonArray(events))));
         Log.d("tracks got is " + GoalModel.jsonArray(tracks));
         Log.d("events got is " + EventModel.jsonArray(events));
         Log.d("device data is " + mSdkContext.getDeviceConfig().toString());
         nameValuePairs.add(new BasicNameValuePair("profile", String.valueOf(ProfileModel.jsonArray(profile))));         
         nameValuePairs.add(new BasicNameValuePair("logs", String.valueOf(LogModel.jsonArray(logs))));
         nameValuePairs.add(new BasicNameValuePair("last_updated", String.valueOf(mSdkContext.getPreferenceStore().getLastUpdated())));
         nameValuePairs.add(new BasicNameValuePair("is_test", isTesting));
         // Only an empty string skips the field; a null token is not equal to "" and would still
         // be added.
         String push_token=mSdkContext.getPreferenceStore().getGcmTokenSet();
         if(!"".equals(push_token)){
        	nameValuePairs.add(new BasicNameValuePair("push_token",push_token));
         }
         // static_device_data and custom_user_id go only on the first sync. The flag is cleared
         // here, before the request is sent, so a later sync does not resend them even if this
         // request fails.
         if(SdkContext.getFirstTime()){
        	 nameValuePairs.add(new BasicNameValuePair("static_device_data", mSdkContext.getDeviceConfig().toString()));
        	 mSdkContext.setFirstTime(false);
        	 if(!"".equals(mSdkContext.getPreferenceStore().getCustomUser())){
        		 nameValuePairs.add(new BasicNameValuePair("custom_user_id", mSdkContext.getPreferenceStore().getCustomUser()));
        	 }
        	 
         }
         // Dynamic device data is sent on every sync, unlike the static copy above.
         nameValuePairs.add(new BasicNameValuePair("dynamic_device_data", mSdkContext.getDynamicDeviceConfig().toString()));
         Log.d("dynamic device data is " + mSdkContext.getDynamicDeviceConfig().toString());
         
        
         
         final UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs);
         
         final StringBuilder builder = new StringBuilder();
         final HttpResponse httpResponse = executePostEntity(httpEntity);
         final HttpEntity entity = httpResponse.getEntity();
         final InputStream inputStream = entity.getContent();
         
         final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
         
         String line = "";
         while ((line = bufferedReader.readLine()) != null) {
            builder.append(line);
         }
         
         final String responseString = builder.toString();
         Log.d("data sync = " + responseString);
         
         final StatusLine statusLine = httpResponse.getStatusLine();
         final int statusCode = statusLine.getStatusCode();
                  
         // Clearing the queues sits outside the inner try, so a 200 with an unparsable body still
         // clears them while the method returns null.
         if (statusCode == 200) {
            
            try {
               final JSONObject responseJson = new JSONObject(responseString);
               responseModel = DataResponseModel.create(responseJson);
            }
            catch (final Exception ex) {
               Log.e(ex);
            }
            
            // The queues are cleared after the request returns 200. Only the records selected for
            // this request go; records added since then are still new and wait for the next sync.
            // Logs left selected by a failed sync are kept when this request sent no logs.
            mSdkContext.getDataStore().cleanGoals();
            if (logs.length > 0)
                mSdkContext.getDataStore().cleanLogs();
            mSdkContext.getDataStore().cleanEvents();
            mSdkContext.getDataStore().cleanProfileData();
         }
      } catch (final ClientProtocolException exception) {
         Log.e(exception);
      } catch (final IOException exception) {
         Log.e(exception);
      } catch (final Exception exception) {
    	  Log.e(exception);
      }
         
      return responseModel;
   }
}
