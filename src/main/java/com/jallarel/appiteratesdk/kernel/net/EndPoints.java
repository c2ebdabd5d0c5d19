/*
 * Builds one data, one register and one screen endpoint from the same SdkContext when created.
 * Each getter then returns that same instance on every call, so callers share the endpoints
 * instead of building new ones.
 */
package com.jallarel.appiteratesdk.kernel.net;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;

public class EndPoints {
   private DataEndPoint mDataEndPoint = null;
   private RegisterEndPoint mRegisterEndPoint = null;
   private ScreenEndPoint mScreenEndPoint = null;
   
   private EndPoints(final SdkContext sdkContext) {
      mDataEndPoint = DataEndPoint.create(sdkContext);
      mRegisterEndPoint = RegisterEndPoint.create(sdkContext);
      mScreenEndPoint = ScreenEndPoint.create(sdkContext); 
   }
   
   public static EndPoints create(final SdkContext sdkContext) {
      return new EndPoints(sdkContext);
   }
   
   public DataEndPoint getDataEndPoint() {
      return mDataEndPoint; 
   }
   
   public RegisterEndPoint getRegisterEndPoint() {
      return mRegisterEndPoint;
   }
   
   public ScreenEndPoint getScreenEndPoint() {
      return mScreenEndPoint;
   }
}
