/*
 * Tracks the device's current network: whether it is connected, whether the link is Wi-Fi or
 * mobile, a rough speed flag and a type label. create takes an initial reading in the constructor,
 * then registers the listener for Wi-Fi and connectivity change broadcasts. Each onReceive
 * re-reads the active network and overwrites all five state fields. After each update it walks a
 * singly linked chain of OnConnectionStateChangeHandler objects headed by mChangeHandler, calling
 * each in turn, and the getters return the latest reading.
 */
package com.jallarel.appiteratesdk.kernel.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectivityListener extends BroadcastReceiver {
    /******************************************************************************
     **********************************  PRIVATE  **********************************
     ******************************************************************************/
	private Boolean mConnected = false;
	private Boolean mWifi = false;
	private Boolean mMobile = false;
	private Boolean mHighSpeed = false;
	/**
	 * One of "wifi", "2g", "3g" or "unknown".
	 */
	private String mType = "unknown";
	
	/**
	 * Head of the handler chain; while it is null, no handler is notified.
	 */
	private OnConnectionStateChangeHandler mChangeHandler = null;
	
	private ConnectivityListener(Context ctx) {
		super();
		ConnectivityManager conMan =
				(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		//Get Active Network Info
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		// With no active network the field defaults are kept: disconnected, neither Wi-Fi nor
		// mobile, type "unknown".
		if(netInfo != null) {
			this.mConnected = netInfo.isConnected();
			// Wi-Fi is always counted as high speed, with no check of the actual link.
			if(netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				this.mWifi = true;
				this.mMobile = false;
				this.mHighSpeed = true;
				this.mType = "wifi";
			}
			else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				this.mWifi = false;
				this.mMobile = true;
				// Subtypes 1xRTT, CDMA, EDGE and GPRS map to "2g" and low speed. EVDO_0, EVDO_A,
				// HSDPA, HSPA, HSUPA and UMTS map to "3g" and high speed. Any other subtype falls
				// to the default and reads as "unknown" and low speed.
				switch(netInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					this.mHighSpeed = false;
					this.mType = "unknown";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					this.mHighSpeed = false;
					this.mType = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					this.mHighSpeed = false;
					this.mType = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					this.mHighSpeed = false;
					this.mType = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					this.mHighSpeed = false;
					this.mType = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				default:
					this.mHighSpeed = false;
					this.mType = "unknown";
					break;
				}
			}
			else {
				// Any other network type, such as Ethernet, counts as neither Wi-Fi nor mobile.
				this.mWifi = false;
				this.mMobile = false;
				this.mHighSpeed = false;
				this.mType = "unknown";
			}
			this.mChangeHandler = null;
		}
	}
	
	/**
	 * Once registered, the context delivers the two broadcast actions to onReceive until the
	 * listener is unregistered.
	 */
	public static ConnectivityListener create(Context ctx) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		ConnectivityListener connListener = new ConnectivityListener(ctx);
		ctx.registerReceiver(connListener, filter);
		return connListener;
	}
	
	public String getNetworkType() {
		return this.mType;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager conMan =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//Get Active Network Info
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		// With no active network the state is reset to disconnected.
		if(netInfo != null) {
			this.mConnected = netInfo.isConnected();
			// Uses the same classification as the constructor; a change to the mapping must be
			// made in both places, or the first reading and later readings will disagree.
			if(netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				this.mWifi = true;
				this.mMobile = false;
				this.mHighSpeed = true;
				this.mType = "wifi";
			}
			else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				this.mWifi = false;
				this.mMobile = true;
				switch(netInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					this.mHighSpeed = false;
					this.mType = "unknown";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					this.mHighSpeed = false;
					this.mType = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					this.mHighSpeed = false;
					this.mType = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					this.mHighSpeed = false;
					this.mType = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					this.mHighSpeed = false;
					this.mType = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					this.mHighSpeed = true;
					this.mType = "3g";
					break;
				default:
					this.mHighSpeed = false;
					this.mType = "unknown";
				}
			}
			else {
				this.mWifi = false;
				this.mMobile = false;
				this.mHighSpeed = false;
				this.mType = "unknown";
			}
		}
		else {
			this.mConnected = false;
			this.mWifi = false;
			this.mMobile = false;
			this.mHighSpeed = false;
			this.mType = "unknown";
		}
		// Handlers run after every broadcast, even when the values come out the same as before.
		if(this.mChangeHandler != null)
			this.mChangeHandler.CallOnConnectionStateChange();
	}
	
	public Boolean isConnected() {
		return this.mConnected;
	}
	
	public Boolean isWifi() {
		return this.mWifi;
	}
	
	public Boolean isMobile() {
		return this.mMobile;
	}
	
	public Boolean isHighSpeed() {
		return this.mHighSpeed;
	}
    
    public void pushOnConnectionStateChange(OnConnectionStateChangeHandler handler) {
    	// The new handler becomes the head and the previous chain hangs after it, so the handler
    	// pushed last is called first. push overwrites the handler's own next link, so a handler
    	// should sit in only one chain.
    	this.mChangeHandler = handler.push(this.mChangeHandler);
    }
    
    public void removeOnConnectionStateChange(OnConnectionStateChangeHandler handler) {
    	this.mChangeHandler = this.mChangeHandler.remove(handler);
    }
    
    /**
     * Handlers form a singly linked list through mNext, and the listener keeps only the head.
     */
    public static abstract class OnConnectionStateChangeHandler {
    	
    	private OnConnectionStateChangeHandler mNext = null;
    	
    	public OnConnectionStateChangeHandler() {
    		super();
    		this.mNext = null;
    	}
    	
    	/**
    	 * Links the given handler after this one and returns this, so the caller stores this node
    	 * as the new head.
    	 */
    	public OnConnectionStateChangeHandler push(OnConnectionStateChangeHandler handler) {
    		this.mNext = handler;
    		return this;
    	}
    	
    	/**
    	 * Compares the next link with the handler, not this node. On a match it splices that node
    	 * out; otherwise it recurses down the chain. Each level returns itself, so the caller's
    	 * link is reassigned to the same node.
    	 */
    	public OnConnectionStateChangeHandler remove(OnConnectionStateChangeHandler handler) {
    		if(this.mNext == handler) {
    			this.mNext = handler.mNext;
    			return this;
    		}
    		else {
    			this.mNext = this.mNext.remove(handler);
    			return this;
    		}
    	}
    	
        /**
         * Calls this handler, then the next, stopping after the last handler.
         */
        public void CallOnConnectionStateChange() {
        	this.onConnectionStateChange();
        	if(mNext != null)
        		mNext.CallOnConnectionStateChange();
        }
        
        public abstract void onConnectionStateChange();
    }
}
