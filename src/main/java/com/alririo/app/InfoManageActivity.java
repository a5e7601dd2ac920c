/*
 * Lists the inn and then each of its rooms as rows, each with an editable feature text and a strip
 * of thumbnails, all read from APPDATA.innGetInfoRes, which reloadData refreshes through
 * InfoManageActivityHandler. Replies come back to doMessage keyed by msg.what, which stores fresh
 * info and redraws the list, or shows an alert. Tapping a thumbnail opens ImageScannerActivity for
 * that room and reloads on return if it reports a change; the trailing add tile launches the
 * camera into a fixed temp file and uploads the shot for the room remembered in roomidToAddImage.
 * A spinner at the top switches to other screens.
 */
package com.alririo.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.alririo.R;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.InfoManageActivityHandler;
import com.alririo.imageoperate.ImageUploader;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.InnGetInfoRes;

import java.io.File;
import java.util.ArrayList;

public class InfoManageActivity extends BaseActivity implements AbstractHandler.MessageMonitor {
	private TextView txtTitle;
	private TextView txtDetail;
	MyAdapter mAdapter;
	AQuery aq;
	private ListView list;
	private Spinner innSpin;
	/**
	 * Lets the first onItemSelected callback pass without leaving the screen; later callbacks
	 * navigate.
	 */
	private boolean initSelect;

	/**
	 * Remembered when an add tile is tapped, because the camera result carries no room id.
	 */
	private int roomidToAddImage;

	public static int REQUEST_CAMERA = 0;
	public static int REQUEST_IMAGESCANNER = 1;
	/**
	 * The camera writes here through EXTRA_OUTPUT, and onActivityResult rebuilds the same path to
	 * read the photo.
	 */
	File tempFile;
	Uri outputFileUri;

	InfoManageActivityHandler infoManageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_infomanage);
		initParam();
		initUI();

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.innSpin.setSelection(1);
		this.txtTitle.setText(APPDATA._appUser.innname);
	}

	private void initParam() {
		initSelect = false;
		tempFile = new File(Environment.getExternalStorageDirectory(),
				"tempCapImage.jpg");
		outputFileUri = Uri.fromFile(tempFile);
		infoManageHandler = new InfoManageActivityHandler(this);
		mAdapter = new MyAdapter(this);
		aq = new AQuery(this);
	}

	private void initUI() {
		innSpin = (Spinner) this.findViewById(R.id.innspin);
		ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter
				.createFromResource(this, R.array.menuArray,
						R.layout.spinner_custom);
		this.innSpin.setAdapter(nightAdapter);
		this.innSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedView,
					int position, long id) {

				// Only the first selection callback is swallowed, so the setSelection(1, true)
				// made during setup does not navigate; every later pick of entries 0 to 3 closes
				// this screen.
				if (initSelect == false) {
					initSelect = true;
				} else {
					switch (position) {
					case 0:
						// Each choice closes this screen and starts the next one from this
						// activity's context.
						InfoManageActivity.this.finish();
						Intent vhScroll = new Intent(InfoManageActivity.this,
								RoomStatusManagerActivity.class);
						vhScroll.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

						InfoManageActivity.this.startActivity(vhScroll);
						InfoManageActivity.this.overridePendingTransition(
								R.anim.activty_in, R.anim.activity_out);

						break;

					case 1:
						InfoManageActivity.this.finish();
						Intent destributeSet = new Intent(
								InfoManageActivity.this,
								DestributeSetActivity.class);

						destributeSet
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						InfoManageActivity.this.startActivity(destributeSet);
						InfoManageActivity.this.overridePendingTransition(
								R.anim.activty_in, R.anim.activity_out);

						break;

					case 2:
						InfoManageActivity.this.finish();
						Intent dataAnalysis = new Intent(
								InfoManageActivity.this,
								DataAnalysisActivity.class);
						dataAnalysis
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

						InfoManageActivity.this.startActivity(dataAnalysis);
						InfoManageActivity.this.overridePendingTransition(
								R.anim.activty_in, R.anim.activity_out);

						break;

					case 3:
						InfoManageActivity.this.finish();
						break;

					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		this.innSpin.setSelection(1, true);

		txtTitle = ((TextView) this.findViewById(R.id.txtTitle));
		txtDetail = ((TextView) this.findViewById(R.id.txtDetail));

		list = ((ListView) this.findViewById(R.id.infoList));
		list.setAdapter(mAdapter);
		this.reloadData();
	}

	private void reloadData() {
		Log.v("roy", "reloadData");
		// The reply arrives in doMessage as MSGWHAT_INNGETINFO.
		infoManageHandler.innGetInfo(APPDATA._appUser.cookiekey);
	}

	private void resetList() {
		mAdapter.notifyDataSetChanged();
		this.list.invalidate();
	}

	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		BaseRes res;
		if (data != null) {
			if (msg.what == InfoManageActivityHandler.MSGWHAT_INNGETINFO) {
				InnGetInfoRes getInfoRes = (InnGetInfoRes) data
						.getSerializable("Handler");
				if (getInfoRes.status.equals("success")) {
					// The images are queued before the response is published, and APPDATA is set
					// before resetList because MyAdapter reads only APPDATA.
					getInfoRes.queueImages();
					APPDATA.innGetInfoRes = getInfoRes;
					this.resetList();
				} else {
					this.showAlert("获取酒店信息失败", "知道了", getInfoRes.msg);
				}
			} else if (msg.what == 1001) {
				// hide dialog
				this.reloadData();
				// For what 1001 the info is reloaded before the alert; for 1000 only the alert is
				// shown.
				hideWaitDialog();
				this.showAlert("上传图片成功", "知道了", "");
			} else if (msg.what == 1000) {
				hideWaitDialog();
				this.showAlert("上传图片失败", "知道了", "");
			} else if (msg.what == InfoManageActivityHandler.MSGWHAT_ROOMFEATURE) {
				// The cached feature was already updated in the focus listener before this request
				// was sent, and neither branch changes it.
				res = (BaseRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					// hide dialog
					hideWaitDialog();
					this.showAlert("更新房间特色成功", "知道了", res.msg);
				} else {
					hideWaitDialog();
					this.showAlert("更新房间特色失败", "知道了", res.msg);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_IMAGESCANNER) {
				// ImageScannerActivity.finish puts this flag in its result; the list is reloaded
				// only when it was set.
				boolean hasModified = data.getBooleanExtra("hasModified", false);
				if (hasModified) {
					this.reloadData();
				}
			} else if (requestCode == REQUEST_CAMERA) {
				// Same path as tempFile, where the camera was told to write its photo.
				String str = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/tempCapImage.jpg";
				Bitmap bmp = APPDATA.getZoomedBitmapFromStorage(this, str);
				ImageUploader iu = new ImageUploader(this);
				// roomidToAddImage comes from the add tile tapped before the camera opened; the
				// image is sent under the name a.jpg.
				iu.uploadBitmap(APPDATA._appUser.cookiekey,
						String.valueOf(this.roomidToAddImage), bmp, "a.jpg");
				// The wait dialog stays up until doMessage hides it.
				showWaitDialog("上传图片", "正在上传图片");
			}
		}
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One row for the inn plus one per room: null info gives 0 rows, null roominfo gives 1
			// (the inn only), and 3 rooms give 4.
			return APPDATA.innGetInfoRes == null ? 0
					: (APPDATA.innGetInfoRes.roominfo == null ? 1
							: APPDATA.innGetInfoRes.roominfo.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are recycled through their tag, so every field below is set again for the
			// current position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_infomanage_listitem, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.txtTitle);
				holder.titleTip = (TextView) convertView
						.findViewById(R.id.txtTitleTip);
				holder.description = (EditText) convertView
						.findViewById(R.id.etxtDescription);
				holder.scrollLinear = (LinearLayout) convertView
						.findViewById(R.id.picScrollViewLinear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				holder.title.setText(APPDATA.innGetInfoRes.inninfo.innname);
				holder.description
						.setText(APPDATA.innGetInfoRes.inninfo.feature);
				// The tag is the id sent with a feature save; 0 marks the inn row, which the focus
				// listener uses to choose inninfo over roominfo.
				holder.description.setTag(0);
				// Thumbnails left from a recycled row are cleared before this row's are added.
				holder.scrollLinear.removeAllViews();
				addImageViewsToScroll(position, holder.scrollLinear);
			} else {
				InnGetInfoRes.RoomInfo roomInfo = APPDATA.innGetInfoRes.roominfo
						.get(position - 1);
				holder.title.setText(roomInfo.roomname);
				holder.description.setText(roomInfo.feature);
				holder.description.setTag(roomInfo.id);
				// Same clearing as for the inn row, for the same reason.
				holder.scrollLinear.removeAllViews();
				addImageViewsToScroll(position, holder.scrollLinear);
			}

			// pos is captured for this binding; a new listener replaces the old one each time the
			// view is rebound.
			final int pos = position;
			holder.description
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							Log.v("roy", "focuschange:" + pos + " has:"
									+ (hasFocus ? "yes" : "no"));
							if (hasFocus == false) {// lose focus
								EditText et = (EditText) v;
								// The tag set above is always an Integer: 0 for the inn row, the
								// room id otherwise.
								int rid = (Integer) et.getTag();
								String newFeature = et.getText().toString();
								String oldFeature = "";
								if (rid == 0) {
									oldFeature = APPDATA.innGetInfoRes.inninfo.feature;
								} else {
									oldFeature = APPDATA.innGetInfoRes.roominfo
											.get(pos - 1).feature;
								}
								// Only changed text is saved; the cache is updated first, so a
								// redraw shows the new text, and then the request goes out with
								// the tag's id.
								if (newFeature.equals(oldFeature) == false) {// feature
																				// changed
									if (rid == 0) {
										APPDATA.innGetInfoRes.inninfo.feature = newFeature;
									} else {
										APPDATA.innGetInfoRes.roominfo.get(pos - 1).feature = newFeature;
									}
									showWaitDialog("提交更新", "正在提交修改...");
									infoManageHandler.roomFeatureSave(
											APPDATA._appUser.cookiekey,
											String.valueOf(rid), newFeature);
								}
							}
						}
					});

			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView titleTip;
		public TextView title;
		public EditText description;
		public LinearLayout scrollLinear;
	}

	/**
	 * Row positions map to imageMap keys as in getCount: row 0 uses key 0, the inn, and row n uses
	 * roominfo[n-1].id.
	 */
	private void addImageViewsToScroll(int position, LinearLayout imageViewHolder) {
		int roomid = 0;
		if (position != 0) {
			roomid = APPDATA.innGetInfoRes.roominfo.get(position - 1).id;
		}
		ArrayList<InnGetInfoRes.ImageInfo> imageArray = APPDATA.innGetInfoRes.imageMap
				.get(roomid);
		if (imageArray != null) {
			for (int i = 0; i < imageArray.size(); i++) {
				ImageView img = new ImageView(this);
				// Thumbnails are 130 by 130 pixels with a 10-pixel gap on the right.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(130, 130);
				lp.rightMargin = 10;
				img.setLayoutParams(lp);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Row 2, image 3 gets id 2003.
				img.setId(position * 1000 + i);
				img.setTag(roomid);
				final int imageIndex = i;
				img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.v("roy", String.valueOf(v.getTag()));
						Intent imageIntent = new Intent(InfoManageActivity.this,
								ImageScannerActivity.class);
						// The room id travels in the view's tag, so the scanner opens on the same
						// imageMap list this row drew.
						imageIntent.putExtra("roomid", (Integer) v.getTag());
						imageIntent.putExtra("imageIndex", imageIndex);
						InfoManageActivity.this.startActivityForResult(imageIntent, 
								InfoManageActivity.REQUEST_IMAGESCANNER);
					}
				});
				imageViewHolder.addView(img);
				// A cached bitmap is set at once; otherwise AQuery loads the url into the view.
				Bitmap bm = aq.getCachedImage(imageArray.get(i).url);
				if (bm != null) {
					img.setImageBitmap(bm);
				} else {
					aq.id(img).image(imageArray.get(i).url, true, true);
				}
			}
		}
		// An add tile ends every strip, even when the room has no images.
		ImageView img = new ImageView(this);
		img.setLayoutParams(new ViewGroup.LayoutParams(130, 130));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The id sits one below the row's image ids; row 2's add tile gets 1999.
		img.setId(position * 1000 - 1);
		img.setTag(roomid);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("roy", String.valueOf(v.getTag()));
				// Stored for onActivityResult, which gets back only the request and result codes,
				// not the tapped room.
				roomidToAddImage = (Integer) v.getTag();
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				Log.v("roy", "InfoManageActivity openCamera path:"
						+ outputFileUri.getPath());
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				InfoManageActivity.this.startActivityForResult(cameraIntent,
						InfoManageActivity.REQUEST_CAMERA);
			}
		});
		img.setImageDrawable(this.getResources().getDrawable(
				R.drawable.kz_addimage));
		imageViewHolder.addView(img);
	}
}
