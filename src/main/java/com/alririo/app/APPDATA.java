/*
 * Holds process-wide state as public static fields that screens read and write directly: the
 * signed-in user, room and room-status lists, filter channel arrays, open activity references and
 * order data. Get/save pairs persist small values (username, password, first-use flag, user ids,
 * push detail, a cookie key, an orientation flag) in the private SharedPreferences file named
 * "default". Each getter reads the same key its saver writes and falls back to an empty string, or
 * to true for the two flags. It also supplies stateless helpers: a mobile-number pattern check, a
 * calendar-day difference, an image loader that downsamples and applies EXIF rotation, an
 * exact-size bitmap scaler, and a routine that refills the three channel arrays from a channel
 * list.
 */
package com.alririo.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alririo.controls.RoomCell;
import com.alririo.servicemodel.CRMConfig;
import com.alririo.servicemodel.ExpandableGroupInfo;
import com.alririo.servicemodel.InnChannel;
import com.alririo.servicemodel.InnGetInfoRes;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.PayChannelInfo;
import com.alririo.servicemodel.PushAlertRes;
import com.alririo.servicemodel.Room;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.servicemodel.User;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APPDATA {

	public static final int END_TODAYOFFSET = 12;
	public static final int START_TODATOFFSET = -2;

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	public static User _appUser = null;

	//所有房间
	public static List<Room> _roomlist = null;
	//房间状态列表
	public static List<RoomStatus> _roomstatus = null;
	//房态列表
	public static List<NewRoom> _newroomStatus = new ArrayList<NewRoom>();
	//是否显示wjd
	public static boolean wjd_show = false;

	//用于折叠列表
	public static ArrayList<ExpandableGroupInfo> groupList = new ArrayList<ExpandableGroupInfo>();
	public static ArrayList<ArrayList<NewRoom>> childList = new ArrayList<ArrayList<NewRoom>>();

	//inngetinfores 数据
	public static InnGetInfoRes innGetInfoRes = null;

	//房间管理界面
	public static RoomStatusManagerActivity _roomActivity = null;
	//房态日历界面
	public static CalendarActivity _calendarActivity = null;
	//登录界面
	public static LoginMainActivity _loginActivity = null;

	public static NewWebDataAnalysisActivity _webAnalysisActivity = null;

	public static String lastOpenActivity = "";
	//记录上一个房间cell
	public static RoomCell lastRoomCell;

	//记录屏幕长宽
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	//**********房态筛选**********
	//通道名array
	public static ArrayList<String> channelNameArray = new ArrayList<String>();
	//通道code array
	public static ArrayList<String> channelCodeArray = new ArrayList<String>();
	//通道style array
	public static ArrayList<String> channelStyleArray = new ArrayList<String>();
	//房态筛选，选中日期按钮文字
	public static ArrayList<String> menuDateDisplayArray = new ArrayList<String>();
	//房态筛选，选中日期参数
	public static ArrayList<String> menuDateParamsArray = new ArrayList<String>();
	//记录菜单日期选择滚轴位置,默认12
	public static int lastMenuDatePos = 12;
	//测试界面
	public static boolean isTestlActivity = false;

	public static String startDateStr = "";
	public static String endDateStr = "";
	//房间upodate时间
	public static String roomnumDate = "";

	public static ArrayList<RoomStatus> orgOrderList = new ArrayList<RoomStatus>();
	//今日离店详情订单列表
	public static ArrayList<RoomStatus> TodayOrderDetaillist;

	//记录上一个主界面
	public static MainActivity mainActivity = null;

	public static final double widthOffset = 0.95; //弹出dialog的部分，宽度缩放比例

	//推送详情
	public static PushAlertRes pushAlertRes = null;

	public static BaseActivity lastActivity = null;
	public static FragmentActivity lastFragment = null;

	//全部activity
	public static HashSet<Activity> allActivity = new HashSet<Activity>();

	//上一个activity菜单
	public static SlidingMenu lastMenu = null;

	//最大可定召天数（默认15天）
	public static int maxDaysOfMonth = 15;

	//上传图片长宽
	public static final int UPLOADPIC_WIDTH = 1600;
	/**
	 * getZoomedBitmapFromStorage halves the image's dimensions until both fit within this width
	 * and height, so a loaded image fits a 1600×1600 box before any rotation.
	 */
	public static final int UPLOADPIC_HEIGHT = 1600;

	//**********订单页**********
	//订单支付方式
	public static ArrayList<PayChannelInfo> payTypes = new ArrayList<PayChannelInfo>();
	//订单详情
	public static OrderDetailRes orderDetailRes = null;

	//最后一次切换的民宿ID 和 INDEX，默认第一个，0
	public static String lastSelectedInnId = "";
	public static int lastSelectedInnIndex = 0;

	//crm参数
	public static CRMConfig crmConfig = null;

	/**
	 * Both overloads read the same key from the same file, since an Activity is also a Context. A
	 * name that was never saved comes back as an empty string.
	 */
	public static String getSavedUsername(Activity act){
		SharedPreferences sp = act.getSharedPreferences("default", Activity.MODE_PRIVATE);
		String strUsername = sp.getString("username", "");
		return strUsername;
	}
	public static String getSavedUsername(Context con){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		String strUsername = sp.getString("username", "");
		return strUsername;
	}

	public static String getSavedPassword(Context con){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		String pass = sp.getString("pass", "");
		return pass;
	}
	public static void saveUsername(Activity act,String username){
		SharedPreferences sp = act.getSharedPreferences("default", Activity.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread, and its success result is
		// discarded; every saver below does the same.
		sp.edit().putString("username", username).commit();
	}
	public static void saveUsername(Context con,String username){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		sp.edit().putString("username", username).commit();
	}

	public static void savePassword(Context con,String password){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		sp.edit().putString("pass", password).commit();
	}

	public static boolean getIsFirstUse(Context con){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		// Defaults to true, so a device that has never saved the flag counts as first use.
		boolean result = sp.getBoolean("isFirstUse", true);
		return result;
	}

	public static void saveIsFirstUse(Context con,boolean result){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		sp.edit().putBoolean("isFirstUse", result).commit();
	}

	public static String getLastUserId(Context con){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		String result = sp.getString("userid", "");
		return result;
	}
	public static void saveLastUserId(Context con,String userId){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		sp.edit().putString("userid", userId).commit();
	}

	public static void savePushReceiverUserId(Context con,String userId){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		sp.edit().putString("PushReceiveriUserid", userId).commit();
	}
	public static String getPushReceiverUserId(Context con){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		String result = sp.getString("PushReceiveriUserid", "");
		return result;
	}

	public static String getPushDetail(Context con){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		String result = sp.getString("pushDetail", "");
		return result;
	}
	public static void savePushDetail(Context con,String pushDetail){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		sp.edit().putString("pushDetail", pushDetail).commit();
	}
	public static void removePushDetail(Context con){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		// After removal, getPushDetail returns its empty-string default.
		sp.edit().remove("pushDetail").commit();
	}

	public static String getLastKey(Context con){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		// Reads the key that saveCookieKey writes; an empty string means none has been saved.
		String result = sp.getString("yek", "");
		return result;
	}
	public static void saveCookieKey(Context con,String cookiekey){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		sp.edit().putString("yek", cookiekey).commit();
	}

	public static boolean getIsHorizontalVerticalChanged(Context con){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		// Also defaults to true when nothing has been stored.
		boolean result = sp.getBoolean("isHorizontal", true);
		return result;
	}

	public static void saveIsHorizontalVerticalChanged(Context con,boolean isChanged){
		SharedPreferences sp = con.getSharedPreferences("default", Activity.MODE_PRIVATE);
		sp.edit().putBoolean("isHorizontal", isChanged).commit();
	}

	/** 可以匹配手机号选取 */
	public static boolean isMobileNO(String mobiles) { // 判断手机号码是否合理
		// The pattern accepts 11-digit strings: 13 followed by any digit, 15 followed by any digit
		// except 4, or 18 followed by 0 or 5–9, then eight more digits. For example 13800000000
		// matches, while 15400000000 and the ten-digit 1380000000 do not. matches() requires the
		// whole string to fit, so spaces or a leading +86 fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	/**
	 * 计算差值(可能为负)
	 */
	public static int minusDays(Calendar beginCal, Calendar endCal) {
		// Only the year and day-of-year fields are compared, so time of day is ignored and 0 means
		// the same calendar day.
		int days = 0;
		if (endCal.get(Calendar.YEAR) == beginCal.get(Calendar.YEAR)) {
			days = endCal.get(Calendar.DAY_OF_YEAR)
					- beginCal.get(Calendar.DAY_OF_YEAR);
		} else if (endCal.get(Calendar.YEAR) > beginCal.get(Calendar.YEAR)) {
			// For a later end year, the day-of-year difference is corrected by adding the full
			// length of each year from the begin year up to, but not including, the end year;
			// getActualMaximum gives 366 for leap years. Example: begin on day 365 of a 365-day
			// year and end on day 10 of the next year gives 10 − 365 = −355, plus 365, which is
			// 10. The clone keeps beginCal unchanged.
			Calendar yearCal = (Calendar) beginCal.clone();
			days = endCal.get(Calendar.DAY_OF_YEAR)
					- beginCal.get(Calendar.DAY_OF_YEAR);
			while (yearCal.get(Calendar.YEAR) < endCal.get(Calendar.YEAR)) {
				days += yearCal.getActualMaximum(Calendar.DAY_OF_YEAR);
				yearCal.add(Calendar.YEAR, 1);
			}
		} else if (endCal.get(Calendar.YEAR) < beginCal.get(Calendar.YEAR)) {
			// An earlier end year is handled by swapping the arguments and negating, so the result
			// is negative when endCal falls before beginCal.
			days = 0 - minusDays(endCal, beginCal);
		}

		return days;
	}
	/**
	 *
	 * @param path - sd卡上文件路径
	 */
	public static Bitmap getZoomedBitmapFromStorage(Context context, String path) {
		InputStream inputStream = null;
		InputStream in = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		try {
			Log.v("devlog","APPDATA getAoomedBitmapFromStorage path:"+path);
			File file = new File(path);
			if (file.exists()) {
				Log.v("devlog","file exist");
				inputStream = new FileInputStream(file);
			}else{
				Log.v("devlog","file not exist");
				return null;
			}

			// The first pass decodes only the header, filling outWidth and outHeight without
			// allocating pixels. That pass consumes the stream, so a second FileInputStream is
			// opened for the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			// scale doubles until both sides divided by it fit within the upload bounds, which
			// gives a power of two for inSampleSize. Example: a 4000×3000 image still exceeds 1600
			// at scale 1 (4000) and at scale 2 (2000). At scale 4 it becomes 1000×750, which fits,
			// so it decodes at about 1000×750.
			int scale = 1;
			while (true) {
				if (options.outWidth/ scale > UPLOADPIC_WIDTH
						|| options.outHeight/ scale > UPLOADPIC_HEIGHT) {
					scale *= 2;
				
				} else {
				
					break;
				}
			}
			
			in = new FileInputStream(file);
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			ExifInterface exif = new ExifInterface(path);
			int degree=0;
			// Only the three pure rotation tags set a degree. Normal, flipped or transposed
			// orientations keep degree 0, and the bitmap is returned unrotated.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
			if (degree != 0) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				// A 90 or 270 degree rotation swaps the width and height of the result, and
				// passing true filters the resampled pixels.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * Scales to exactly newWidth × newHeight with a separate factor per axis, so the aspect ratio
	 * changes unless the caller preserves it. Example: 800×600 to 400×400 gives factors 0.5 and
	 * about 0.667.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}
	//设置通道数据
	public static void syncChannelDate(ArrayList<InnChannel> channelDate){
		// An empty list leaves the previous channel arrays as they were. Otherwise all three
		// arrays are cleared and refilled together, so index i in each array refers to the same
		// channel.
		if(channelDate.size() > 0){
			APPDATA.channelNameArray.clear();
			APPDATA.channelCodeArray.clear();
			APPDATA.channelStyleArray.clear();
			for(int i = 0; i < channelDate.size(); i++){
				InnChannel innChannel = channelDate.get(i);
				APPDATA.channelNameArray.add(innChannel.channelname);
				APPDATA.channelCodeArray.add(innChannel.channelcode);
				APPDATA.channelStyleArray.add(innChannel.style);
			}
		}
	}
	//检查用户权限（是否可编辑顺延）
	public static boolean isCanTurnOver(){
		// Returns false for every user, so callers treat turnover editing as not permitted.
		return false;
	}
	//检查是否可编辑房间号码
	public static boolean isCanEditRoomAccount(){
		// Likewise returns a constant false, so room-number editing is never allowed.
		return false;
	}
}
