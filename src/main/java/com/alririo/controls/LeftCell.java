/*
 * Shows one date cell of a grid: a date label, a weekday label, a remaining-rooms count, a today
 * icon and a background. Each constructor inflates the same layout into the cell and then calls
 * initUI, so every setter depends on those child views being bound. Callers set display text with
 * setDate, setWeek and setRemainRooms, and store the real Date separately through initDate for
 * getDateStr. The public row, column and offset fields are not read in this class; they hold
 * position data for callers.
 */
package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LeftCell extends LinearLayout {

    public TextView tvDate;
    private TextView tvWeek;
    private ImageView ivCurrent;
    private Date date;
    private TextView tvRemainRooms;
    public int roomOffset;
    public int column;
    public int todayOffset;
    public int row;
    public boolean isToday = false;
    private ImageView ivTopLine;
    private RelativeLayout rlLeftCellBg;
    private Context context;

    public LeftCell(Context context) {
        super(context);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.leftdatecell, this);
        initUI();
    }

    public LeftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.leftdatecell, this);
        initUI();
    }

    public LeftCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.leftdatecell, this);
        initUI();
    }

    /**
     * Binds the child views from the inflated layout. It must run after inflate, because
     * findViewById returns null for views not yet added and the setters would then fail.
     */
    private void initUI() {
        tvDate = (TextView) this.findViewById(R.id.tv_leftcell_date);
        tvWeek = (TextView) this.findViewById(R.id.tv_leftcell_week);
        tvRemainRooms = (TextView) this.findViewById(R.id.tv_leftcell_remainrooms);
        ivCurrent = (ImageView) this.findViewById(R.id.iv_leftcell_current);
        ivTopLine = (ImageView) this.findViewById(R.id.iv_leftcell_topline);
        rlLeftCellBg = (RelativeLayout) this.findViewById(R.id.rlLeftCellBg);
    }

    /**
     * The text is expected in M/dd form, such as 3/05, because isToday compares it with today's
     * date formatted the same way. On a match, the label is replaced by the today text and the
     * today icon is set.
     */
    public void setDate(String s) {
        tvDate.setText(s);
        isToday();
    }

    public void initDate(Date date) {
        this.date = date;
    }

    /**
     * Requires initDate to have been called first, since it formats the stored Date as
     * year-month-day with dashes.
     */
    public String getDateStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String result = sdf.format(date);
        return result;
    }

    public void setWeek(String w) {
        // Strips both weekday prefixes so only the day part remains; for example, a prefix
        // followed by a single day character leaves just that character.
        String temp = w.replace("星期", "").replace("週", "");
        tvWeek.setText(temp);
    }

    public void setRemainRooms(String w) {
        SimpleDateFormat sdf = new SimpleDateFormat("M/dd");
        Calendar cal2 = Calendar.getInstance();
        String today = sdf.format(cal2.getTime());

        // Shows the count followed by a unit string resource. Only the exact string "0" replaces
        // this with the full label in a fixed opaque color.
        tvRemainRooms.setText("共空" + w + context.getString(R.string.list_groupitem_jian));

        if (w.equals("0")) {
            tvRemainRooms.setTextColor(0xFFE00008);
            tvRemainRooms.setText("满");
        }
    }

    private void isToday() {
        SimpleDateFormat sdf2 = new SimpleDateFormat("M/dd");
        Calendar cal2 = Calendar.getInstance();
        String today = sdf2.format(cal2.getTime());

        if (today.equals(tvDate.getText().toString())) {
            ivCurrent.setImageResource(R.drawable.icon_today);
            tvDate.setText("今天");
        }
    }


    public void setHorizontalBG() {
        rlLeftCellBg.setBackgroundResource(R.drawable.kz_topbar);
    }

}
