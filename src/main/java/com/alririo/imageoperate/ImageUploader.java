package com.alririo.imageoperate;

import android.graphics.Bitmap;

import com.alririo.dataservice.BaseService;
import com.alririo.handler.AbstractHandler;
import com.alririo.httpservice.HttpRequestManager;
import com.alririo.utils.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Uploads one inn or room image as a multipart POST to innimageupload.php and tells the monitor
 * the result on the UI thread: what 1001 when the server answers status "success", 1000 otherwise.
 */
public class ImageUploader {

	public static final int MSGWHAT_UPLOAD_SUCCESS = 1001;
	public static final int MSGWHAT_UPLOAD_FAIL = 1000;

	private static final String apiurl_imageupload = "innimageupload.php";

	private AbstractHandler handler;

	/**
	 * Must be built on the UI thread, where the handler delivers the result.
	 */
	public ImageUploader(AbstractHandler.MessageMonitor monitor) {
		handler = new AbstractHandler(monitor);
	}

	/**
	 * roomid "0" stands for the inn itself, as in the other image calls.
	 */
	public void uploadBitmap(String cookiekey, String roomid, Bitmap bmp, String fileName) {
		if (bmp == null) {
			// A null bitmap is reported as failure at once, and no request is sent.
			handler.sendEmptyMessage(MSGWHAT_UPLOAD_FAIL);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Always sent as JPEG at quality 90, whatever the source format, to match the "image/jpeg"
		// type below.
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

		RequestParams params = new RequestParams();
		params.put("cookiekey", cookiekey);
		params.put("roomid", roomid);
		// The bytes are sent from memory. fileName only names the part.
		params.put("file", new ByteArrayInputStream(out.toByteArray()), fileName, "image/jpeg");

		String url = new BaseService().combineUrlHeader(apiurl_imageupload);
		HttpRequestManager.getClient().post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Any answer other than status "success" counts as failure. A null body or
				// unparsable JSON throws below and ends the same way.
				int what = MSGWHAT_UPLOAD_FAIL;
				try {
					JSONObject res = new JSONObject(new String(responseBody, "UTF-8"));
					if (res.optString("status").equals("success"))
						what = MSGWHAT_UPLOAD_SUCCESS;
				} catch (Exception e) {
					LogUtils.log("uploadBitmap Exception", e.toString());
				}
				handler.sendEmptyMessage(what);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// HTTP errors and a lost connection report the same failure code as a bad answer.
				handler.sendEmptyMessage(MSGWHAT_UPLOAD_FAIL);
			}
		});
	}
}
