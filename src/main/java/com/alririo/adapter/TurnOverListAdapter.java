/*
 * Feeds an expandable list in which each group row shows one turnover record's type name, remark
 * and amount, and each group has exactly one child row holding a left and a right action. Group
 * rows read the TurnOverInfo list given at construction by position. Child rows carry no data of
 * their own and only forward taps. Rows are recycled through holder objects kept in each view's
 * tag. Every child bind reattaches click handlers that report the group position to the
 * OnClickTurnOverDetailItemListener supplied by the caller.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.TurnOverInfo;

import java.util.ArrayList;

public class TurnOverListAdapter extends BaseExpandableListAdapter {

	/**
	 * The constructor replaces both initial lists with the caller's own list references, so
	 * changes the caller makes to those lists show up the next time the list asks the adapter for
	 * rows.
	 */
	private ArrayList<TurnOverInfo> groupList = new ArrayList<TurnOverInfo>();
	private ArrayList<String> childrenList = new ArrayList<String>();

	private LayoutInflater inflater;
	private Context context;
	private OnClickTurnOverDetailItemListener turnOverDetailListener;
	/**
	 * Group position of the most recent child bind. clickLeft reports this value, so it follows
	 * the last row drawn rather than any row chosen by the user.
	 */
	private int pos;

	public TurnOverListAdapter(Context context, ArrayList<TurnOverInfo> groupList, ArrayList<String> childrenList, OnClickTurnOverDetailItemListener listener) {
		this.context = context;
		this.groupList = groupList;
		this.childrenList = childrenList;
		this.inflater = LayoutInflater.from(this.context);
		this.turnOverDetailListener = listener;
	}

	/**
	 * Both callbacks receive the group position, not a child index, because each group has a
	 * single child.
	 */
	public interface OnClickTurnOverDetailItemListener {
		void onClickLeftButton(int position);
		void onClickRightButton(int position);
	}

	@Override
	public int getGroupCount() {
		// The result equals the list size, and an empty list yields no groups.
		return groupList.size() > 0 ? groupList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the action row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With one child per group, childPosition is always 0 here, so every group returns the
		// first string of childrenList; an empty childrenList would throw.
		return childrenList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// All ids are 0 and hasStableIds is false, so the list relies on positions rather than ids
		// across data changes.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A fresh holder is built on each call but kept only when a new view is inflated. For a
		// recycled view it is replaced by the holder saved in the tag, so findViewById runs once
		// per inflated view.
		GroupView holder = new GroupView();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_turnoverdetail, null);
			holder.tvGroupTop = (TextView)convertView.findViewById(R.id.tvItemTurnOverTop);
			holder.tvGroupBottom = (TextView)convertView.findViewById(R.id.tvItemTurnOverBottom);
			holder.tvGroupPrice = (TextView)convertView.findViewById(R.id.tvItemTurnOverPrice);
			convertView.setTag(holder);
		}else{
			holder = (GroupView)convertView.getTag();
		}

		TurnOverInfo turnOverInfo = groupList.get(groupPosition);
		holder.tvGroupTop.setText(turnOverInfo.typename);
		holder.tvGroupBottom.setText(turnOverInfo.remark);
		// The amount is appended as-is after a yuan sign with no formatting, e.g. a money value of
		// 128 reads ￥128.
		holder.tvGroupPrice.setText("￥" + turnOverInfo.money);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView holder = new ChildView();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_turnover_menu, null);
			holder.btnChildLeft = (TextView)convertView.findViewById(R.id.btnTurnOverLeft);
			holder.btnChildRight = (TextView)convertView.findViewById(R.id.btnTurnOverRight);
			holder.llLeft = (LinearLayout)convertView.findViewById(R.id.llLeft);
			holder.llRight = (LinearLayout)convertView.findViewById(R.id.llRight);
			convertView.setTag(holder);
		}else{
			holder = (ChildView)convertView.getTag();
		}
		pos = groupPosition;
		// Listeners are set on every bind because a recycled child view may still hold handlers
		// from another group. groupPosition is final, so each handler reports the group this bind
		// was for. The text buttons and their surrounding layouts trigger the same callbacks, so a
		// tap on either area acts alike.
		holder.btnChildLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnOverDetailListener.onClickLeftButton(groupPosition);
			}
		});
		holder.btnChildRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnOverDetailListener.onClickRightButton(groupPosition);
			}
		});
		holder.llLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnOverDetailListener.onClickLeftButton(groupPosition);
			}
		});
		holder.llRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnOverDetailListener.onClickRightButton(groupPosition);
			}
		});
		return convertView;
	}
	private void clickLeft(LinearLayout ll) {
		// Triggers the layout's own click handler, then reports a left click for pos, the group of
		// the latest child bind.
		ll.performClick();
		turnOverDetailListener.onClickLeftButton(pos);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so the list does not treat a tap on the child row itself as
		// a child click; only the inner views' listeners respond.
		return false;
	}

	class GroupView{ //Group视图
		TextView tvGroupTop, tvGroupBottom, tvGroupPrice; //上栏文字，下栏文字，价格
		Button btnGroupShow; //显示/收缩按钮
	}
	class ChildView{ //Child 视图
		TextView btnChildLeft,btnChildRight;//左右2个按钮
		LinearLayout llLeft,llRight;
	}
}
