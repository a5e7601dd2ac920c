/*
 * Labels one room header cell from the shared room list in APPDATA and reports taps to a listener
 * as either an add or an update. roomOffset picks the entry: positions inside the list show that
 * room's name, the position right after the last room is the add slot, and any other position is
 * blank. reset must be called after roomOffset changes, and the listener must be set before
 * clicked runs.
 */
package com.alririo.controls;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.dialog.DialogAddRoom;
import com.alririo.dialog.DialogUpdateRoom;

public class LeftHeaderCell extends LinearLayout {

    public int roomOffset, todayOffset, column, row;
    public TextView txt;

    public interface LeftHeaderCellListener {
        public void updateRoom(int index, boolean isAdd);
    }

    private LeftHeaderCellListener leftHeaderCellListener;

    public void setLeftHeaderCellListener(LeftHeaderCellListener leftHeaderCellListener) {
        this.leftHeaderCellListener = leftHeaderCellListener;
    }

    DialogAddRoom dialog_addroom;
    DialogUpdateRoom dialog_updateroom;
    private Activity parentActivity;

    public LeftHeaderCell(Context context) {
        super(context);
        // The cast means this view can only be built with an Activity context.
        this.parentActivity = (Activity) context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.vhscrollview_leftheadercell, this);
        txt = (TextView) this.findViewById(R.id.textView1);
    }

    public void reset() {
        // Example with three rooms: offsets 0 to 2 show names, 3 shows the add label, and 4 or -1
        // show a blank. With no list, only offset 0 is labelled and other cells keep their old
        // text.
        if (APPDATA._roomlist != null) {
            if (roomOffset >= 0 && roomOffset < APPDATA._roomlist.size()) {
                txt.setText(APPDATA._roomlist.get(roomOffset).roomname);
            } else {
                if (roomOffset == APPDATA._roomlist.size()) {
                    txt.setText("+添加房间");
                } else {
                    txt.setText(" ");
                }
            }
        } else {
            if (roomOffset == 0) {
                txt.setText("添加房间");
            }
        }

    }

    public void clicked() {
        // A missing list treats every offset as the add slot. Out-of-range offsets other than the
        // add slot send nothing to the listener.
        if (APPDATA._roomlist == null || roomOffset == APPDATA._roomlist.size()) {
            leftHeaderCellListener.updateRoom(roomOffset, true);
        } else {
            if (APPDATA._roomlist != null && roomOffset >= 0 && roomOffset < APPDATA._roomlist.size()) {
                leftHeaderCellListener.updateRoom(roomOffset, false);
            }
        }
    }
}
