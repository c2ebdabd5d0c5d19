/*
 * Uploads one recorded screen to the "v4/screen" path as a multipart form. The text parts carry
 * the access token, identity values and the screen's id and title. The file parts stream the
 * screen's JSON data and screenshot out of the blob store, using keys taken from the ScreenModel.
 * The method returns true only for a 200. A missing blob, another status or an exception gives
 * false, and the body of a non-200 reply is logged.
 */
package com.jallarel.appiteratesdk.kernel.net;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.ScreenModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class ScreenEndPoint extends BaseEndPoint {
   private static final String mEndPointUrl = "v4/screen";
   
   public static ScreenEndPoint create(final SdkContext sdkContext) {
      return new ScreenEndPoint(sdkContext);
   }
   
   private ScreenEndPoint(final SdkContext sdkContext) {
      super(sdkContext);
   }
   
   @Override
   protected String getEndPointUrl() {
      return mEndPointUrl;
   }
   
   public Boolean post(final ScreenModel screenModel) {
      Log.d("api screen device_id=" + mSdkContext.getAndroidId() + " app_key=" + mSdkContext.getApplicationKey() +
    		  " app_ver=" + mSdkContext.getApplicationVersion() + " sdk_ver=" + mSdkContext.getSdkVersion()
    		  );
      try {
         // Both blobs are fetched by the keys stored on the ScreenModel before anything is sent.
         final InputStream screenStream = mSdkContext.getBlobStore().retriveBlob(screenModel.getDataKey(), false);
         final InputStream screenShotStream = mSdkContext.getBlobStore().retriveBlob(screenModel.getScreenShot(), false);
         
         // Both streams must exist. If either is null, the method returns false at once: no
         // request is made and "api screen failed" is not logged.
         if (screenStream != null && screenShotStream != null) {
            // Only the title part names UTF-8 explicitly; the other text parts use StringBody's
            // default charset.
            final MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                  null, Charset.forName("UTF-8"));
            
            multipartEntity.addPart("access_token", new StringBody(mSdkContext.getPreferenceStore().getSecurityToken()));
            multipartEntity.addPart("app_key", new StringBody(mSdkContext.getApplicationKey()));
            multipartEntity.addPart("app_ver", new StringBody(mSdkContext.getApplicationVersion()));
            multipartEntity.addPart("sdk_ver", new StringBody(mSdkContext.getSdkVersion()));
            multipartEntity.addPart("device_id", new StringBody(mSdkContext.getAndroidId()));
            multipartEntity.addPart("screen_id", new StringBody(screenModel.getId()));
            multipartEntity.addPart("screen_title", new StringBody(screenModel.getTitle(), Charset.forName("UTF-8")));
            // InputStreamBody reads its stream while the request is being written, so both streams
            // must stay readable until executePostEntity returns. "data.json" and "screenshot.jpg"
            // are the file names sent in the part headers.
            multipartEntity.addPart("screen_data", new InputStreamBody(screenStream, "data.json"));
            Log.v("Appiterate Screen DAta");
            // This logs the stream object's toString, not the screen data it holds.
            Log.v(screenStream.toString());
            multipartEntity.addPart("screenshot", new InputStreamBody(screenShotStream, "screenshot.jpg"));
            
            final HttpResponse httpResponse = executePostEntity(multipartEntity);
            
            final StatusLine statusLine = httpResponse.getStatusLine();
            
            // A non-200 reply does not return here: its body is read and logged, then control
            // falls through to the failure log and false.
            if (statusLine.getStatusCode() == 200) {
               return true;
            }
            
            else {
               final StringBuilder builder = new StringBuilder();
               final HttpEntity entity = httpResponse.getEntity();      
               final InputStream inputStream = entity.getContent();
               
               final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
               
               String line = "";
               while ((line = bufferedReader.readLine()) != null) {
                  builder.append(line);
               }               
               
               final String responseString = builder.toString();
               Log.d(responseString);
            }
         }
         else {
            return false;
         }
      } catch (final ClientProtocolException exception) {
         Log.e(exception);
      } catch (final IOException exception) {
         Log.e(exception);
      } catch (final Exception exception) {
    	  Log.e(exception);
      }
      
      // Reached after a non-200 reply or a caught exception.
      Log.d("api screen failed");
      return false;
   }
}
