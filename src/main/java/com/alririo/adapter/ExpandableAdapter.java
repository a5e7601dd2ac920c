/*
 * Builds the rows of a room-status grid as an expandable list: each group row is a room type, each
 * child row is a room, and both carry one cell per date. The cells sit in a horizontal
 * CHScrollView that is handed to the hosting activity through addHViews. Cells are created only
 * when a row is first inflated and are stored as the view's default tag, so binding reads per-date
 * data by cell index. Tapping a group cell expands or collapses that group, flips the shared
 * unfold flag in APPDATA and refreshes the list. Two seconds later it asks the activity to scroll
 * to offset 0.
 */
package com.alririo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.RoomStatusManagerActivity;
import com.alririo.controls.CHScrollView;
import com.alririo.controls.RoomStatusChildItem;
import com.alririo.controls.RoomTypeItem;
import com.alririo.servicemodel.ExpandableGroupInfo;
import com.alririo.servicemodel.NewRoom;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * The two lists are index-aligned: childList.get(g) holds the rooms of groupList.get(g). The
	 * constructor replaces these empty defaults with the caller's lists by reference.
	 */
	private ArrayList<ExpandableGroupInfo> groupList = new ArrayList<ExpandableGroupInfo>();
    private ArrayList<ArrayList<NewRoom>> childList = new ArrayList<ArrayList<NewRoom>>();

    /**
     * Shows the tapped view's text as a short toast; the view must be a TextView or the cast
     * fails.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(ExpandableAdapter.this.context, ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
        }
    };

    int tempGroupPosition = -1;

    /**
     * Must be a RoomStatusManagerActivity, because rows cast it to call addHViews and the group
     * listener calls onSmoothScrollToSlow on it.
     */
    Context context;
    
    /**
     * Number of date cells each row gets when it is first inflated.
     */
    private int datesize = 0;
    private ExpandableListView mListView;
    
    private LinearLayout.LayoutParams lp;

    private Drawable foldDrawable;
    private Drawable unfoldDrawable;
    
    public ExpandableAdapter(Context context, ArrayList<ExpandableGroupInfo> groupList, ArrayList<ArrayList<NewRoom>> childList,
    		ExpandableListView mListView, int datesize) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
        this.mListView = mListView;
        this.datesize = datesize;

        // Raw pixel sizes of 105 by 48 with a 1 pixel left margin; the int constructor does not
        // scale them by screen density.
        lp = new LinearLayout.LayoutParams(105, 48);
        lp.leftMargin = 1;

        // Both arrow drawables are loaded once here and shared by every group row instead of being
        // looked up on each bind.
        foldDrawable = context.getResources().getDrawable(R.drawable.fold);
        unfoldDrawable = context.getResources().getDrawable(R.drawable.unfold);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * childList needs an entry for every group position, or get throws.
     */
    public int getChildrenCount(int groupPosition) {
    	return childList.get(groupPosition).size();
    }

    /**
     * Builds or rebinds one room row. A fresh view gets datesize RoomStatusChildItem cells. A
     * recycled view keeps the cells it was built with, so binding walks the tagged list rather
     * than datesize.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
    	
        View v = convertView;
        if (v == null) {
        	v = LayoutInflater.from(context).inflate(R.layout.item_expandablelist_child, null);
        	LinearLayout Linearlayout = (LinearLayout)v.findViewById(R.id.item_expandablelist_childlayout);
        	CHScrollView mCHScrollView = (CHScrollView)v.findViewById(R.id.item_scroll);
        	TextView title = (TextView) v.findViewById(R.id.roomType_item);
        	//动态添加子项的列
        	
             final List<RoomStatusChildItem> roomStatusChildItem_List = new ArrayList<RoomStatusChildItem>();  
             for(int i = 0;i<datesize;i++){ 
            	 RoomStatusChildItem n = new RoomStatusChildItem(context);
            	 Linearlayout.addView(n);
            	 roomStatusChildItem_List.add(n);
             } 
             ((RoomStatusManagerActivity)this.context).addHViews(mCHScrollView);

             // The default tag holds the cell list and a keyed tag holds the title, so rebinding
             // needs no findViewById.
             v.setTag(roomStatusChildItem_List);

 			v.setTag(R.id.roomType_item, title);
         }
        
        ((TextView) v.getTag(R.id.roomType_item )).setText(childList.get(groupPosition).get(childPosition).roomname);

            @SuppressWarnings("unchecked")
    		final List<RoomStatusChildItem> holders = (List<RoomStatusChildItem>)v.getTag();

            final int len = holders.size();

            // Cell i shows date i of the room, so roomStatusList must hold at least as many
            // entries as the row has cells. For example, 7 cells read indices 0 to 6, or get
            // throws.
            for (int i = 0; i < len; i++)
            {
            	holders.get(i).setRoomInfo(childList.get(groupPosition).get(childPosition).roomStatusList.get(i));
            	
            	// The cell also receives the room itself, its date index i and the group position.
            	holders.get(i).setNewRoomAndTodayOffset(childList.get(groupPosition).get(childPosition), i, groupPosition);
            	
            	final RoomStatusChildItem roomStatusChildItem = holders.get(i);//遍历子项的按钮
            	// The listener is set again on every bind, so a recycled cell calls clicked() on
            	// itself after being bound to the current room.
            	holders.get(i).setOnClickListener(new View.OnClickListener(){//添加单击事件
					@Override
					public void onClick(View view) {
						roomStatusChildItem.clicked();
					} 
            	});   
            }
        return v;
    }

    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    public int getGroupCount() {
        return groupList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds or rebinds one room-type row the same way as a room row, using RoomTypeItem cells,
     * plus a fold arrow and a title cached as keyed tags.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        
        if (v == null) {
        	v = LayoutInflater.from(context).inflate(R.layout.item_expandablelist_gourp, null);
        	
        	TextView title = (TextView) v.findViewById(R.id.roomType_item); 
        	ImageView fold = (ImageView)v.findViewById(R.id.iv_fold);
        	CHScrollView mCHScrollView = (CHScrollView)v.findViewById(R.id.item_scroll);
        	LinearLayout layout = (LinearLayout)v.findViewById(R.id.item_expandablelist_gourplayout);
        	mCHScrollView.setFocusable(false);
            ((RoomStatusManagerActivity)this.context).addHViews(mCHScrollView);

             
            //动态添加子项的列
             
             final List<RoomTypeItem> roomTypeItem_List = new ArrayList<RoomTypeItem>();  
             for(int i = 0;i<datesize;i++){ 
            	 RoomTypeItem r = new RoomTypeItem(context);
            	 roomTypeItem_List.add(r);
            	 layout.addView(r);
             } 
 
             v.setTag(roomTypeItem_List);
            	 
 			v.setTag(R.id.roomType_item, title);
 			v.setTag(R.id.iv_fold, fold);

        }
        
        
        
        // A true unfold flag shows foldDrawable and false shows unfoldDrawable; the flag is read
        // from this adapter's groupList.
        if (groupList.get(groupPosition).unfold)
		{
			((ImageView)v.getTag(R.id.iv_fold)).setImageDrawable(foldDrawable);
		}
		else 
		{
			((ImageView)v.getTag(R.id.iv_fold)).setImageDrawable(unfoldDrawable);
		}

        ((TextView) v.getTag(R.id.roomType_item)).setText(groupList.get(groupPosition).roomtypename);

            @SuppressWarnings("unchecked")
			final List<RoomTypeItem> views = (List<RoomTypeItem>)v.getTag();

            // One listener per bind is shared by every cell of the row, since a tap on any date
            // toggles the whole group.
            final clickListenerExpand listener = new clickListenerExpand(groupPosition);
			//on click
            final int len = views.size();
			for (int i = 0; i < len; i++) 
			{
				// Cell i's label joins the prefix, the group's empty-room count for date i and a
				// string resource. emptyRooms therefore needs at least as many entries as the row
				// has cells.
				views.get(i).setEmptyRoom("空" + groupList.get(groupPosition).emptyRooms.get(i) + this.context.getString(R.string.list_groupitem_jian));
				views.get(i).setOnClickListener(listener);
			}

        return v;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean hasStableIds() {
        return true;
    }
    
    /**
     * Toggles one group whose position is fixed when getGroupView creates the listener.
     */
    private class clickListenerExpand implements View.OnClickListener
	{
		private int groupPosition = 0;
		
		private clickListenerExpand(int groupPosition) {
			this.groupPosition = groupPosition;
		}
		@Override
		public void onClick(View v)
		{
		    // The direction follows the list view's own expansion state, not the unfold flag.
		    if (ExpandableAdapter.this.mListView.isGroupExpanded(groupPosition)) 
			    ExpandableAdapter.this.mListView.collapseGroup(groupPosition);//关闭展开组
			else
				ExpandableAdapter.this.mListView.expandGroup(groupPosition);//打开展开组

		    // Flips the flag in APPDATA.groupList rather than this adapter's groupList. The arrow
		    // drawn in getGroupView changes only if both lists hold the same group objects.
		    APPDATA.groupList.get(groupPosition).unfold = !APPDATA.groupList.get(groupPosition).unfold;
			
			((ExpandableAdapter)ExpandableAdapter.this.mListView.getExpandableListAdapter()).notifyDataSetChanged();
			
             // After the refresh above, waits 2000 ms on the thread that handled the click, since
             // Handler() binds to the current Looper, then calls the activity's
             // onSmoothScrollToSlow(0).
             new Handler().postDelayed(new Runnable(){   
                 public void run() {    
        		  ((RoomStatusManagerActivity) ExpandableAdapter.this.context).onSmoothScrollToSlow(0);
                 }   
              }, 2000);  
            
		}
		
	}


}
