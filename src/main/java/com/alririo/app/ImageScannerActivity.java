/*
 * Shows the images stored for one room id in a full-screen gallery, starting at the index passed
 * in the launching intent, and lets the user delete the selected image or move it to another room.
 * Bitmaps come from the AQuery cache in the same order as the list in
 * APPDATA.innGetInfoRes.imageMap for that room, so a gallery position indexes both. Delete and
 * move requests go through InfoManageActivityHandler, and their replies arrive in doMessage, which
 * closes the screen on success. Closing goes through finish, which returns hasModified so the
 * caller knows whether to reload.
 */
package com.alririo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.alririo.R;
import com.alririo.dialog.DialogImageTranslate;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.InfoManageActivityHandler;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.InnGetInfoRes;

import java.util.ArrayList;

public class ImageScannerActivity extends BaseActivity implements AbstractHandler.MessageMonitor {
	private Gallery gallery;

	/**
	 * Key into imageMap. Key 0 is the inn's own images (see translatePicToIndex), and 0 is also
	 * the default when the intent carries no roomid.
	 */
	public int roomid = 0;
	/**
	 * Image to show first; it is refreshed from the gallery's selected position just before a
	 * delete or move.
	 */
	private int imageIndex = 0;
	private Button btnTranslate;
	private Button btnDelete;
	private DialogImageTranslate imageTranslateDialog;
	/**
	 * Set as soon as the translate or delete button is pressed, even if the request later fails,
	 * and handed back to the caller in finish.
	 */
	private boolean hasModified = false;
	private View.OnClickListener clickListener;

	ArrayList<Bitmap> images;
	AQuery aq;
	InfoManageActivityHandler infoManageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_imagescanner);
		Intent intent = this.getIntent();
		this.roomid = intent.getIntExtra("roomid", 0);
		this.imageIndex = intent.getIntExtra("imageIndex", 0);
		Log.v("roy", "roomid:" + this.roomid);
		initParam();
		initUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed through finish, so the result extra is always
		// attached on that path.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void finish() {
		// The launching intent is reused as the result, so hasModified rides along with the
		// original roomid and imageIndex extras.
		this.setResult(Activity.RESULT_OK,
				this.getIntent().putExtra("hasModified", hasModified));
		super.finish();
	}

	private void initParam() {
		aq = new AQuery(this);
		images = new ArrayList<Bitmap>();
		// Null for a room with no images; the loop condition then adds nothing, matching
		// ImageAdapter.getCount returning 0.
		ArrayList<InnGetInfoRes.ImageInfo> imageArray = APPDATA.innGetInfoRes.imageMap
				.get(this.roomid);
		for (int i = 0; imageArray != null && i < imageArray.size(); i++) {
			// Bitmaps are looked up by url in list order, so entry i here belongs to imageArray
			// entry i.
			Bitmap bm = aq.getCachedImage(imageArray.get(i).url);
			images.add(bm);
		}
		infoManageHandler = new InfoManageActivityHandler(this);
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btnTranslate) {
					hasModified = true;
					showImageTranslateDialog();
				} else if (v.getId() == R.id.btnDelete) {
					hasModified = true;
					if (gallery != null) {
						// Use the image the user has scrolled to, not the one the screen opened
						// on.
						imageIndex = gallery.getSelectedItemPosition();
					}
					InnGetInfoRes.ImageInfo in = APPDATA.innGetInfoRes.imageMap.get(roomid)
							.get(imageIndex);
					// The reply comes back through doMessage as MSGWHAT_IMAGEDELETE.
					infoManageHandler.imageDelete(APPDATA._appUser.cookiekey,
							String.valueOf(in.id));
					showWaitDialog("删除图片", "正在删除图片...");
				}
			}
		};
	}

	/**
	 * Moves the selected image to entry index of a list whose entry 0 is the inn and entry k is
	 * roominfo[k-1]; index 2 sends roominfo.get(1).id as the target room, index 0 sends 0.
	 */
	public void translatePicToIndex(int index) {
		int targetRoomid = 0;
		if (index != 0) {
			targetRoomid = APPDATA.innGetInfoRes.roominfo.get(index - 1).id;
		}
		if (gallery != null) {
			imageIndex = gallery.getSelectedItemPosition();
		}
		InnGetInfoRes.ImageInfo in = APPDATA.innGetInfoRes.imageMap.get(roomid).get(
				imageIndex);
		showWaitDialog("转移图片", "正在转移图片...");
		// The reply comes back through doMessage as MSGWHAT_IMAGEMOVE.
		infoManageHandler.imageMove(APPDATA._appUser.cookiekey,
				String.valueOf(in.id), String.valueOf(targetRoomid));
	}

	private void initUI() {
		BaseAdapter imageAdapter = new ImageAdapter(this);
		// 图片容器
		gallery = (Gallery) findViewById(R.id.imageGallery);
		// 设置图片容器的adapeteer
		gallery.setAdapter(imageAdapter);
		// 选中当前图片
		gallery.setSelection(imageIndex);
		btnTranslate = (Button) this.findViewById(R.id.btnTranslate);

		btnTranslate.setOnClickListener(clickListener);
		btnDelete = (Button) this.findViewById(R.id.btnDelete);

		btnDelete.setOnClickListener(clickListener);
	}

	private void showImageTranslateDialog() {
		if (imageTranslateDialog == null) {
			imageTranslateDialog = new DialogImageTranslate(this);
		}
		Window win = imageTranslateDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		imageTranslateDialog.showWithImageInfo(this);
		WindowManager.LayoutParams lp = win.getAttributes();
		// The width is set after the dialog is shown, at 80% of the screen; a 1080-pixel screen
		// gives 864.
		lp.width = (int) (APPDATA.screenWidth * 0.8);
		win.setAttributes(lp);
	}

	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		BaseRes res;
		if (data != null) {
			if (msg.what == InfoManageActivityHandler.MSGWHAT_IMAGEDELETE) {
				res = (BaseRes) data.getSerializable("Handler");
				// Success closes the screen, and since hasModified was set when the button was
				// pressed, the caller reloads its list.
				if (res.status.equals("success")) {
					// hide dialog
					hideWaitDialog();
					this.finish();
				} else {
					hideWaitDialog();
					this.showAlert("删除图片失败", "知道了", res.msg);
				}
			} else if (msg.what == InfoManageActivityHandler.MSGWHAT_IMAGEMOVE) {
				res = (BaseRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					// hide dialog
					hideWaitDialog();
					this.finish();
				} else {
					hideWaitDialog();
					this.showAlert("转移图片失败", "知道了", res.msg);
				}
			}
		}
	}

	public class ImageAdapter extends BaseAdapter {

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		// 组件个数
		public int getCount() {
			ArrayList<InnGetInfoRes.ImageInfo> imageArray = APPDATA.innGetInfoRes.imageMap
					.get(roomid);
			return imageArray == null ? 0 : imageArray.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// 返回具体的View，这里我们直接用ImageView来显示
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);
			// 布局参数
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// 缩放样式为 适中 ，更多样式可以到文档中查找
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Ids step by 100 from 10000, so position 3 gets 10300.
			imageView.setId(100 * position + 10000);
			// Positions line up because images was built from the same imageMap list that getCount
			// reads.
			imageView.setImageBitmap(images.get(position));
			return imageView;
		}
	}
}
