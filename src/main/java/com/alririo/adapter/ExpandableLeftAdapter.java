/*
 * Feeds an expandable list whose groups are room types and whose children are rooms, showing only
 * their names plus a fold arrow on each group, with no date cells. Each row's views are found once
 * on inflation and cached as keyed tags for rebinding. Its clickListenerExpand opens or closes a
 * group in two list views at once, deciding the direction from mListView.
 */
package com.alririo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.alririo.servicemodel.ExpandableGroupInfo;
import com.alririo.servicemodel.NewRoom;

import java.util.ArrayList;

public class ExpandableLeftAdapter extends BaseExpandableListAdapter {

	/**
	 * childList.get(g) holds the rooms of groupList.get(g); both are the caller's lists, kept by
	 * reference.
	 */
	private ArrayList<ExpandableGroupInfo> groupList = new ArrayList<ExpandableGroupInfo>();
    private ArrayList<ArrayList<NewRoom>> childList = new ArrayList<ArrayList<NewRoom>>();

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(ExpandableLeftAdapter.this.context, ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
        }
    };

    int tempGroupPosition = -1;

    Context context;
    
    private int datesize = 0;
    private ExpandableListView mListView;
    /**
     * Second list whose groups are expanded and collapsed together with mListView.
     */
    private ExpandableListView mListViewLeft;
    
    
    private LinearLayout.LayoutParams lp;

    private Drawable foldDrawable;
    private Drawable unfoldDrawable;
    
    public ExpandableLeftAdapter(Context context, ArrayList<ExpandableGroupInfo> groupList, ArrayList<ArrayList<NewRoom>> childList,
    		ExpandableListView mListView, ExpandableListView mListViewLeft, int datesize) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
        this.mListView = mListView;
        this.mListViewLeft = mListViewLeft;
        
        this.datesize = datesize;

        // 105 by 48 pixel layout parameters with a 1 pixel left margin, not scaled by density.
        lp = new LinearLayout.LayoutParams(105, 48);
        lp.leftMargin = 1;

        // Arrow drawables are loaded once and shared by all group rows.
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
     * Rebinds a room row with just the room name; the title view is cached under its own id on
     * first inflation.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View v = convertView;
        if (v == null) {
        	v = LayoutInflater.from(context).inflate(R.layout.item_expandablelistleft_child, null);
        	
        	TextView title = (TextView) v.findViewById(R.id.roomType_item);
        	
 			v.setTag(R.id.roomType_item, title);
    
        }

        ((TextView) v.getTag(R.id.roomType_item)).setText(childList.get(groupPosition).get(childPosition).roomname);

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
     * Inflates once per new row and caches the title and arrow as keyed tags under their own view
     * ids, so recycled rows skip findViewById.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        
        if (v == null) {
        	v = LayoutInflater.from(context).inflate(R.layout.item_expandablelistleft_gourp, null);
        	
        	TextView title = (TextView) v.findViewById(R.id.roomType_item); 
        	ImageView fold = (ImageView)v.findViewById(R.id.iv_fold);
        	
 			v.setTag(R.id.roomType_item, title);
 			v.setTag(R.id.iv_fold, fold);
    
        }
        
        // A true unfold flag picks foldDrawable and false picks unfoldDrawable.
        if (groupList.get(groupPosition).unfold)
		{
			((ImageView)v.getTag(R.id.iv_fold)).setImageDrawable(foldDrawable);
		}
		else 
		{
			((ImageView)v.getTag(R.id.iv_fold)).setImageDrawable(unfoldDrawable);
		}

        ((TextView) v.getTag(R.id.roomType_item)).setText(groupList.get(groupPosition).roomtypename);
                
        return v;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean hasStableIds() {
        return true;
    }
    
    /**
     * Holds one group position, fixed at construction, and toggles that group in both list views.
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
		    // Only mListView's state decides the direction, and both lists then get the same call,
		    // so they stay matched only if they started matched.
		    if (ExpandableLeftAdapter.this.mListView.isGroupExpanded(groupPosition)) 
		    {
			    ExpandableLeftAdapter.this.mListView.collapseGroup(groupPosition);//关闭展开组	
			    ExpandableLeftAdapter.this.mListViewLeft.collapseGroup(groupPosition);//关闭展开组
		    }
			else
			{
				ExpandableLeftAdapter.this.mListView.expandGroup(groupPosition);//打开展开组
				ExpandableLeftAdapter.this.mListViewLeft.expandGroup(groupPosition);//打开展开组
			}

            
		}
		
	}


}
