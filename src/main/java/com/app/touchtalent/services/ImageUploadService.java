/*
 * Each upload runs on the IntentService worker thread, one at a time. onHandleIntent calls upload,
 * which streams the file to the upload endpoint as a multipart POST and parses the file id from
 * the answer. The result is then posted to the main thread. A failed upload or an empty id shows a
 * toast; otherwise the id goes to uploadManager for a profile picture, or to CommonUploadData
 * together with the file path for a post.
 */
package com.app.touchtalent.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonUploadData;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webtrek.WebConstant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Uploads the image file named by the "uploadImagePath" extra and hands the file id the server
 * gives it to the upload manager: as the new profile picture when "isDp" is set, otherwise as the
 * image of the post being created.
 */
public class ImageUploadService extends IntentService {

	public ImageUploadService() {
		super("ImageUploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String path = intent.getStringExtra("uploadImagePath");
		final boolean isDp = intent.getBooleanExtra("isDp", false);
		// Stays null if upload throws, and the main-thread step treats that as a failure, just
		// like a non-2xx answer.
		String id = null;
		try {
			id = upload(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final String fileId = id;
		// The upload manager is otherwise used on the main thread only.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(fileId)) {
					Toast.makeText(getApplicationContext(), "Image upload failed", Toast.LENGTH_SHORT).show();
				} else if (isDp) {
					TTLAppController.getInstance().uploadManager.dpUploaded(path, fileId);
				} else {
					CommonUploadData.setUploadObjectFileId(getApplicationContext(), path, fileId);
				}
			}
		});
	}

	/**
	 * Sends the file as the multipart field "file" and returns the "fileId" of the answer.
	 */
	private String upload(File file) throws Exception {
		// Time-based boundary: "----ttl" followed by the current milliseconds. It only needs to
		// not occur anywhere in the file bytes.
		String boundary = "----ttl" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(WebConstant.getUploadImageEndPoint()).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		String token = TTLSharedPreference.getUserAccessToken();
		// Without a stored token, the request is sent with no Authorization header.
		if (!TextUtils.isEmpty(token))
			conn.setRequestProperty("Authorization", "Bearer " + token);
		// Guessed from the file extension; a null result falls back to application/octet-stream
		// below.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		OutputStream out = conn.getOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		// The file bytes go between the part header and the closing boundary, and the order of
		// these three writes is what forms the multipart body.
		MyUtil.copyStream(in, out);
		in.close();
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// Reading the status completes the request. A 2xx answer is read from the normal stream
		// and anything else from the error stream, which may be null.
		int status = conn.getResponseCode();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		InputStream body = status / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
		if (body != null) {
			MyUtil.copyStream(body, answer);
			body.close();
		}
		conn.disconnect();
		AppLog.i("image upload " + status + ": " + answer.toString("UTF-8"));
		// Only a 2xx answer is parsed. A body without fileId makes getString throw, and
		// onHandleIntent catches that and reports it as a failure.
		return status / 100 == 2 ? new JSONObject(answer.toString("UTF-8")).getString("fileId") : null;
	}
}
