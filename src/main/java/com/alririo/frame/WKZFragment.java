/*
 * Shows, for one hotel picked from a spinner, its web address and QR code image, and lets the user
 * copy the address, save the QR image to the gallery, or share the hotel through a one-key share
 * panel or a WeChat webpage message. onCreateView fills three parallel lists from
 * APPDATA._appUser.hotellist, then initUI binds the views, a left sliding menu and the listeners.
 * Each spinner selection sets currentInnInfo, which the click handlers and share methods read, and
 * also writes the chosen index, hotel id and currency back into APPDATA. The avatar download in
 * shareToWX blocks the calling thread, and the thread policy relaxed in onCreateView lets that
 * network read run on the UI thread.
 */
package com.alririo.frame;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.utils.LogUtils;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.WXUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class WKZFragment extends Fragment implements IWXAPIEventHandler {
	private View parent;
	/**
	 * Parallel lists indexed by spinner position: entry i of each list comes from
	 * hotellist.get(i), so one position picks the same hotel in all three lists and in hotellist.
	 */
	private ArrayList<String> innNameList = new ArrayList<String>();
	private ArrayList<String> innCodeList = new ArrayList<String>();
	private ArrayList<String> innCurrencyList = new ArrayList<String>();
	private Spinner spWKZInn;
	private EditText tvWKZUrl;
	private TextView tvWKZTip;
	private ImageView ivWKZQR;
	private Button btnWKZShare, btnWKZMenu;
	private RelativeLayout rlMenu;
	private HotelInfo currentInnInfo;// 當前被選中的酒店的對象
	private TextView tvNOSupportWKZ;
	private LinearLayout llWKZ;
	private TextView tvWKZUrlCopy;
	private AQuery aq;
	private AlertDialog alert;
	Context context;
	/**
	 * Path of the JPEG written by savePicture, or null if saving failed; showShare passes it as
	 * the image path, so it stays null until savePictureRunnable has run.
	 */
	private String localUrl;
	// 微信控件
	private static final int THUMB_SIZE = 32;
	/**
	 * Created and registered in initUI; shareToWX sends every request through it.
	 */
	private IWXAPI api;
	// menu
	private SlidingMenu menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_wkz, container, false);
		// 允許網絡訪問
		if (android.os.Build.VERSION.SDK_INT > 9) {
			// permitAll switches off every StrictMode check for this thread, including the network
			// check that would otherwise throw on the blocking read in shareToWX.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Kept for showShare, which hands it to ShareSDK.initSDK and oks.show.
		context = this.getActivity();
		// The lists must be filled before initUI builds the spinner adapter over innNameList.
		initInnData();
		initUI();
		APPDATA.isTestlActivity = false;
		return parent;
	}


	private void initInnData() {
		// 組裝酒店選擇下拉框的相關數據
		for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++) {
			HotelInfo innInfo = APPDATA._appUser.hotellist.get(i);
			innNameList.add(innInfo.getHotelname());
			innCodeList.add(innInfo.getHid());
			innCurrencyList.add(innInfo.currency);
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void initUI() {
		aq = new AQuery(this.getActivity());
		rlMenu = (RelativeLayout) parent.findViewById(R.id.rlMenu);
		btnWKZMenu = (Button) parent.findViewById(R.id.btnWKZMenu);
		spWKZInn = (Spinner) parent.findViewById(R.id.spWKZInn);
		tvWKZTip = (TextView) parent.findViewById(R.id.tvWKZTip);
		tvWKZUrl = (EditText) parent.findViewById(R.id.tvWKZUrl);
		ivWKZQR = (ImageView) parent.findViewById(R.id.ivWKZQr);
		btnWKZShare = (Button) parent.findViewById(R.id.btnWKZShare);
		tvNOSupportWKZ = (TextView) parent.findViewById(R.id.tvNoSupportWKZ);
		llWKZ = (LinearLayout) parent.findViewById(R.id.llWKZ);
		tvWKZUrlCopy = (TextView) parent.findViewById(R.id.tvWKZUrlCopy);
		// menu
		DisplayMetrics dm = new DisplayMetrics();
		// Screen width in pixels, used to make the menu 100 px narrower than the screen; a 1080 px
		// wide display gives a 980 px menu.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		menu = new SlidingMenu(this.getActivity());
		menu.setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_NONE a swipe over the content does not open the menu, so only the
		// showMenu calls in clickListener open it.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setBehindWidth(dm.widthPixels-100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(.35f);
		menu.setBackgroundColor(0xff464646);
		menu.attachToActivity(this.getActivity(), SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
			}
		});
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
			}
		});
		

		// Spinner rows show innNameList, so the row position doubles as the index into hotellist
		// and the other two lists.
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this.getActivity(),
				R.layout.spinner_innlog_custom_black, innNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spWKZInn.setAdapter(innAdapter);
		spWKZInn.setOnItemSelectedListener(itemSelectedListener);
		// 設置上次下拉框默認選擇
		spWKZInn.setSelection(APPDATA.lastSelectedInnIndex);
		tvWKZUrl.setOnClickListener(clickListener);
		tvWKZUrlCopy.setOnClickListener(clickListener);
		btnWKZShare.setOnClickListener(clickListener);
		ivWKZQR.setOnClickListener(clickListener);
		btnWKZMenu.setOnClickListener(clickListener);
		rlMenu.setOnClickListener(clickListener);

		// 微信分享
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * 將二維碼保存到相冊
	 */
	private void saveQRCodeToAlbum() {
		// Makes sure the public DCIM folder exists, then turns the QR ImageView's drawing cache
		// into a bitmap and inserts it into the MediaStore images table; if DCIM is missing and
		// cannot be made, it returns with no toast.
		boolean flag = true;
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (!file.exists()) {
			// mkdir creates only the last folder level and returns false on failure, which ends
			// the save.
			flag = file.mkdir();
			if (!flag) {
				return;
			} else {
				// Also creates the Camera subfolder; its mkdir result is not checked.
				File camera = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/Camera");
				camera.mkdir();
			}
		}
		if (flag) {
			ContentResolver cr = this.getActivity().getContentResolver();
			ivWKZQR.setDrawingCacheEnabled(true);
			Bitmap bmp = Bitmap.createBitmap(ivWKZQR.getDrawingCache());
			// insertImage returns the new image's URI as a string, or null, and the result is only
			// logged.
			String url = MediaStore.Images.Media.insertImage(cr, bmp, "", "");
			LogUtils.log("MediaStore url", url);
			Toast.makeText(this.getActivity(), this.getString(R.string.fram_wkz_saveQRSucce), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享網頁到微信會話或者朋友圈
	 */
	private void shareToWX(HotelInfo innInfo, int shareType) {
		// Builds a webpage message from urlofwkz, hotelname and an optional innsays, adds a
		// thumbnail when innavatar holds an address, and sends it; an IOException from the
		// download is printed and nothing is sent.
		try {
			/**
			 * 初始化一個WXWebpageObject對象
			 */
			WXWebpageObject webObject = new WXWebpageObject();
			webObject.webpageUrl = innInfo.urlofwkz;
			/**
			 * 初始化一個WXMediaMessage對象
			 */
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webObject;
			// A null innsays leaves the description unset.
			if (innInfo.innsays != null) {
				msg.description = innInfo.innsays;
			}
			msg.title = innInfo.hotelname;

			// Skips a null avatar, an empty one, and the literal text "null".
			if (innInfo.innavatar != null && !innInfo.innavatar.equals("") && !innInfo.innavatar.equals("null")) {
				Bitmap bmp = null;
				// Blocking download on the calling thread; decodeStream gives null for data it
				// cannot decode, which skips the thumbnail.
				bmp = BitmapFactory.decodeStream(new URL(innInfo.innavatar).openStream());
				if (bmp != null) {
					// Scaled to a THUMB_SIZE square with filtering, ignoring the aspect ratio; the
					// full-size bitmap is recycled right away because only the thumbnail is kept.
					Bitmap thumpBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();
					msg.thumbData = WXUtil.bmpToByteArray(thumpBmp, true);
				}
			}

			/**
			 * 構造一個Req
			 */
			SendMessageToWX.Req req = new SendMessageToWX.Req();

			// A millisecond timestamp as the transaction id, which the SDK carries back to onResp.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// showShareOptionAlert passes 0 or 1, matching the SDK's chat-session and timeline
			// scene values.
			req.scene = shareType;
			/**
			 * 調用api接口發送數據到微信
			 */
			api.sendReq(req);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 快捷分享事件
	 */
	private void showShare(HotelInfo innInfo) {
		// ShareSDK is initialised on every call, just before the share panel is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 關閉sso授權
		oks.disableSSOWhenAuthorize();

		// 分享時Notification的圖標和文字
		oks.setNotification(R.drawable.ic_launcher, this.getString(R.string.app_name));
		// 標題
		oks.setTitle(innInfo.hotelname);
		// 標題的網絡連接
		oks.setTitleUrl("http://sharesdk.cn");
		// 分享文本
		oks.setText("分享图片 ");
		// 圖片的本地路徑
		LogUtils.log("localUrl", localUrl);
		// Null unless savePicture has already written the image.
		oks.setImagePath(localUrl);
		// 分享的網址
		oks.setUrl(innInfo.urlofwkz);
		// 分享此內容的網站名稱
		oks.setSite(this.getString(R.string.app_name));
		// 分享此內容的網站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// The avatar address is also passed as a network image for the share.
		oks.setImageUrl(innInfo.innavatar);
		
		oks.show(context);
	}

	/**
	 * Lists the wx_share_options array; tapping index 0 shares currentInnInfo with scene 0 and any
	 * other index shares it with scene 1.
	 */
	private void showShareOptionAlert() {
		AlertDialog dialog = new AlertDialog.Builder(this.getActivity()).setTitle("微信分享")
				.setItems(R.array.wx_share_options, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							shareToWX(currentInnInfo, 0);
						} else {
							shareToWX(currentInnInfo, 1);
						}
					}
				}).create();

		dialog.show();
	}

	/**
	 * 保存二維碼到相簿對話框
	 */
	private void showQRCODESaveAlert() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		// Not cancelable, so the back key does not close it; only the yes or no buttons do, and
		// only yes saves.
		builder.setMessage("是否將二維碼保存到相冊").setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						saveQRCodeToAlbum();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
					}
				});
		// Kept in a field; nothing else in this class reads it.
		alert = builder.create();
		alert.show();
	}

	/**
	 * 酒店下拉框事件
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes hotellist and the parallel lists, which initInnData built in
			// the same order.
			currentInnInfo = APPDATA._appUser.hotellist.get(position);
			APPDATA._appUser.innid = innCodeList.get(position);
			APPDATA.lastSelectedInnIndex = position;
			// A trailing space is added, so a currency of "CNY" is stored as "CNY ".
			APPDATA._appUser.currency=innCurrencyList.get(position)+" ";
			// Only the exact string "1" shows the address panel; any other value hides it and
			// shows the not-supported text.
			if (currentInnInfo.opentowkz.equals("1")) {
				tvWKZUrl.setText(currentInnInfo.urlofwkz);
				tvNOSupportWKZ.setVisibility(View.GONE);
				// AQuery then loads qrofwkz into ivWKZQR, showing progressQR while it loads; the
				// two true flags turn on memory and file caching.
				llWKZ.setVisibility(View.VISIBLE);
				// 使用AQuery加載圖片
				aq.id(ivWKZQR).progress(R.id.progressQR).image(currentInnInfo.qrofwkz, true, true, 0, 0, null, -2,
						Float.MAX_VALUE);
			} else {
				llWKZ.setVisibility(View.GONE);
				tvNOSupportWKZ.setVisibility(View.VISIBLE);
			}
			// Runs after every selection, whether or not the hotel supports the feature.
			NewMenuFragment.reSetMenu();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * 組件點擊事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtils.log("clickListener");
			// Dispatches on view id: two ids open the menu, two copy the address, one offers to
			// save the QR image and one opens the share panel.
			switch (v.getId()) {
			case R.id.rlMenu:// 彈出菜單
				menu.showMenu();
				break;
			case R.id.btnWKZMenu:// 彈出菜單
				menu.showMenu();
				break;
			case R.id.tvWKZUrl:// 網站連接複製到剪貼板
				// The android.text ClipboardManager puts the address field's text on the clipboard
				// as plain text.
				ClipboardManager cmb = (ClipboardManager) WKZFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tvWKZUrl.getText().toString());
				Toast.makeText(WKZFragment.this.getActivity(), "已復制微客棧地址到剪貼板", Toast.LENGTH_SHORT).show();

				break;
			case R.id.tvWKZUrlCopy:// 網站連接複製到剪貼板
				LogUtils.log("tvWKZUrlCopy");
				ClipboardManager cmb1 = (ClipboardManager) WKZFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb1.setText(tvWKZUrl.getText().toString());
				Toast.makeText(WKZFragment.this.getActivity(), "已復制微客棧地址到剪貼板", Toast.LENGTH_SHORT).show();
				break;
			case R.id.ivWKZQr:// 保存二維碼到相冊
				showQRCODESaveAlert();
				break;
			case R.id.btnWKZShare:// 分享事件
				// Reads currentInnInfo, which the spinner selection set.
				showShare(currentInnInfo);
				break;

			}
		}
	};

	// 保存图片
	private Runnable savePictureRunnable = new Runnable() {
		@Override
		public void run() {
			// Downloads the bytes at urlofwkz and saves them as test.jpg, setting localUrl; if
			// data is null, mBitmap stays null, bm.compress throws inside savePicture's try, and
			// localUrl becomes null.
			Bitmap mBitmap = null;
			try {
				String mFileName = "test.jpg";
				byte[] data = OtherUtils.getImage(currentInnInfo.urlofwkz);
				if (data != null) {
					mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				localUrl = savePicture(mBitmap, mFileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Writes bm as a JPEG at quality 80 to DCIM/Camera under external storage and returns that
	 * path, overwriting any file of the same name; it returns null when DCIM cannot be made or the
	 * write fails, including when DCIM exists but Camera does not.
	 */
	private String savePicture(Bitmap bm, String fileName) {
		boolean flag = true;
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (!file.exists()) {
			flag = file.mkdir();
			if (!flag) {
				return null;
			} else {
				File camera = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
				camera.mkdir();
			}
		}
		if (flag) {
			File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName);
			BufferedOutputStream bos;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Shows the transaction string of an incoming request.
		String ss = baseReq.transaction;
		Toast.makeText(this.getActivity(), "onReq  ss=" + ss, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// For a reply to shareToWX, the transaction is the millisecond timestamp set there.
		String ss = baseResp.transaction;
		Toast.makeText(this.getActivity(), "onResp  ss=" + ss, Toast.LENGTH_SHORT).show();
	}

}
