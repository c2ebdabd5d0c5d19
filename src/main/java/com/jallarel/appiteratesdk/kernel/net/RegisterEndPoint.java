/*
 * Registers the device by posting its ID, app key, app and SDK versions and device config as a
 * URL-encoded form to the "v4/register" path. A 200 reply whose body parses as JSON becomes a
 * RegisterResponseModel. Any other status, a parse failure, or any exception is logged and gives
 * null. prepareProfileData turns ProfileVariable objects into a JSON map keyed by variable name.
 */
package com.jallarel.appiteratesdk.kernel.net;

import com.jallarel.appiteratesdk.kernel.config.ProfileVariable;
import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.RegisterResponseModel;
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

public class RegisterEndPoint extends BaseEndPoint {
   private static final String mEndPointUrl = "v4/register";
   
   public static RegisterEndPoint create(final SdkContext sdkContext) {
      return new RegisterEndPoint(sdkContext);
   }  
   
   private RegisterEndPoint(final SdkContext sdkContext) {
      super(sdkContext);
   }
   
   @Override
   protected String getEndPointUrl() {
      return mEndPointUrl;
   }
   
   /**
    * Each variable becomes an object with type, enum and values under its own name. A type of 1
    * maps to "integer" and any other number to "string". For example, variable "age" with type 1
    * and enum false gives {"age":{"type":"integer","enum":false,"values":...}}. An empty list
    * gives an empty object.
    */
   private JSONObject prepareProfileData(List<ProfileVariable> vars) {
	   JSONObject jObject;
	   JSONObject jMap = new JSONObject();
	   
	   for (ProfileVariable variable : vars) {
	       jObject = new JSONObject();
	       jObject.put("type", variable.getType()==1?"integer":"string");
	       jObject.put("enum", variable.isEnum());
	       jObject.put("values", variable.getValues());
	       jMap.put(variable.getName(), jObject);
       }
	   return jMap;
   }
   
   /**
    * The status is taken before the body is read, and the body is read and logged whatever the
    * status is.
    */
   public RegisterResponseModel register(List<ProfileVariable> vars) {
      
	   
	   try {
         Log.d("api register device_id=" + mSdkContext.getAndroidId() + " app_key=" + mSdkContext.getApplicationKey() +
       		  " app_ver=" + mSdkContext.getApplicationVersion() + " sdk_ver=" + mSdkContext.getSdkVersion()
       		  );
         List<NameValuePair> pairs = new ArrayList<NameValuePair>();
         pairs.add(new BasicNameValuePair("device_id", mSdkContext.getAndroidId()));
         pairs.add(new BasicNameValuePair("app_key", mSdkContext.getApplicationKey()));
         pairs.add(new BasicNameValuePair("app_ver", mSdkContext.getApplicationVersion()));
         pairs.add(new BasicNameValuePair("sdk_ver", mSdkContext.getSdkVersion()));
         pairs.add(new BasicNameValuePair("device_data", mSdkContext.getDeviceConfig().toString()));
         Log.d("register args is " + pairs);
         
         final UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(pairs);
         
         // The request goes to the path from getEndPointUrl through the inherited
         // executePostEntity; any I/O or protocol failure lands in the catches below.
         final HttpResponse httpResponse = executePostEntity(httpEntity);      
         
         final StatusLine statusLine = httpResponse.getStatusLine();
         final int statusCode = statusLine.getStatusCode();
         
         final StringBuilder builder = new StringBuilder();
         final HttpEntity entity = httpResponse.getEntity();      
         final InputStream inputStream = entity.getContent();
         
         final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
         
         String line = "";
         while ((line = bufferedReader.readLine()) != null) {
            builder.append(line);
         }
         
         final String responseString = builder.toString();
         Log.d("register = " + responseString);
                  
         // Only a 200 whose body parses returns a model; every other path reaches the final return
         // null.
         if (statusCode == 200) {
            
            try {
               final JSONObject responseJson = new JSONObject(responseString);
               final RegisterResponseModel responseModel = RegisterResponseModel.create(responseJson);
               return responseModel; 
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
      
      return null;
   }
}
