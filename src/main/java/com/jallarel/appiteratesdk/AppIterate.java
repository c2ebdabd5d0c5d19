/*
 * Static facade over a kernel object that is loaded lazily through
 * com.jallarel.appiteratesdk.kernel.AppIterate.create. Most public methods first call loadKernel
 * if mSetup is false. They then forward to iface only when it is non-null and otherwise return a
 * neutral default, so callers need no setup step or null checks of their own. The kernel, the
 * setup flag, the last screen name and one GestureDetector are static and shared by all
 * activities; each onCreate replaces the detector.
 */
package com.jallarel.appiteratesdk;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.jallarel.appiteratesdk.kernel.KernelInterface;
import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.json.JSONObject;

public class AppIterate {

    /**
     * Null before the first load and also when create returned null, which is why every use is
     * guarded.
     */
    private static KernelInterface iface = null;
    /**
     * Set true even when create returns null, so the lazy checks never retry a failed load; only
     * loadVariations forces a new attempt.
     */
    private static Boolean mSetup = false;
    /**
     * Built by the latest onCreate call and tied to that activity; null until then.
     */
    private static GestureDetector gestureDetector;
    static private String screen_name;

    /**
     * Replaces any existing kernel and marks setup as done, whatever create returns.
     */
    private static void loadKernel(Context ctx) {
        iface = com.jallarel.appiteratesdk.kernel.AppIterate.create(ctx);
        mSetup = true;
    }
    
    /**
     * Optional early load; the first call to almost any other method would perform the same load.
     */
    public static void init(Context ctx){
    	if (!mSetup) loadKernel(ctx);
    }
    
    /**
     * The application context is passed so the long-lived static kernel does not hold a
     * short-lived Activity. With no kernel the caller's default comes back unchanged, e.g.
     * getValue(ctx, "btn", "Buy") returns "Buy".
     */
    public static String getValue(Context ctx, String inputElementId, String elementValue) {
        
        if (!mSetup) loadKernel(ctx.getApplicationContext());
        
        if(iface != null) {
            return iface.getValue(inputElementId, elementValue);
        }
        return elementValue;
    }

    /**
     * Records the goal, then runs the kernel's inapp_testCallback with a null callback; the
     * JSONObject overload below does the same with extra arguments.
     */
    public static void track(Activity ctx, String goal) {
        
        if (!mSetup) loadKernel(ctx.getApplicationContext());

        if(iface != null) {
            iface.track(ctx, goal);
            iface.inapp_testCallback(ctx, goal, null);
        }
    }
    
    public static void track(Activity ctx, String goal, JSONObject args) {
        
        if (!mSetup) loadKernel(ctx.getApplicationContext());

        if(iface != null) {
            iface.track(ctx, goal, args);
            iface.inapp_testCallback(ctx, goal, null);
        }
    }

    /**
     * Unlike the other overloads, this one does not call iface.track; it only passes the goal and
     * callback to the kernel's inapp_testCallback.
     */
    public static void track(Activity ctx, String goal, TestCallback_inapp callback) {
        
        if (!mSetup) loadKernel(ctx.getApplicationContext());

        if(iface != null) {

            iface.inapp_testCallback(ctx, goal, callback);
        }
    }

    public static void track(Activity ctx, String goal, JSONObject args, TestCallback_inapp callback) {

        if (!mSetup) loadKernel(ctx.getApplicationContext());

        if (iface != null) {
            iface.track(ctx, goal, args);
            iface.inapp_testCallback(ctx, goal, callback);
        }
    }

    /**
     * DONT USE THIS FUNCTION, it is obsolete and only logs a warning.
     */
    public static void inapp_testCallback(Activity ctx, String experiment, TestCallback_inapp callback) {

    	if (!mSetup) loadKernel(ctx.getApplicationContext());

        // Logs only when a kernel is loaded; the experiment and callback are not passed on.
        if(iface != null) {
        	Log.d("This function is obsolete. Dont use this function");
        }
    }
    /**
     * Accepts a plain Context rather than an Activity and forwards the experiment name and
     * callback to the kernel's testCallback.
     */
    public static void testCallback(Context ctx, String experiment, TestCallback callback) {

    	if (!mSetup) loadKernel(ctx.getApplicationContext());

    	if(iface != null) {

    		iface.testCallback(experiment, callback);
    	}
    }
    
    public static void onCreate(final Activity activity) {
        
        if(!mSetup) loadKernel(activity.getApplicationContext());
        

        // The kernel's onCreate runs on the UI thread. It runs at once if already on that thread
        // and is posted otherwise, so it may run after this method returns.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (iface != null) {
                    iface.onCreate(activity);
                }
            }
        });        
        
        // Replaces the detector of any earlier activity. The double tap does nothing if the kernel
        // failed to load.
        gestureDetector = new GestureDetector(activity,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent event) {
                        if (iface != null) {
                            iface.doubleTap(activity);
                        }
                        // Returning true consumes the double tap even when no kernel is loaded.
                        return true;
                    }
                });

    }
    // also sets up double tap detection and remembers the screen name
    public static void onCreate(final Activity activity, final String screen_name) {
        
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (iface != null) {
                    iface.onCreate(activity, screen_name);
                }
            }
        });        
        
        gestureDetector = new GestureDetector(activity,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent event) {
                        if (iface != null) {
                            iface.doubleTap(activity);
                        }
                        return true;
                    }
                });
        // getScreenName returns this value; the unnamed onCreate leaves the previous name in
        // place.
        AppIterate.screen_name = screen_name;
    }
    
    public static String getScreenName(){
    	return screen_name;
    }
    /**
     * Null until an onCreate overload has run, and nothing here attaches it to a view, so the app
     * must feed it MotionEvents itself.
     */
    public static GestureDetector getGestureDetector() {
        return gestureDetector;
    }
    public static void onResume(Activity activity) {
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            iface.onResume(activity);
        }

    }

    public static void onDestroy(Activity activity) {
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            iface.onDestroy(activity);
        }

    }

    public static void onStop(Activity activity) {
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            iface.onStop(activity);
        }

    }

    public static void onPause(Activity activity) {
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            iface.onStop(activity);
        }

    }

    public static void onStart(Activity activity) {
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            iface.onStop(activity);
        }

    }

    /**
     * With no kernel this returns false, so the menu is reported as not handled.
     */
    public static boolean onOptionsMenu(Activity activity, Menu menu) {
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            return iface.onOptionsMenu(activity, menu);
        }

        return false;
    }

    public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            return iface.onOptionsItemSelected(activity, item);
        }

        return false;
    }

    /**
     * A false result with no kernel means the touch event was not consumed.
     */
    public static boolean onTouchEvent(Activity activity, MotionEvent event) {
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            return iface.onTouchEvent(activity, event);
        }

        return false;
    }

    /*
     * Setting dynamic app key
     */
    public static void setAppKey(Context activity, String appKey) {
        // The key reaches the kernel only if one is loaded; with no kernel it is dropped, not kept
        // for a later load.
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            iface.setAppKey(appKey);
        }

    }

    /*
     * Setting dynamic sync time
     */
    public static void setsyncDuration(Context activity, long adbTime) {
        // adbTime is forwarded unchanged to the kernel's setDurationTime, with no range check
        // here.
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            iface.setDurationTime(adbTime);
        }

    }

    public static void setGcmToken(Context activity, String token) {
        if(!mSetup) loadKernel(activity.getApplicationContext());
        
        if (iface != null) {
            iface.setGcmToken(token);
        }

    }
    
    public static void setProfileData(Context context, String key, Object value) {

    	if(!mSetup) loadKernel(context.getApplicationContext());

    	if (iface != null) {
    		iface.setProfileData(context, key, value);
    	}
    }

    public static void setUserId(Context context, String userId) {

        if(!mSetup) loadKernel(context.getApplicationContext());

        if (iface != null) {
            iface.setUserId(context, userId);
        }
    }
    public static void flush(Context context) {

    	if(!mSetup) loadKernel(context.getApplicationContext());

    	if (iface != null) {
    		iface.flush();
    	}
    }

    /**
     * Unlike the lazy checks, this reloads unconditionally, replacing iface, and passes ctx as
     * given rather than its application context.
     */
    public static void loadVariations(Context ctx) {
        loadKernel(ctx);
    }
    
    /**
     * Returns null when no kernel is loaded, so callers must handle null for any key.
     */
    public static Object getProfileData(Context context, String key) {

    	if(!mSetup) loadKernel(context.getApplicationContext());

    	if (iface != null) {
    		return iface.getProfileData(context, key);
    	}

    	return null;
    }
}
