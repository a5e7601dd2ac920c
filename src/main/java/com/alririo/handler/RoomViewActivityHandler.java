/*
 * Runs room, order and check-in requests on background threads and reports each outcome as a
 * Message. Every public method follows one path: it starts a new Thread, calls one method of a
 * service object held in a field, then passes sendMessage a Message whose what field names the
 * request and whose Bundle carries the response under the key "Handler". A thrown exception and a
 * null response both produce a bare MSGWHAT_ERROR message with no data. Two order lookups also
 * rewrite nightly prices inside the response before sending it. Calls are not ordered against each
 * other, so replies can arrive in any order.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.app.APPDATA;
import com.alririo.dataservice.DeleteRoomService;
import com.alririo.dataservice.InnLogService;
import com.alririo.dataservice.InnUpdateService;
import com.alririo.dataservice.OrderDelayService;
import com.alririo.dataservice.OrderDeleteService;
import com.alririo.dataservice.OrderEditService;
import com.alririo.dataservice.OrderSubmitService;
import com.alririo.dataservice.RoomCheckInService;
import com.alririo.dataservice.RoomCheckOutService;
import com.alririo.dataservice.RoomCheckOutaheadService;
import com.alririo.dataservice.RoomListAndStatusService;
import com.alririo.dataservice.RoomListService;
import com.alririo.dataservice.RoomStatusService;
import com.alririo.dataservice.ServerInfoService;
import com.alririo.dataservice.UpdateRoomService;
import com.alririo.servicemodel.AvailableRoomRes;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.BookableRoomPriceInfo;
import com.alririo.servicemodel.BookableRoomRes;
import com.alririo.servicemodel.ChannelPriceRes;
import com.alririo.servicemodel.EditOrderInfoRes;
import com.alririo.servicemodel.InnLogRes;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.OrderDelayRes;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.RoomAndStatusRes;
import com.alririo.servicemodel.RoomInfoListRes;
import com.alririo.servicemodel.RoomListRes;
import com.alririo.servicemodel.RoomStatusRes;
import com.alririo.servicemodel.SaveRoom2Res;
import com.alririo.servicemodel.SubmitOrder;
import com.alririo.servicemodel.SysTimeRes;
import com.alririo.servicemodel.TempRoomSaveRes;
import com.alririo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Each handler instance owns one object of each service, and every thread it starts reuses those
 * objects, so requests issued close together call the same service objects at the same time.
 */
public class RoomViewActivityHandler extends AbstractHandler {
	/**
	 * Reply codes placed in Message.what. MSGWHAT_ERROR is 0 and is used for every failure of
	 * every request, so the code alone never tells a receiver which request failed.
	 */
	public static int MSGWHAT_ERROR = 0;
	public static int MSGWHAT_GETROOMLIST = 1;
	public static int MSGWHAT_GETROOMSTATUS = 2;
	public static int MSGWHAT_UPDATEROOM = 3;
	public static int MSGWHAT_DELETEROOM = 4;
	public static int MSGWHAT_ORDERSUBMIT = 5;
	public static int MSGWHAT_CHECKIN = 6;
	public static int MSGWHAT_ORDERDELETE = 7;
	public static int MSGWHAT_CHECKOUT = 8;
	public static int MSGWHAT_DELAY = 9;
	public static int MSGWHAT_CHECKOUTahead = 10;
	public static int MSGWHAT_INNSAVE = 11;
	public static int MSGWHAT_GETROOMINFOLIST = 12;
	public static int MSGWHAT_UPDATEROOMINFOLIST = 13;
	public static int MSGWHAT_TEMPROOMSAVE = 14;
	public static int MSGWHAT_ROOMSAVE2 = 15;
	public static int MSGWHAT_TEMPROOMDELETE = 16;
	public static int MSGWHAT_GETTEMPROOMINFOLIST = 17;
	public static int MSGWHAT_ORDERANDCHECKIN = 18;
	public static int MSGWHAT_ORDERSAVE = 19;
	public static int MSGWHAT_GETABLEROOMS = 20;
	public static int MSGWHAT_ORDERSAVEANDCHECKIN = 21;
	public static int MSGWHAT_SAVECHECKINREMARKANDNEEDCAR = 22;
	public static int MSGWHAT_CHECKOUTDELETE = 23;
	public static int MSGWHAT_GETSYSTIME = 24;
	public static int MSGWHAT_HISCHECKOUTSAVE = 25;
	/**
	 * The only reply code declared final, which makes it a compile-time constant that can serve as
	 * a switch case label; the other codes are plain static fields.
	 */
	public static final int MSGWHAT_GETROOMANDSTATUS = 26;
	public static int MSGWHAT_CHECKINANDCHECKEDOUT_ORDERSAVE = 27;
	public static int MSGWHAT_NEWORDERSUBMIT = 28;
	public static int MSGWHAT_GETBOOKABLEROOM = 29;
	public static int MSGWHAT_GETORDERDETAIL = 30;
	public static int MSGWHAT_GETEDITORDERDETAIL = 31;
	public static int MSGWHAT_GETORDERLOG = 32;
	public static int MSGWHAT_GETCHANNELPRICE = 33;
	public final static String ROOM_GETLIST = "getroomlist";
	/**
	 * Created once per handler. Each public method below calls exactly one method on one of these
	 * services.
	 */
	private RoomListService roomListService = new RoomListService();
	private RoomStatusService roomStatusService = new RoomStatusService();
	private UpdateRoomService updateRoomService = new UpdateRoomService();
	private DeleteRoomService deleteRoomService = new DeleteRoomService();
	private OrderSubmitService ordersubmitService = new OrderSubmitService();
	private RoomCheckInService checkinService = new RoomCheckInService();
	private OrderDeleteService orderDeleteService = new OrderDeleteService();
	private RoomCheckOutService checkoutService = new RoomCheckOutService();
	private OrderDelayService orderdelayService = new OrderDelayService();
	private RoomCheckOutaheadService checkoutaheadService = new RoomCheckOutaheadService();
	private InnUpdateService innupdateService = new InnUpdateService();
	private OrderEditService orderEditService = new OrderEditService();
	private ServerInfoService serverInfoService = new ServerInfoService();
	private RoomListAndStatusService roomListAndStatusService = new RoomListAndStatusService();
	private InnLogService innLogService = new InnLogService();

	/**
	 * The monitor is only passed on to AbstractHandler; this class keeps no reference to it.
	 */
	public RoomViewActivityHandler(MessageMonitor monitor) {
		super(monitor);
	}

	/**
	 * Fetches the room list for the session key and, on success, posts a RoomListRes tagged
	 * MSGWHAT_GETROOMLIST. The method returns at once; the result reaches the caller only through
	 * the message.
	 */
	public void getRooms(final String cookiekey) {
		new Thread() {
			@Override
			public void run() {
				RoomListRes res = null;
				try {
					res = roomListService.getRoomList(cookiekey);
				} catch (Exception e) {
					// The exception is dropped and the error message has no Bundle. The return
					// stops the null check below from sending a second message for the same
					// request.
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				// A service that returns null instead of throwing is treated the same as a
				// failure.
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					// Every success message in this class stores the whole response object under
					// this same "Handler" key, so a receiver reads it with
					// getSerializable("Handler") and picks the cast from the what code.
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETROOMLIST;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Passes both date strings to the status service unparsed, so any format problem shows up only
	 * as a service exception or a null result, which both become MSGWHAT_ERROR.
	 */
	public void getRoomStatus(final String cookiekey, final String startDate,
			final String endDate) {
		new Thread() {
			@Override
			public void run() {
				RoomStatusRes res = null;
				try {
					res = roomStatusService.getRoomStatus(cookiekey, startDate,
							endDate);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETROOMSTATUS;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Sends the name, price and weekend price as strings without checking them here, and posts a
	 * BaseRes tagged MSGWHAT_UPDATEROOM.
	 */
	public void updateRoom(final String cookiekey, final String roomid,
			final String roomname, final String price, final String weekendprice) {
		new Thread() {
			@Override
			public void run() {
				BaseRes res = null;
				try {
					res = updateRoomService.updateRoom(cookiekey, roomid,
							roomname, price, weekendprice);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_UPDATEROOM;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Posts the service's BaseRes tagged MSGWHAT_DELETEROOM; no local room data is changed.
	 */
	public void deleteRoom(final String cookiekey, final String roomid) {
		new Thread() {
			@Override
			public void run() {
				BaseRes res = null;
				try {
					res = deleteRoomService.deleteRoom(cookiekey, roomid);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_DELETEROOM;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Submits an order built from separate fields. Date conversion happens on the worker thread
	 * inside the try, so a null date makes format throw and produces MSGWHAT_ERROR instead of an
	 * exception in the caller.
	 */
	public void ordersubmit(final String cookiekey, final String roomid,
			final String guestname, final String phone,
			final String totalprice, final Date date, final int nights,
			final Date enddate, final String channelCode,
			final String comment, final String arrivetime,
			final String paystatus, final String deposit,
			final String needcar, final String needcar2) {
		new Thread() {
			@Override
			public void run() {
				BaseRes res = null;
				try {
					// A fresh SimpleDateFormat per call, because that class is not thread-safe and
					// several request threads may run at once. Only year, month and day are kept,
					// so the time of day in each Date is dropped.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String startDateStr = sdf.format(date);
					String endDateStr = sdf.format(enddate);
					// nights is sent as decimal text, so 3 becomes "3"; it is not checked against
					// the span between the start and end dates.
					res = ordersubmitService.ordersubmit(cookiekey, roomid,
							guestname, phone, totalprice, startDateStr,
							String.valueOf(nights), endDateStr, channelCode,
							comment, arrivetime, paystatus, deposit, needcar,
							needcar2);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_ORDERSUBMIT;
					sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Submits a ready SubmitOrder for the inn id in APPDATA._appUser. That id is read when the
	 * thread runs, not when this method is called; if _appUser is null the read throws inside the
	 * try and the caller gets MSGWHAT_ERROR.
	 */
	public void newOrdersubmit(final SubmitOrder so) {
		new Thread() {
			@Override
			public void run() {
				BaseRes res = null;
				try {
					res = ordersubmitService.ordersubmit(APPDATA._appUser.innid,
							so);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					// Has its own code, so a receiver can tell this reply from ordersubmit's even
					// though both go through ordersubmitService.
					msg.what = MSGWHAT_NEWORDERSUBMIT;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * The thread reads the caller's map object itself, so changes the caller makes to it after
	 * this call can reach the service.
	 */
	public void checkin(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = checkinService.checkin(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_CHECKIN;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * The reply is typed NewCheckInRes like the check-in calls and is tagged MSGWHAT_ORDERDELETE.
	 */
	public void orderdelete(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = orderDeleteService.orderdelete(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_ORDERDELETE;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Uses the same service object as orderdelete but its checkOutdelete method, and reports under
	 * MSGWHAT_CHECKOUTDELETE so the two replies stay apart.
	 */
	public void checkoutDelete(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = orderDeleteService.checkOutdelete(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_CHECKOUTDELETE;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Checks out one guest id from one room with the session key and posts a BaseRes tagged
	 * MSGWHAT_CHECKOUT.
	 */
	public void checkout(final String cookiekey, final String gid,
			final String roomid) {
		new Thread() {
			@Override
			public void run() {
				BaseRes res = null;
				try {
					res = checkoutService.checkout(cookiekey, gid, roomid);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_CHECKOUT;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Sends nights as decimal text, so 2 becomes "2", together with the price string, and posts an
	 * OrderDelayRes tagged MSGWHAT_DELAY.
	 */
	public void orderdelay(final String cookiekey, final String gid,
			final String roomid, final int nights, final String price) {
		new Thread() {
			@Override
			public void run() {
				OrderDelayRes res = null;
				try {
					res = orderdelayService.orderdelay(cookiekey, gid, roomid,
							String.valueOf(nights), price);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_DELAY;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Formats checkouton as yyyy-MM-dd inside the try, so a null date becomes an error message
	 * rather than an exception in the caller.
	 */
	public void checkoutahead(final String cookiekey, final String gid,
			final String roomid, final Date checkouton,
			final String returnmoney, final String setid) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String checkoutonStr = sdf.format(checkouton);
					res = checkoutaheadService.checkoutahead(cookiekey, gid,
							roomid, checkoutonStr, returnmoney, setid);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					// The same code is used by newcheckout, so a receiver that needs to know which
					// of the two calls answered has to track that itself.
					msg.what = MSGWHAT_CHECKOUTahead;
					sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Map-based form of the early checkout; its reply is also a NewCheckInRes under
	 * MSGWHAT_CHECKOUTahead.
	 */
	public void newcheckout(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = checkoutaheadService.newcheckout(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_CHECKOUTahead;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Sends latitude and longitude as strings with no range check here and posts a BaseRes tagged
	 * MSGWHAT_INNSAVE.
	 */
	public void innUpdateLoc(final String cookiekey, final String lat,
			final String lng) {
		new Thread() {
			@Override
			public void run() {
				BaseRes res = null;
				try {
					res = innupdateService.updateLoc(cookiekey, lat, lng);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_INNSAVE;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Reads price rows for the range described by the map and posts a RoomInfoListRes tagged
	 * MSGWHAT_GETROOMINFOLIST.
	 */
	public void getRoomPriceByDateRange(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				RoomInfoListRes res = null;
				try {
					res = updateRoomService.getRoomInfoList(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETROOMINFOLIST;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Returns the same RoomInfoListRes type as getRoomPriceByDateRange but under
	 * MSGWHAT_GETTEMPROOMINFOLIST, so the what code is the only way to tell the two replies apart.
	 */
	public void getTempRoomPriceByDateRange(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				RoomInfoListRes res = null;
				try {
					res = updateRoomService.getTempRoomPriceInfo(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETTEMPROOMINFOLIST;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Posts the save result tagged MSGWHAT_UPDATEROOMINFOLIST.
	 */
	public void saveRoomPrice(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				BaseRes res = null;
				try {
					res = updateRoomService.saveRoomPrice(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_UPDATEROOMINFOLIST;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Posts a TempRoomSaveRes tagged MSGWHAT_TEMPROOMSAVE.
	 */
	public void saveTempRoom(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				TempRoomSaveRes res = null;
				try {
					res = updateRoomService.saveTempRoom(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_TEMPROOMSAVE;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Posts the saveRoom2 result tagged MSGWHAT_ROOMSAVE2.
	 */
	public void saveRoom2(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				SaveRoom2Res res = null;
				try {
					res = updateRoomService.saveRoom2(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				// The upcast changes only the static type: the Bundle still holds the SaveRoom2Res
				// object, so a receiver can cast it back to SaveRoom2Res.
				BaseRes res1 = res;
				if (res1 == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res1);
					msg.setData(data);
					msg.what = MSGWHAT_ROOMSAVE2;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Sends the map through updateRoomService.saveRoomPrice and posts the BaseRes it returns.
	 */
	public void deleteTempRoom(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				BaseRes res = null;
				try {
					res = updateRoomService.saveRoomPrice(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					// This code differs from the MSGWHAT_UPDATEROOMINFOLIST that saveRoomPrice
					// uses, so a receiver can tell the two requests apart.
					msg.what = MSGWHAT_TEMPROOMDELETE;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Creates the order and checks it in with one service call and posts a NewCheckInRes tagged
	 * MSGWHAT_ORDERANDCHECKIN.
	 */
	public void orderandcheckin(final SubmitOrder orders) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = ordersubmitService.orderandcheckin(orders);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_ORDERANDCHECKIN;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Posts an AvailableRoomRes tagged MSGWHAT_GETABLEROOMS.
	 */
	public void getAvailableRoomList(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				AvailableRoomRes res = null;
				try {
					res = orderEditService.getAvailableRoomList(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETABLEROOMS;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Sends the map and the edited SubmitOrder together in one call and posts a NewCheckInRes
	 * tagged MSGWHAT_ORDERSAVE.
	 */
	public void saveEditedOrder(final HashMap<String, String> params,final SubmitOrder Orders) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = orderEditService.saveEditedOrderInfo(params,Orders);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_ORDERSAVE;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Same inputs as saveEditedOrder but handled by ordersubmitService, and reported under
	 * MSGWHAT_ORDERSAVEANDCHECKIN.
	 */
	public void ordersaveandcheckin(final HashMap<String, String> params,final SubmitOrder orders) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = ordersubmitService.ordersaveandcheckin(params,orders);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_ORDERSAVEANDCHECKIN;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Posts a NewCheckInRes tagged MSGWHAT_SAVECHECKINREMARKANDNEEDCAR.
	 */
	public void saveCheckInRemarkAndNeedCar(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = checkinService.saveCheckInRemarkAndNeedCar(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_SAVECHECKINREMARKANDNEEDCAR;
					sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	/**
	 * 保存编辑完入住和退房日期的入住订单
	 */
	public void saveCheckInAndCheckedOutOrder(final HashMap<String, String> params) {
		// Reports under MSGWHAT_CHECKINANDCHECKEDOUT_ORDERSAVE, a code no other method here uses.
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = checkinService.saveCheckInAndCheckedOutOrder(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_CHECKINANDCHECKEDOUT_ORDERSAVE;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Posts a SysTimeRes tagged MSGWHAT_GETSYSTIME; the time comes from the service, not from the
	 * device clock.
	 */
	public void getSysTime(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				SysTimeRes res = null;
				try {
					res = serverInfoService.getSystime(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETSYSTIME;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Posts a NewCheckInRes tagged MSGWHAT_HISCHECKOUTSAVE.
	 */
	public void hisCheckOutSave(final SubmitOrder orders) {
		new Thread() {
			@Override
			public void run() {
				NewCheckInRes res = null;
				try {
					res = ordersubmitService.hisCheckOutSave(orders);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_HISCHECKOUTSAVE;
					sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Fetches rooms and their status in one call and posts a RoomAndStatusRes tagged
	 * MSGWHAT_GETROOMANDSTATUS.
	 */
	public void getRoomAndStatus(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				RoomAndStatusRes res = null;
				try {
					res = roomListAndStatusService.getRoomListAndStatus(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETROOMANDSTATUS;
					sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Fetches bookable rooms, then, before posting, overwrites nightly prices with any fixed
	 * prices the response carries in setorderpriceList, so the receiver gets prices that are
	 * already adjusted.
	 */
	public void getBookableRooms(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				BookableRoomRes res = null;
				try {
					res =ordersubmitService.getBookableRooms(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					// The override runs only when both lists are present and not empty; otherwise
					// the response is posted unchanged.
					if(res.setorderpriceList!=null&&res.bookableRoomPriceList!=null&&res.setorderpriceList.pricelist.size()>0&&res.bookableRoomPriceList.size()>0){
						Set<String> key=res.setorderpriceList.pricelist.keySet();
						// For each date key in the fixed-price map, every room entry is scanned.
						// Example: rtid "5" with a map of d1 to "200" and room type 5 holding
						// prices for d1 and d2 leaves d1 at "200" and d2 as it was.
						for(String k:key){
							for(int j=0;j<res.bookableRoomPriceList.size();j++){
								BookableRoomPriceInfo br=res.bookableRoomPriceList.get(j);
								// Only entries of the room type named by rtid are changed; other
								// room types keep their service prices.
								if(res.setorderpriceList.rtid.equals(br.roomtypeid)){
									for(int n=0;n<br.priceList.size();n++){
										if(k.equals(br.priceList.get(n).date)){
											LogUtils.log("修改了"+k+"  价格",res.setorderpriceList.pricelist.get(k));
											// The price object is changed in place, so the
											// response already holds the new value before the set
											// call below.
											br.priceList.get(n).price=res.setorderpriceList.pricelist.get(k);
											// Writes back the same object it read, which leaves
											// the list contents as they are.
											res.bookableRoomPriceList.set(j,br);
										 }
									}
								}
								
							}
						}
						
					}
					// The message is built only after the price rewrite has finished, so the
					// receiver never sees the service's original prices for matched dates.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETBOOKABLEROOM;
					sendMessage(msg);
					
				}
			}
		}.start();
	}
	/**
	 * Posts a ChannelPriceRes tagged MSGWHAT_GETCHANNELPRICE.
	 */
	public void getChannelPrice(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				ChannelPriceRes res = null;
				try {
					res =ordersubmitService.getChannePriceRes(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETCHANNELPRICE;
					sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Posts an OrderDetailRes tagged MSGWHAT_GETORDERDETAIL.
	 */
	public void getOrderDetail(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				OrderDetailRes res = null;
				try {
					res =orderEditService.getOrderDetail(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETORDERDETAIL;
					sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Shares MSGWHAT_GETEDITORDERDETAIL with the two edit-detail methods below but carries an
	 * OrderDetailRes rather than an EditOrderInfoRes, so a receiver has to check the payload type
	 * before casting.
	 */
	public void getCheckinDetail(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				OrderDetailRes res = null;
				try {
					res =orderEditService.getCheckinDetail(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETEDITORDERDETAIL;
					sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	/**
	 * Like getBookableRooms, applies the fixed prices in setorderpriceList before posting, but
	 * across every order in the response instead of a single room list.
	 */
	public void getEditOrderDetailBydetail(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				EditOrderInfoRes res = null;
				try {
					res =orderEditService.getEditOrderDetailBydetail(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					// Requires both lists to be present and not empty; otherwise the response is
					// sent unchanged.
					if(res.setorderpriceList!=null&&res.orders!=null&&res.setorderpriceList.pricelist.size()>0&&
							res.orders.size()>0){
						Set<String> key=res.setorderpriceList.pricelist.keySet();
						for(String k:key){
							for(int i=0;i<res.orders.size();i++){
								// Walks each order's own price list, so a date and room type that
								// appear in several orders are overwritten in all of them.
								for(int j=0;j<res.orders.get(i).bookableRoomPriceList.size();j++){
									BookableRoomPriceInfo br=res.orders.get(i).bookableRoomPriceList.get(j);
									if(res.setorderpriceList.rtid.equals(br.roomtypeid)){
										for(int n=0;n<br.priceList.size();n++){
											if(k.equals(br.priceList.get(n).date)){
												LogUtils.log("修改了"+k+"  价格",res.setorderpriceList.pricelist.get(k));
												// Overwrites the price on the shared object in
												// place; the set call after it stores that same
												// object again.
												br.priceList.get(n).price=res.setorderpriceList.pricelist.get(k);
												res.orders.get(i).bookableRoomPriceList.set(j,br);
											 }
										}
									}
									
								}
							}
						}
						
					}
					
					
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETEDITORDERDETAIL;
					sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	/**
	 * Fetches edit details through getChenckInEditOrderDetail and, unlike
	 * getEditOrderDetailBydetail, posts them without rewriting any prices, under the same reply
	 * code.
	 */
	public void getEditOrderDetail(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				EditOrderInfoRes res = null;
				try {
					res =orderEditService.getChenckInEditOrderDetail(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
					return;
				}
				if (res == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("Handler", res);
					msg.setData(data);
					msg.what = MSGWHAT_GETEDITORDERDETAIL;
					sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Posts an InnLogRes tagged MSGWHAT_GETORDERLOG.
	 */
	public void getInnLogs(final HashMap<String, String> params) {
		new Thread() {
				@Override
				public void run() {
					InnLogRes res = null;
					try {
						res =innLogService.getInnLogs(params);
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = MSGWHAT_ERROR;
						sendMessage(msg);
						return;
					}
					if (res == null) {
						Message msg = new Message();
						msg.what = MSGWHAT_ERROR;
						sendMessage(msg);
					} else {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putSerializable("Handler", res);
						msg.setData(data);
						msg.what = MSGWHAT_GETORDERLOG;
						sendMessage(msg);
					}
				}
			}.start();
			}
}
