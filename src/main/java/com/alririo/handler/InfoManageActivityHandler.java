/*
 * Performs the inn-information requests: fetching inn details, saving a room type's feature text,
 * and deleting or moving room images. Each request runs on a fresh background thread and posts
 * back through the inherited handler. Unlike the other handlers here, each request uses one
 * msg.what for both outcomes. The monitor must therefore tell success from failure by whether the
 * message data holds a response under SerializeStr, since failures carry no bundle at all.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.ImageService;
import com.alririo.dataservice.InnGetInfoService;
import com.alririo.dataservice.RoomFeatureSaveService;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.InnGetInfoRes;

/**
 * 信息管理页面请求处理类
 * 
 * 
 */
public class InfoManageActivityHandler extends AbstractHandler {

	public static final String INN_GETINFO = "inngetinfo";

	/** 获取网点信息成功或者失败 */
	public static int MSGWHAT_INNGETINFO = 0;

	/** 保存房型信息成功或者失败 */
	public static int MSGWHAT_ROOMFEATURE = 1;

	/** 删除房间图片成功或者失败 */
	public static int MSGWHAT_IMAGEDELETE = 2;

	/** 移动房间图片成功或者失败 */
	public static int MSGWHAT_IMAGEMOVE = 3;

	/**
	 * Three services built once in the constructor and shared across all request threads.
	 */
	private InnGetInfoService innGetInfoService;
	private RoomFeatureSaveService roomFeatureService;
	private ImageService imageService;

	public InfoManageActivityHandler(MessageMonitor monitor) {
		super(monitor);

		innGetInfoService = new InnGetInfoService();
		roomFeatureService = new RoomFeatureSaveService();
		imageService = new ImageService();
	}

	/**
	 * 获取网点信息
	 */
	public void innGetInfo(final String cookiekey) {
		new Thread() {
			@Override
			public void run() {
				InnGetInfoRes innGetInfoRes = null;
				try {
					innGetInfoRes = innGetInfoService.inngetinfo(cookiekey);
				} catch (Exception e) {
					// Failure posts the same code as success, only without data. For example, an
					// exception here yields what=MSGWHAT_INNGETINFO (0) with nothing under
					// SerializeStr, while success yields what=0 with an InnGetInfoRes bundle.
					Message msg = new Message();
					msg.what = MSGWHAT_INNGETINFO;
					sendMessage(msg);

					return;
				}

				if (innGetInfoRes == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_INNGETINFO;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, innGetInfoRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_INNGETINFO;

					sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * 保存房型信息
	 * 
	 * @param cookiekey
	 *            网点相关信息
	 * @param roomid
	 *            房型ID
	 * @param feature
	 *            房型特色
	 */
	public void roomFeatureSave(final String cookiekey, final String roomid,
			final String feature) {
		new Thread() {
			@Override
			public void run() {
				// The save, delete and move calls all return BaseRes, so the payload type gives no
				// hint of which operation answered; only msg.what does.
				BaseRes baseRes = null;
				try {
					// cookiekey, roomid and feature are passed straight through; no empty or null
					// checks happen here.
					baseRes = roomFeatureService.roomFeatureSave(cookiekey,
							roomid, feature);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ROOMFEATURE;
					sendMessage(msg);

					return;
				}

				if (baseRes == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ROOMFEATURE;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, baseRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_ROOMFEATURE;

					sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * 删除房间图片
	 * 
	 * @param cookiekey
	 *            网点相关信息
	 * @param imageid
	 *            图片ID
	 */
	public void imageDelete(final String cookiekey, final String imageid) {
		new Thread() {
			@Override
			public void run() {
				BaseRes baseRes = null;
				try {
					// A non-null BaseRes is forwarded without inspection, so any status it carries
					// is for the monitor to read.
					baseRes = imageService.imageDelete(cookiekey, imageid);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_IMAGEDELETE;
					sendMessage(msg);

					return;
				}

				if (baseRes == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_IMAGEDELETE;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, baseRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_IMAGEDELETE;

					sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * 移动房间图片到指定房间
	 * 
	 * @param cookiekey
	 *            网点相关信息
	 * @param imageid
	 *            图片ID
	 * @param roomid
	 *            房间ID
	 */
	public void imageMove(final String cookiekey, final String imageid,
			final String roomid) {
		new Thread() {
			@Override
			public void run() {
				BaseRes baseRes = null;
				try {
					// Moves the image to roomid and reports under MSGWHAT_IMAGEMOVE (3) either
					// way.
					baseRes = imageService.imageMove(cookiekey, imageid, roomid);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_IMAGEMOVE;
					sendMessage(msg);

					return;
				}

				if (baseRes == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_IMAGEMOVE;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, baseRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_IMAGEMOVE;

					sendMessage(msg);
				}

			}

		}.start();
	}

}
