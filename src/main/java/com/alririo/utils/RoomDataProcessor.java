/*
 * Keeps the shared room data in APPDATA in step with orders that are added or removed.
 * updateRoomCellStatus is the main path: setNullToOldRoomStatus clears the grid cells of the old
 * orders, then replaceNewRoomStatus writes the new orders into cells, then the room activity is
 * asked to redraw. A cell is found by matching room id against APPDATA._newroomStatus and taking
 * the day offset between the order date d and APPDATA.startDateStr, one cell per night. Both
 * methods also keep APPDATA.TodayOrderDetaillist current, and refreshRoomCell works on
 * APPDATA._roomstatus instead.
 */
package com.alririo.utils;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.TodayOrderDetailActivity;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.RoomStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RoomDataProcessor {
	
	// 移除旧的订单
	public static void removeOldOrder(RoomStatus oldOrder){
		
		APPDATA._roomstatus.remove(oldOrder);		
		
		// Besides the removal by object, this drops at most one more entry, the first with the
		// same room id and check-in date.
		for(int i = 0; i< APPDATA._roomstatus.size(); i++ ){
			RoomStatus rs = APPDATA._roomstatus.get(i);
			
			if(rs.roomid == oldOrder.roomid && rs.indate.equals(oldOrder.indate )){
				APPDATA._roomstatus.remove(i);
				break;
			}
		}		
	}
	
	public static void addNewOrder(RoomStatus newOrder){
		APPDATA._roomstatus.add(newOrder);
	}
	
	/**
	 * Returns one position per input order, in input order, with duplicates kept.
	 */
	public static ArrayList<Integer> generateNeedRefreshRowPositions( ArrayList<RoomStatus> orderStatus  ){
		
		ArrayList<Integer> result = new ArrayList<Integer>();

		for(int i = 0; i < orderStatus.size(); i++){
			
			RoomStatus rs =  orderStatus.get(i);
			int pos = searchRoomStatusPositionInRoomTypeData(rs);
			
			result.add(pos);				
		}
		
		return result;
	}

	// 查找RoomStatus 对应的position(i.e. RoomType's index in roomListView)
	public static int searchRoomStatusPositionInRoomTypeData(RoomStatus rs){
		
		// Stays 0 when no room id matches, so an unmatched order reports the same position as the
		// first row.
		int result = 0;
					
		for(int i = 0; i < APPDATA._newroomStatus.size(); i++ ){			
			
			NewRoom room = APPDATA._newroomStatus.get(i);
			
			if( room.id == rs.roomid){
				result = i;
				break;
			}
		}
		
		return result;
	}
	


	// 刷新 两个房间
	// orderToRemove :  用于移除原来的订单信息
	// orderToAdd : 用于增加新的订单信息
	public static void refreshRoomCell( RoomStatus orderToAdd, RoomStatus orderToRemove  ){

		ArrayList<RoomStatus> roomStatusList = new ArrayList<RoomStatus>();
		
		
		// Removal runs before the add, since removeOldOrder's room/date match could otherwise
		// delete the order just appended.
		if(orderToRemove != null){			
			RoomDataProcessor.removeOldOrder( orderToRemove);
			roomStatusList.add(orderToRemove);
		}		
		 if( orderToAdd != null){
			 RoomDataProcessor.addNewOrder( orderToAdd);
			 roomStatusList.add(orderToAdd);
		 }
		
		ArrayList<Integer> needRefreshPositionList = generateNeedRefreshRowPositions( roomStatusList );

		for(int i = 0; i < needRefreshPositionList.size(); i++ ){
			
			int pos = needRefreshPositionList.get(i); // 按照 RoomStatus list的顺序 到 RoomType 的ListView中， 查找到 RoomType对应的position, i.e. index
		}			

	}	
	
	public static void updateRoomCellStatus(ArrayList<RoomStatus> newsToAdd, ArrayList<RoomStatus> oldsToRemove){
		
		ArrayList<NewRoom> needRefreshRooms = new ArrayList<NewRoom>();
		
		// Old cells are cleared before new ones are written, so where an old and a new order share
		// cells the new order is what remains.
		if(oldsToRemove != null){			
			setNullToOldRoomStatus(oldsToRemove);
		}		
		 if( newsToAdd != null){
			 replaceNewRoomStatus(newsToAdd);	
		 }		
		 
		 if(APPDATA._roomActivity != null){
			 APPDATA._roomActivity.refreshListView();
		 }
		 
	}		
	
	
	public static void setNullToOldRoomStatus(ArrayList<RoomStatus> oldsToRemove){
		// 在Room 的 list 的json 数据中删除 

		try{
			LogUtils.log("oldsToRemove.size()", oldsToRemove.size() + "");

			for(int i = 0 ; i < oldsToRemove.size();i++){


				RoomStatus oldToRemove = (RoomStatus) oldsToRemove.get(i);

				LogUtils.log("oldToRemove.roomid  " + i, oldToRemove.roomid + "");


				for(NewRoom newRoom : APPDATA._newroomStatus){

					if(newRoom.id == oldToRemove.roomid){

						LogUtils.log("newRoom.id == oldToRemove.roomid ", oldToRemove.roomid + "");

						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");


						// index is the day offset that DateTimeUtils returns for the order date
						// against the grid's start date, and it can fall outside the row; a bad
						// date string throws here and ends the whole loop via the catch below.
						int index = DateTimeUtils.calulateBetweenDays(formatter.parse(oldToRemove.d), formatter.parse(APPDATA.startDateStr));


						LogUtils.log(" 11111 oldToRemove.nights ", oldToRemove.nights + "");
						LogUtils.log(" oldToRemove.orderstatus ", oldToRemove.orderstatus + "");

						// A zero-night order is counted as one night so its own day cell is still
						// cleared; this changes the caller's object.
						if(oldToRemove.nights == 0){
							oldToRemove.nights = 1;
						}
						LogUtils.log(" 22222  oldToRemove.nights ", oldToRemove.nights + "");

						// Example: index 2 and 3 nights clear cells 2, 3 and 4, and any of those
						// outside the row are skipped.
						for(int k =0; k < oldToRemove.nights; k ++){

							// 如果index + k < 0, the index out of bound, 则直接忽略
							if(index + k < 0 || (index + k) >= newRoom.roomStatusList.size()){
								continue;
							}	

							newRoom.roomStatusList.set( index + k, null);
						}
						// Only the first room with this id is cleared.
						break;
					}

				}


				if(APPDATA.TodayOrderDetaillist != null){

					for(int j = 0; j < APPDATA.TodayOrderDetaillist.size(); j++){

						RoomStatus rs = APPDATA.TodayOrderDetaillist.get(j);

						if(oldToRemove.roomid == rs.roomid){

							LogUtils.log("rs.id == oldToRemove.roomid ", rs.roomid + "");
							// Removing at j shifts the next entry into j, so j steps back to check
							// that entry too.
							APPDATA.TodayOrderDetaillist.remove(j);
							j--;
						}				
					}
					// Runs once per order in oldsToRemove whenever the today list exists.
					TodayOrderDetailActivity.refreshList();	
				}


			} // end of for

		} catch(Exception ex){
			LogUtils.log("setNullToOldRoomStatus  Exception ", ex.toString() );
		}
	}

	/**
	 * 为RoomSTatus 中对应的数据 设置为 newToadd
	 */
	// 并非清楚订单数据，从而只是修改列表上的状态
	public static void replaceNewRoomStatus(ArrayList<RoomStatus> newsToAdd){		
		
		try{
			// 在Room 的 list 的json 数据中更新
			for(int i = 0 ; i < newsToAdd.size(); i ++){


				RoomStatus newToAdd = (RoomStatus) newsToAdd.get(i);

				LogUtils.log("newToAdd.style  " + i, newToAdd.style);	
				LogUtils.log("newToAdd.roomid  " + i, newToAdd.roomid + "");	

				// 改变显示状态
				if(newToAdd.orderstatus.equals("1")){
					// 已预定
					newToAdd.isOrdered = true;
					newToAdd.backgroundColorId = R.color.cell_order;			
				} else if( newToAdd.orderstatus.equals("2")){
					// 在住
					newToAdd.isCheckedin = true;
					newToAdd.backgroundColorId = R.color.cell_checkin;			
				} else if(newToAdd.orderstatus.equals("3") || newToAdd.orderstatus.equals("4")){
					newToAdd.isCheckedOut = true;
					newToAdd.backgroundColorId = R.color.cell_checkout;					
				} else {
					// 空闲
					newToAdd.backgroundColorId = R.color.white;
				}


				// 具体的列表上的变化
				for(NewRoom newRoom : APPDATA._newroomStatus){


					// No break, so every room with this id is updated.
					if(newRoom.id == newToAdd.roomid){

						LogUtils.log("newRoom.id == newToAdd.roomid ", newToAdd.roomid + "");
						LogUtils.log("newToAdd.nights", newToAdd.nights + "");

						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

						int index = DateTimeUtils.calulateBetweenDays(formatter.parse(newToAdd.d), formatter.parse(APPDATA.startDateStr));

						LogUtils.log("add  index ", index + "");

						// Only checked-out orders get one night from zero; any other zero-night
						// order writes no cells.
						if(newToAdd.isCheckedOut && newToAdd.nights == 0){
							newToAdd.nights = 1;
						}


						// Example: index 1 and 2 nights with a row of size 2 set cell 1, and cell
						// 2 is skipped.
						for(int k =0; k < newToAdd.nights; k ++){

							// 如果index + k < 0, the index out of bound, 则直接忽略
							if( (index + k) < 0 || (index + k) >= newRoom.roomStatusList.size()){
								continue;
							}	

							LogUtils.log("index + j ", (index + k) + "");
							newRoom.roomStatusList.set( index + k, newToAdd);
						}

					}
				}

				// 今日订单
				if(APPDATA.TodayOrderDetaillist != null){

					for(int j = 0; j < APPDATA.TodayOrderDetaillist.size(); j++){

						RoomStatus rs = APPDATA.TodayOrderDetaillist.get(j);

						if(newToAdd.roomid == rs.roomid){
							APPDATA.TodayOrderDetaillist.remove(j);
						}				
					}


					LogUtils.log("  TodayOrderDetaillist  newToAdd.roomtypename", newToAdd.roomtypename);

					// newToAdd goes at the end of the today list; unlike the removal path, no
					// refreshList call is made here.
					APPDATA.TodayOrderDetaillist.add(newToAdd);



				}

			} // end of for

		} catch( Exception ex){


		}

	}


}
