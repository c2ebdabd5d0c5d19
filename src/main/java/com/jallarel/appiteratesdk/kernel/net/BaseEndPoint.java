/*
 * Serves as the base for server endpoints: each subclass names its path through getEndPointUrl.
 * The helpers here send GET, form-encoded POST, raw-entity POST and multipart upload requests to
 * the configured server URL joined with that path. Every helper builds a fresh DefaultHttpClient
 * per call and returns the raw HttpResponse, leaving status checks and reading the body to the
 * caller.
 */
package com.jallarel.appiteratesdk.kernel.net;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.json.JSONObject;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

public abstract class BaseEndPoint {

	protected SdkContext mSdkContext = null;
	/**
	 * Read once in the constructor, so a later change to the config's server URL does not reach an
	 * existing endpoint.
	 */
	private final String mServerURL;
	
    protected BaseEndPoint(SdkContext sdkContext) {
    	super();
    	this.mSdkContext = sdkContext;
    	this.mServerURL = sdkContext.getConfig().getServerURL();
	}
    
    protected String getServerURL() {
    	return this.mServerURL;
    }
    
    protected abstract String getEndPointUrl();
	
    protected HttpResponse executeGet(String query) throws IOException {
    	HttpClient httpClient = new DefaultHttpClient();
    	// The query is appended verbatim after "?", so it must already be URL-encoded. Neither GET
    	// helper sets a connection timeout, unlike the POST helpers.
    	HttpGet getRequest = new HttpGet(this.getServerURL()+this.getEndPointUrl()+"?"+query);
    	return httpClient.execute(getRequest);
    }
    
    protected HttpResponse executeGet() throws IOException {
    	HttpClient httpClient = new DefaultHttpClient();
    	HttpGet getRequest = new HttpGet(this.getServerURL()+this.getEndPointUrl());
    	return httpClient.execute(getRequest);
	}
    
    protected HttpResponse executePost(String data) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        // A 10000 ms connection timeout gives ten seconds to establish the connection; the socket
        // read timeout stays at the client default.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpPost postRequest = new HttpPost(this.getServerURL()+this.getEndPointUrl());
        // The body is encoded as UTF-8 and labelled form-urlencoded whatever its real format, so
        // the JSON overload below also goes out with this content type.
        StringEntity se = new StringEntity(data, "UTF-8");
        se.setContentType(new BasicHeader(
        		"Content-Type","application/x-www-form-urlencoded"));        
        postRequest.setEntity(se);
        HttpResponse response = httpClient.execute(postRequest);
        return response;
    }
    
    protected HttpResponse executePostEntity(HttpEntity entity) throws IOException {
    	HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpPost postRequest = new HttpPost(this.getServerURL()+this.getEndPointUrl());
        // No content type is set here; whatever the given entity carries is sent.
        postRequest.setEntity(entity);
        HttpResponse response = httpClient.execute(postRequest);
        return response;
    }
    
    protected HttpResponse executePost(JSONObject jObject) throws IOException {
    	return executePost(jObject.toString());
    }
    
    protected HttpResponse executeUpload(byte[] data, String fileName) throws IOException {
    	HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpPost postRequest = new HttpPost(this.getServerURL()+this.getEndPointUrl());
        MultipartEntity me = new MultipartEntity();
        // The bytes go in a single part named "file", with fileName as its filename.
        me.addPart("file", new ByteArrayBody(data, fileName));                       
        postRequest.setEntity(me);
        HttpResponse response = httpClient.execute(postRequest);
        return response;
    }
}
