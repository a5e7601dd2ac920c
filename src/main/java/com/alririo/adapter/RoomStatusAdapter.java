/*
 * Fills a grid with NewRoomCell views and gives each cell its position as a row and a column. The
 * row comes from dividing the position by dateNums, and the column from the remainder. Each cell
 * gets its row as roomOffset, and the static offset plus its column as todayOffset. Tapping a cell
 * calls its clicked method.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alririo.R;
import com.alririo.controls.NewRoomCell;
import com.alririo.controls.RoomCell;
import com.alririo.servicemodel.NewRoom;
import com.alririo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomStatusAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares it; it shifts the date column of every cell bound
     * after it changes.
     */
    public static int offset = 0;

    private Context context;
    private List<NewRoom> _newroomStatus;
    private LayoutInflater layoutInflater;
    private ArrayList<RoomCell> lastViews = new ArrayList<RoomCell>();
    private ArrayList<Integer> lastPos = new ArrayList<Integer>();
    private int roomTypesNums = 0;
    private int dateNums = 0;
    private int cellWidth = 0;
    private int cellHeight = 0;

    class RoomStatusHolder {
        NewRoomCell roomCell;
    }


    /**
     * datesize becomes the divisor in getView, so it must not be zero.
     */
    public RoomStatusAdapter(Context context, List<NewRoom> _newroomStatus, int roomTypeNums, int datesize) {
        this.context = context;
        this._newroomStatus = _newroomStatus;
        layoutInflater = LayoutInflater.from(context);
        this.roomTypesNums = roomTypeNums;
        this.dateNums = datesize;
        cellWidth = cellWidth;
        cellHeight = cellHeight;
    }

    @Override
    public int getCount() {
        // The cell count is room types times 29, so 3 room types give 87 cells; zero or negative
        // room types give none.
        return roomTypesNums > 0 ? (roomTypesNums * 29) : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are unique within the grid.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On reuse this holder is replaced by the one in the tag, so the cell is only looked up
        // once per inflated view.
        RoomStatusHolder holder = new RoomStatusHolder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_roomcell, null);
            holder.roomCell = (NewRoomCell) convertView.findViewById(R.id.rcItem);
            convertView.setTag(holder);
        } else {
            holder = (RoomStatusHolder) convertView.getTag();
        }

        // x: column within the row of dates, y: row index
        int x = position % dateNums;
        // For any non-negative position the remainder is at least zero, so the first two branches
        // leave x as computed.
        if (x > 0) {
            x = x;
        } else if (x == 0) {
            x = 0;
        } else {
            x = 3;
        }
        // E.g. dateNums 7 and position 10 give x 3 and y 1.
        int y = position / dateNums;

        if (y < 0) {
            y = 0;
        }
        // With offset 5 and x 3, todayOffset becomes 8 while roomOffset stays the row.
        holder.roomCell.roomOffset = y;
        holder.roomCell.todayOffset = offset + x;
        LogUtils.log("holder.roomCell.roomOffset", "" + holder.roomCell.roomOffset);
        LogUtils.log("holder.roomCell.todayOffset", "" + holder.roomCell.todayOffset);

        final RoomStatusHolder finalHolder = holder;
        // A new listener is set on each bind, so it always points at the holder of the view being
        // returned.
        holder.roomCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalHolder.roomCell.clicked();
            }
        });
        LogUtils.log("x" + x + "y " + y);
        return convertView;
    }
}
