/*
 * Every lettered method and def take one JSONObject, so the kernel can look any of them up by name
 * with getMethod(name, JSONObject.class). Renaming a method or changing its parameter makes that
 * lookup fail, and the kernel only logs the failure.
 */
package com.jallarel.appiteratesdk;

import com.jallarel.json.JSONObject;

/**
 * Receives the variation of an in-code experiment (AppIterate.testCallback): the kernel calls the
 * method named by the variation's letter ("$testid" A to Z) with the variation's values, or def
 * when the device has no lettered variation. Every method is empty here; callers override the
 * ones they need.
 */
public class TestCallback {

	/**
	 * Also receives the call when "$testid" is absent or is not one uppercase letter, such as "a"
	 * or "AB". json is an empty object only when no variation of the experiment is stored.
	 */
	public void def(JSONObject json){}
    public void A( JSONObject variation){}
    public void B( JSONObject variation){}
    public void C( JSONObject variation){}
    public void D( JSONObject variation){}
    public void E( JSONObject variation){}
    public void F( JSONObject variation){}
    public void G( JSONObject variation){}
    public void H( JSONObject variation){}
    public void I( JSONObject variation){}
    public void J( JSONObject variation){}
    public void K( JSONObject variation){}
    public void L( JSONObject variation){}
    public void M( JSONObject variation){}
    public void N( JSONObject variation){}
    public void O( JSONObject variation){}
    public void P( JSONObject variation){}
    public void Q( JSONObject variation){}
    public void R( JSONObject variation){}
    public void S( JSONObject variation){}
    public void T( JSONObject variation){}
    public void U( JSONObject variation){}
    public void V( JSONObject variation){}
    public void W( JSONObject variation){}
    public void X( JSONObject variation){}
    public void Y( JSONObject variation){}
    public void Z( JSONObject variation){}
}
