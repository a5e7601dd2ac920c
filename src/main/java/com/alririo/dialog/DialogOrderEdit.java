/*
 * Shows a dialog for editing a room order: check-in date, number of nights, room, channel, arrival
 * time, guest name and phone. showWithOrderInfo stores the order and its room before show();
 * onCreate builds fixed spinner data, and onStart rebuilds the date range around the order's
 * check-in day. Choosing a date or night count asks the server for available rooms, and that reply
 * triggers a price request for the selected room. Replies arrive in doMessage through
 * RoomViewActivityHandler and refill the room spinner and the price field, so the requests must
 * run in that order.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.AvailableRoomInfo;
import com.alririo.servicemodel.AvailableRoomRes;
import com.alririo.servicemodel.Room;
import com.alririo.servicemodel.RoomInfo;
import com.alririo.servicemodel.RoomInfoListRes;
import com.alririo.servicemodel.RoomStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DialogOrderEdit extends BaseDialog implements
        AbstractHandler.MessageMonitor, View.OnClickListener {
    /**
     * Days shown on each side of the check-in date; onStart sets it to 3 or 6.
     */
    private int dayOffset = 6;
    /**
     * Index of the order's own check-in date in the date lists; written by
     * generateAvailableDateParamList and compared with the date spinner to decide whether the
     * current room is added.
     */
    private int lastCheckInDatePos = 0;
    private int lastRoomTypePos = 0;

    private Spinner spDate, spNight, spRoomType, spChannel, spArriveTime;
    private EditText etPrice, etGuestName, etGuestPhone;

    private Button btnCofirm;

    private Room room;
    private RoomStatus orderInfo;

    /**
     * Display and parameter date lists are built the same way, so the same spinner position refers
     * to the same day in both.
     */
    private ArrayList<String> availableDateDisplayList = new ArrayList<String>();
    private ArrayList<String> availableDateParamsList = new ArrayList<String>();
    private ArrayList<AvailableRoomInfo> availableRoomList = new ArrayList<AvailableRoomInfo>();
    private ArrayList<String> availableRoomNameList = new ArrayList<String>();

    private RoomViewActivityHandler roomViewHandler;

    private ArrayList<String> channelNameArray;
    private ArrayList<String> channelCodeArray;

    private ArrayList<String> arriveTimeNameList;
    private ArrayList<String> arriveTimeCodeList;

    public DialogOrderEdit(Context context) {
        super(context, R.style.dialogStyle);
    }

    @Override
    public void doMessage(Message msg) {
        hideWaitDialog();
        Bundle data = msg.getData();
        if (data != null) {
            if (msg.what == RoomViewActivityHandler.MSGWHAT_GETABLEROOMS) {
                AvailableRoomRes res = (AvailableRoomRes) data
                        .getSerializable("Handler");
                if (res.status.equals("success")) {
                    // The new list is then changed in place by generateAvailableRoomNameList,
                    // which may add the order's own room at index 0.
                    availableRoomList = res.availabelRoomList;
                    availableRoomNameList = generateAvailableRoomNameList();
                    ArrayAdapter<String> roomAdapter = new ArrayAdapter<String>(
                            getContext(), R.layout.spinner_custom,
                            availableRoomNameList);
                    spRoomType.setAdapter(roomAdapter);
                    // Resetting to the first entry means the price request below is made for index
                    // 0 of the new list.
                    spRoomType.setSelection(0);
                    if (availableRoomList.size() > 0) {
                        getRoomPriceByDateRange();
                    } else {
                        etPrice.setText("");
                    }
                }
            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMINFOLIST) {
                RoomInfoListRes res = (RoomInfoListRes) data
                        .getSerializable("Handler");
                if (res.status.equals("success")) {
                    roomInfoList.clear();
                    roomInfoList = res.roomInfoList;
                    // The night spinner position plus one gives the night count, so position 2
                    // sums the first three days of the returned prices.
                    etPrice.setText("" + getTotalPriceByDays(spNight.getSelectedItemPosition() + 1));
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 如果入住日期是今天的话，前后只取三天
        if (isCheckInDateToday(orderInfo.indate)) {
            dayOffset = 3;
        } else {
            dayOffset = 6;
        }

        availableDateDisplayList.clear();
        availableDateParamsList.clear();
        // 加载入住日期
        availableDateParamsList = generateAvailableDateParamList(dayOffset);
        availableDateDisplayList = generateAvailableDateDisplayList(dayOffset);

        ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(
                getContext(), R.layout.spinner_custom, availableDateDisplayList);
        spDate.setAdapter(dateAdapter);
        // Selects the order's check-in date, using the index set while building the parameter
        // list.
        spDate.setSelection(lastCheckInDatePos);

        etGuestName.setText(orderInfo.guestname);
        etGuestPhone.setText(orderInfo.phone);
        // 设置入住的天数
        spNight.setSelection(orderInfo.nights - 1);

        // Sends the first room request for the preset date and nights; the listeners below request
        // again when either spinner changes.
        getAvailableRoom();

        spDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getAvailableRoom();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spNight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getAvailableRoom();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spRoomType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking another room only reloads prices and does not reload the room list.
                getRoomPriceByDateRange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_orderedit);

        // initParams must run before initUI, which builds adapters from the channel and arrival
        // lists; initUI also reads orderInfo, so showWithOrderInfo has to be called before the
        // first show.
        initParams();
        initUI();
    }

    private void initParams() {
        roomViewHandler = new RoomViewActivityHandler(this);
        initArriveTimeData();
        initChannelData();
    }

    private void initUI() {

        spDate = (Spinner) findViewById(R.id.dialog_ordersedit_spinner_date);
        spNight = (Spinner) findViewById(R.id.dialog_ordersedit_spinner_night);
        spRoomType = (Spinner) findViewById(R.id.dialog_ordersedit_spinner_roomtype);
        etPrice = (EditText) findViewById(R.id.dialog_ordersedit_txtprice);
        etGuestName = (EditText) findViewById(R.id.dialog_ordersedit_guestname);
        etGuestPhone = (EditText) findViewById(R.id.dialog_ordersedit_guestphone);
        spArriveTime = (Spinner) findViewById(R.id.dialog_ordersedit_spinner_arrivetime);
        spChannel = (Spinner) findViewById(R.id.dialog_ordersedit_spinner_channel);

        btnCofirm = (Button) findViewById(R.id.dialog_ordersedit_btnconfirm);
        btnCofirm.setOnClickListener(this);


        // 加载入住天数数据
        ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter.createFromResource(
                getContext(),
                R.array.nightsArray,
                R.layout.spinner_custom);
        spNight.setAdapter(nightAdapter);

        // 订单渠道
        ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_custom, channelNameArray);
        spChannel.setAdapter(channelAdapter);
        spChannel.setSelection(getChannelSelectedPos(orderInfo.channelcode));

        // 到店时间
        ArrayAdapter<String> arriveAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_custom, arriveTimeNameList);
        spArriveTime.setAdapter(arriveAdapter);
        spArriveTime.setSelection(getArriveTimeSelectedPos(orderInfo.arrivetime));
    }

    @Override
    public void onClick(View view) {
    }

    public void showWithOrderInfo(RoomStatus inOrderInfo, int postion) {
        orderInfo = inOrderInfo;
        // The position indexes the shared APPDATA._roomlist, and that room supplies the room type
        // id for the order's own entry.
        room = APPDATA._roomlist.get(postion);
        show();
    }

    // 生成入住日期查询参数
    // 根据入住日期，将前后dayOffset天的日期全部生成出来
    private ArrayList<String> generateAvailableDateParamList(int dayOffset) {
        ArrayList<String> resultList = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(orderInfo.getCheckinDate());
            // Counts down from dayOffset and resets the calendar after each step, so earlier days
            // are added in ascending order ending the day before check-in.
            for (int i = dayOffset; i > 0; i--) {
                cal.add(Calendar.DATE, -i);
                resultList.add(sdf.format(cal.getTime()));
                cal.setTime(orderInfo.getCheckinDate());
            }

            cal.setTime(orderInfo.getCheckinDate());
            resultList.add(sdf.format(cal.getTime()));
            // Records the check-in date's index before the later days are added.
            lastCheckInDatePos = resultList.size() - 1;

            for (int i = 0; i < dayOffset; i++) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
                resultList.add(sdf.format(cal.getTime()));
            }
        } catch (Exception ex) {

        }
        return resultList;
    }

    /**
     * Same day range as the parameter list but formatted for display; it does not update
     * lastCheckInDatePos.
     */
    private ArrayList<String> generateAvailableDateDisplayList(int dayOffset) {
        ArrayList<String> resultList = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("M月dd");

        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(orderInfo.getCheckinDate());
            for (int i = dayOffset; i > 0; i--) {
                cal.add(Calendar.DATE, -i);
                resultList.add(sdf.format(cal.getTime()));
                cal.setTime(orderInfo.getCheckinDate());
            }

            cal.setTime(orderInfo.getCheckinDate());
            resultList.add(sdf.format(cal.getTime()));

            for (int i = 0; i < dayOffset; i++) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
                resultList.add(sdf.format(cal.getTime()));
            }
        } catch (Exception ex) {

        }
        return resultList;
    }

    // 判断入住日期是否为今天
    private boolean isCheckInDateToday(String checkindate) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String todayStr = sdf.format(cal.getTime());
        if (checkindate.equals(todayStr)) {
            result = true;
        }
        return result;
    }

    private void initChannelData() {
        channelCodeArray = new ArrayList<String>();
        channelNameArray = new ArrayList<String>();
        // 订单渠道
        String[] channelInfo = getContext().getResources().getStringArray(R.array.channelArray);
        for (int i = 0; i < channelInfo.length; i++) {
            String channel = channelInfo[i];
            // Each resource entry is split on '_' into a name and a code, so "name_code" gives
            // "name" and "code"; an entry with no '_' gets an empty code, which keeps both lists
            // index-aligned.
            channelNameArray.add(channel.split("_")[0]);
            if (channel.split("_").length > 1)
                channelCodeArray.add(channel.split("_")[1].replace("_", ""));
            else
                channelCodeArray.add("");
        }
    }

    private void initArriveTimeData() {
        // 到店时间
        arriveTimeNameList = new ArrayList<String>();
        arriveTimeNameList.add("到店时间");
        arriveTimeNameList.add("18:00前");
        arriveTimeNameList.add("20:00前");
        arriveTimeNameList.add("22:00前");
        arriveTimeNameList.add("24:00前");
        arriveTimeNameList.add("24:00后");
        arriveTimeCodeList = new ArrayList<String>();
        arriveTimeCodeList.add("");
        arriveTimeCodeList.add("before18:00");
        arriveTimeCodeList.add("before20:00");
        arriveTimeCodeList.add("before22:00");
        arriveTimeCodeList.add("before24:00");
        arriveTimeCodeList.add("after24:00");
    }

    private int getArriveTimeSelectedPos(String arrivetime) {
        int pos = 0;
        // An empty code selects the placeholder at position 0; a code not in the list gives -1
        // from indexOf.
        if (!arrivetime.equals("")) {
            pos = arriveTimeCodeList.indexOf(arrivetime);
        }
        return pos;
    }

    private int getChannelSelectedPos(String channelCode) {
        int pos = 0;
        if (!channelCode.equals("")) {
            pos = channelCodeArray.indexOf(channelCode);
        }
        return pos;
    }

    private void getAvailableRoom() {
        showWaitDialog("", "");
        String fromdate, nights;
        HashMap<String, String> params = new HashMap<String, String>();
        // The spinner position is used directly as an index into the parameter list, relying on
        // both date lists having the same length.
        fromdate = availableDateParamsList.get(spDate
                .getSelectedItemPosition());
        nights = String.valueOf(spNight.getSelectedItemPosition() + 1);

        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("fromdate", fromdate);
        params.put("nights", nights);
        roomViewHandler.getAvailableRoomList(params);
    }

    // 生成当前选中日期入住的可用房型数据
    private ArrayList<String> generateAvailableRoomNameList() {
        ArrayList<String> result = new ArrayList<String>();

        // 如果选择的日期是当前的入住日期，那么就将当前的入住房型也加进去
        if (lastCheckInDatePos == spDate.getSelectedItemPosition()) {
            AvailableRoomInfo ari = new AvailableRoomInfo();
            ari.roomid = String.valueOf(orderInfo.roomid);
            ari.roomname = orderInfo.roomname;
            ari.roomtypeid = room.roomtypeid;
            availableRoomList.add(0, ari);
        }

        for (int i = 0; i < availableRoomList.size(); i++) {
            result.add(availableRoomList.get(i).roomname);
            if (availableRoomList.get(i).roomname.equals(orderInfo.roomname)) {
                // Ends as the last index whose name equals the order's room name; it is recorded
                // but not used to set the spinner selection.
                lastRoomTypePos = i;
            }
        }
        return result;
    }

    private void getRoomPriceByDateRange() {
        showWaitDialog("", "");
        try {
            // Reads from availableRoomList, which includes the prepended current room, so spinner
            // positions and list indexes match.
            AvailableRoomInfo ar = availableRoomList.get(spRoomType.getSelectedItemPosition());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("roomtypeid", ar.roomtypeid);

            params.put("fromdate", availableDateParamsList.get(spDate.getSelectedItemPosition()));

            // 取接口数据的最大日期
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date checkInDate = sdf.parse(availableDateParamsList.get(spDate.getSelectedItemPosition()));
            cal.setTime(checkInDate);
            // Asks for prices from the selected day to ten days later, so a start of day D gives
            // an end of D+10.
            cal.add(Calendar.DAY_OF_YEAR, 10);
            params.put("enddate", sdf.format(cal.getTime()));   // 取10天数据

            params.put("cookiekey", APPDATA._appUser.cookiekey);

            roomViewHandler.getRoomPriceByDateRange(params);
        } catch (ParseException e) {
            // On a parse failure no request is sent, so no reply arrives to call hideWaitDialog.
            e.printStackTrace();
        }
    }

    private ArrayList<RoomInfo> roomInfoList = new ArrayList<>(); // 房价信息

    private int getTotalPriceByDays(int days) {
        int result = 0;
        for (int i = 0; i < days; i++) {
            // Each price is parsed as a double, and the compound add truncates each running sum to
            // int, so two nights at 199.5 give 199 then 398.
            result += Double.valueOf(roomInfoList.get(i).roomprice);
        }
        return result;
    }
}
