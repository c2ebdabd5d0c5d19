/*
 * Stores named binary blobs as files in the app's private files directory, optionally
 * gzip-compressed. Both methods map a key to the same file name and layer a buffer, plus gzip when
 * asked, over the file stream, then hand that stream to the caller.
 */
package com.jallarel.appiteratesdk.kernel.data;

import android.content.Context;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.debug.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BlobStore {
	
	private final SdkContext mSdkContext;
	
	public static BlobStore create(SdkContext context) {
		return new BlobStore(context);
	}
	
	private BlobStore(SdkContext context) {
		mSdkContext = context;
	}
	
	/**
	 * Returns null if the file cannot be opened. The caller must close the returned stream;
	 * closing it flushes the buffer and, when compressing, writes the gzip trailer. MODE_PRIVATE
	 * replaces any earlier file for the key.
	 */
	public OutputStream storeBlob(String key, Boolean compress) throws IOException {
		OutputStream out = null;
		FileOutputStream fileOut = null;
		try {
			Log.v("Data Directory =" + mSdkContext.getContext().getFilesDir().toString());
			fileOut = 
					mSdkContext.getContext().openFileOutput("appiterate_file_" + key, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			return null;
		}
		
		out = fileOut;
		
		if (compress) {
			out = new GZIPOutputStream(out);
		}
		
		out = new BufferedOutputStream(out);
		return out;
	}
	
	/**
	 * Returns null when no file exists for the key. decompress must match the flag used when
	 * storing; GZIPInputStream reads the header at construction and throws IOException if the data
	 * is not gzip.
	 */
	public InputStream retriveBlob(String key, Boolean decompress) throws IOException  {
		InputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = mSdkContext.getContext().openFileInput("appiterate_file_" + key);
		} catch (FileNotFoundException e) {
			return null;
		}
		
		in = fileIn;
		
		if (decompress) {
			in = new GZIPInputStream(in);
		}
		
		in = new BufferedInputStream(in);
		
		return in;
	}
}
