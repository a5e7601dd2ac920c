/*
 * Shows one guest's details and saves each change one field at a time. onCreate loads the guest
 * from the launching intent, fills the id-type and gender lists from the app config, then paints
 * the fields and asks for the guest's stay history. Text fields cannot be typed into: a tap opens
 * EditContactItemActivity, and onActivityResult repaints from the guest it returns. Spinner picks
 * and the birthday dialog instead put a field name and value into paramName and value, then call
 * saveEdit. CRMHandler answers through doMessage, which replaces guestInfo and repaints after a
 * successful save.
 */
package com.alririo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.adapter.GuestOrderLIstAdapter;
import com.alririo.controls.MiotListView;
import com.alririo.dialog.DialogBirthdayDatePicker;
import com.alririo.frame.CRMFragmant;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.CRMHandler;
import com.alririo.servicemodel.AddContactRes;
import com.alririo.servicemodel.ContactOrderInfo;
import com.alririo.servicemodel.ContactOrderRes;
import com.alririo.servicemodel.GenderInfo;
import com.alririo.servicemodel.GuestInfo;
import com.alririo.servicemodel.IDTypeInfo;
import com.alririo.utils.ContactUtils;
import com.alririo.utils.OtherUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class EditGuestActivity extends BaseActivity implements
        AbstractHandler.MessageMonitor, DialogBirthdayDatePicker.OnSelectedDateListener {
    // 返回键
    private ImageButton btnBack;
    private Button btnRight;

    /**
     * The guest on screen. It comes from the "guest" intent extra and is replaced by the copy
     * returned after a successful save or a child edit, so every later request uses its innid and
     * guestid.
     */
    private GuestInfo guestInfo;
    private TextView tvGuestNameTip, tvGuestPhoneTip, tvGuestWChatTip,
            tvGuestRemarkTip, tvGuestEmailTip, tvGuestCityTip;
    private EditText etGuestName, etGuestPhone, etGuestID, etGuestWChat,
            etGuestEmail, etGuestRemark, etGuestCity;
    private Spinner spGuestIdType, spGuestVip, spGuestSex;
    private TextView tvGuestBirth;
    private Button btnCRMLeft, btnCRMRight; // 电话和短信

    /**
     * Parallel lists that share indices: idTypeName.get(i) is shown in the spinner and
     * idTypeCode.get(i) is what gets saved. The same holds for sexName and sexCode.
     */
    private ArrayList<String> idTypeName = new ArrayList<String>();
    private ArrayList<String> idTypeCode = new ArrayList<String>();
    private ArrayList<String> sexName = new ArrayList<String>();
    private ArrayList<String> sexCode = new ArrayList<String>();

    /**
     * Server field names sent as "field". Handlers pick them by index: 0 name, 1 phone, 2 id
     * number, 3 weixin, 4 remark, 5 id type, 7 sex, 8 birthday, 9 mail, 10 city.
     */
    private String[] paramArray = new String[]{"guestname", "phone", "idnum",
            "weixin", "remark", "idtype", "level", "sex", "birthday", "mail",
            "cityname"};

    /**
     * Pending edit. A listener or onSelectedDate sets both just before calling saveEdit, which
     * reads them, so they must be assigned first.
     */
    private String paramName = "", value = "";

    /**
     * spinner在初始时会触发selected事件，需要忽略初始的调用
     */
    private int spIdInitCount = 0, spLevelInitCount = 0, spSexInitCount = 0;
    /**
     * Number of selection events each spinner skips. With 1, only the first event per spinner is
     * ignored, and every later one saves.
     */
    private int spExecuteCount = 1;

    private MiotListView lvGuestOrderHistory;

    private CRMHandler crmHandler;
    private DialogBirthdayDatePicker ddp;

    /**
     * Owned here and handed to the adapter by reference, so doMessage refills it in place and then
     * notifies the adapter.
     */
    private ArrayList<ContactOrderInfo> contactOrderInfos = new ArrayList<ContactOrderInfo>();
    private GuestOrderLIstAdapter lvadapter;

    /**
     * Must run before initUI, because the spinner adapters wrap these lists. An empty config list
     * leaves its spinner with no items.
     */
    private void initDefaultSetting() {
        // 获取证件类型与性别
        for (int i = 0; i < APPDATA.crmConfig.idTypeInfos.size(); i++) {
            IDTypeInfo id = APPDATA.crmConfig.idTypeInfos.get(i);
            idTypeName.add(id.name);
            idTypeCode.add(id.code);
        }
        for (int i = 0; i < APPDATA.crmConfig.genderInfos.size(); i++) {
            GenderInfo id = APPDATA.crmConfig.genderInfos.get(i);
            sexName.add(id.name);
            sexCode.add(id.code);
        }
    }

    private void initParams() {
        // Read before anything else because setupGuestInfo, the click handlers and the history
        // request all use its fields.
        guestInfo = (GuestInfo) getIntent().getSerializableExtra("guest");
        crmHandler = new CRMHandler(this);
    }

    private void initUI() {
        btnBack = (ImageButton) findViewById(R.id.closeBtn_Orderedit);
        btnRight = (Button) findViewById(R.id.btnRight);
        etGuestName = (EditText) findViewById(R.id.etGuestName);
        etGuestPhone = (EditText) findViewById(R.id.etGuestPhone);
        spGuestIdType = (Spinner) findViewById(R.id.spGuestIdType);
        etGuestID = (EditText) findViewById(R.id.etGuestID);
        spGuestVip = (Spinner) findViewById(R.id.spGuestVip);
        spGuestSex = (Spinner) findViewById(R.id.spGuestSex);
        tvGuestBirth = (TextView) findViewById(R.id.tvGuestBirth);
        etGuestWChat = (EditText) findViewById(R.id.etGuestWChat);
        etGuestRemark = (EditText) findViewById(R.id.etGuestRemark);
        etGuestCity = (EditText) findViewById(R.id.etGuestCity);
        etGuestEmail = (EditText) findViewById(R.id.etGuestEmail);

        tvGuestNameTip = (TextView) findViewById(R.id.tvGusetNameTip);
        tvGuestPhoneTip = (TextView) findViewById(R.id.etGuestPhone);
        tvGuestWChatTip = (TextView) findViewById(R.id.tvGuestWChatTip);
        tvGuestRemarkTip = (TextView) findViewById(R.id.tvGuestRemarkTip);
        tvGuestEmailTip = (TextView) findViewById(R.id.tvGuestEmailTip);
        tvGuestCityTip = (TextView) findViewById(R.id.tvGuestCityTip);

        btnCRMLeft = (Button) findViewById(R.id.btnCRMLeft);
        btnCRMRight = (Button) findViewById(R.id.btnCRMRight);

        btnCRMLeft.setOnClickListener(clickListener);
        btnCRMRight.setOnClickListener(clickListener);

        lvGuestOrderHistory = (MiotListView) findViewById(R.id.lvGuestOrderHistory);
        lvGuestOrderHistory.setExpanded(true);

        btnBack.setOnClickListener(clickListener);
        btnRight.setOnClickListener(clickListener);

        // 设置Spinner自定义的样式
        ArrayAdapter<String> idTypeAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_custom_gray, idTypeName);
        idTypeAdapter
                .setDropDownViewResource(R.layout.simple_dropdown_item_custom);
        spGuestIdType.setAdapter(idTypeAdapter);
        // The default selection takes effect at the first layout, after the listeners are attached
        // at the end of initUI, so each spinner tells its first selection once.
        spGuestIdType.setSelection(0);

        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_custom_gray, sexName);
        genderAdapter
                .setDropDownViewResource(R.layout.simple_dropdown_item_custom);
        spGuestSex.setAdapter(genderAdapter);
        spGuestSex.setSelection(0);

        // Removing the key listeners makes these fields read-only on screen; the click listeners
        // below route taps to the single-item editor.
        etGuestName.setKeyListener(null);
        etGuestPhone.setKeyListener(null);
        etGuestID.setKeyListener(null);
        etGuestWChat.setKeyListener(null);
        etGuestRemark.setKeyListener(null);
        etGuestCity.setKeyListener(null);
        etGuestEmail.setKeyListener(null);

        etGuestName.setOnClickListener(clickListener);

        etGuestID.setOnClickListener(clickListener);
        etGuestWChat.setOnClickListener(clickListener);
        etGuestRemark.setOnClickListener(clickListener);
        etGuestEmail.setOnClickListener(clickListener);
        etGuestCity.setOnClickListener(clickListener);


        etGuestPhone.setCompoundDrawables(null, null, null, null);

        // dialogbirthday
        ddp = new DialogBirthdayDatePicker(this, R.style.dialogStyle);
        ddp.setOnSelectedDateListener(this);
        tvGuestBirth.setOnClickListener(clickListener);

        // The list view expands to full height and shows contactOrderInfos. It starts empty until
        // the history reply arrives.
        lvadapter = new GuestOrderLIstAdapter(contactOrderInfos, this);
        lvGuestOrderHistory.setAdapter(lvadapter);

        spGuestIdType.setOnItemSelectedListener(spIdTypeListener);
        spGuestSex.setOnItemSelectedListener(spSexListener);
    }

    /**
     * Repaints every view from guestInfo. It runs at start, after a child edit, and after each
     * successful save.
     */
    private void setupGuestInfo() {
        etGuestName.setText(OtherUtils.iN(guestInfo.name));
        etGuestPhone.setText(OtherUtils.iN(guestInfo.phonenum));
        etGuestID.setText(OtherUtils.iN(guestInfo.idnum));
        etGuestCity.setText(OtherUtils.iN(guestInfo.cityname));
        etGuestWChat.setText(OtherUtils.iN(guestInfo.weixin));
        etGuestRemark.setText(OtherUtils.iN(guestInfo.remark));
        etGuestEmail.setText(OtherUtils.iN(guestInfo.email));

        // Looked up twice; a name missing from the list leaves the spinner where it is. Changing a
        // spinner's position here can reach the selection listeners below.
        if (idTypeName.indexOf(guestInfo.idtypename) != -1) {
            int idPos = idTypeName.indexOf(guestInfo.idtypename);
            spGuestIdType.setSelection(idPos);
        }

        // The sex spinner is matched by code, while the id type above is matched by display name.
        if (sexCode.indexOf(guestInfo.sex) != -1) {
            int sexPos = sexCode.indexOf(guestInfo.sex);
            spGuestSex.setSelection(sexPos);
        }


        // birthday
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // This return only skips the birthday, because the spinners and text fields are
            // already set by now.
            if (guestInfo.birthday == null) {
                tvGuestBirth.setText("");
                return;
            }
            // A value such as "1990-05-07" parses and is shown in the same format. It also becomes
            // the dialog's starting date. Unparseable text lands in the catch and blanks the
            // label.
            cal.setTime(sdf.parse(guestInfo.birthday));
            ddp.setInitDate(cal);
            tvGuestBirth.setText(sdf.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            tvGuestBirth.setText("");
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closeBtn_Orderedit:
                    // Every exit path here, onBackPressed and onKeyDown raises the same static
                    // flag before finish.
                    CRMFragmant.needRefresh = true;
                    finish();
                    break;
                case R.id.btnRight:
                    addToAddressBook();
                    break;
                case R.id.btnCRMLeft:
                    OtherUtils.DialPhone(EditGuestActivity.this, guestInfo.phonenum);
                    break;
                case R.id.btnCRMRight:
                    OtherUtils.SendSMS(EditGuestActivity.this, guestInfo.phonenum);
                    break;
                case R.id.etGuestName:
                    editSingleItem(tvGuestNameTip.getText().toString(),
                            paramArray[0], etGuestName);
                    break;
                case R.id.etGuestPhone:
                    editSingleItem(tvGuestPhoneTip.getText().toString(),
                            paramArray[1], etGuestPhone);
                    break;
                case R.id.etGuestEmail:
                    editSingleItem(tvGuestEmailTip.getText().toString(),
                            paramArray[9], etGuestEmail);
                    break;
                case R.id.etGuestID:
                    // The id number's edit title is the name of the id type currently selected.
                    // For example, at position 1 it is idTypeName.get(1).
                    editSingleItem(idTypeName.get(spGuestIdType
                            .getSelectedItemPosition()), paramArray[2], etGuestID);
                    break;
                case R.id.tvGuestBirth:
                    showDatePicker();
                    break;
                case R.id.etGuestCity:
                    editSingleItem(tvGuestCityTip.getText().toString(),
                            paramArray[10], etGuestCity);
                    break;
                case R.id.etGuestWChat:
                    editSingleItem(tvGuestWChatTip.getText().toString(),
                            paramArray[3], etGuestWChat);
                    break;
                case R.id.etGuestRemark:
                    editSingleItem(tvGuestRemarkTip.getText().toString(),
                            paramArray[4], etGuestRemark);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 进入编辑，新开Activity编辑，然后通过startActivityForResult方式更新原界面
     */
    private void editSingleItem(String itemName, String paramName,
                                EditText view) {
        // Request code 100 is sent, but onActivityResult checks only the result code.
        Intent it = new Intent(this, EditContactItemActivity.class);
        it.putExtra("itemName", itemName);
        it.putExtra("paramName", paramName);
        it.putExtra("value",
                OtherUtils.iN(view.getText().toString()));
        it.putExtra("guestid", guestInfo.guestid);
        it.putExtra("innid", guestInfo.innid);
        startActivityForResult(it, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 carries the updated guest under "guestinfo". Other codes, or a null
        // guest, leave the screen as it is.
        if (20 == resultCode) {
            guestInfo = (GuestInfo) data.getSerializableExtra("guestinfo");
            if (guestInfo != null)
                setupGuestInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 下面是两个spinner的选择监听
     */
    private AdapterView.OnItemSelectedListener spIdTypeListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The counter rises once and then the else branch runs on every event. It saves the
            // code at the same index as the chosen name.
            if (spIdInitCount < spExecuteCount)
                spIdInitCount++;
            else {
                paramName = paramArray[5];
                value = idTypeCode.get(spGuestIdType.getSelectedItemPosition());

                System.out.println("spIdType");
                saveEdit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener spSexListener = new AdapterView.OnItemSelectedListener() {

        // Same skip rule as the id-type listener.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The saved value is sexCode at the selected position, matching how setupGuestInfo
            // selects by code.
            if (spSexInitCount < spExecuteCount)
                spSexInitCount++;
            else {
                paramName = paramArray[7];
                value = sexCode.get(spGuestSex.getSelectedItemPosition());

                System.out.println("spSex");
                saveEdit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Sends one field per request: "field" and "value" come from paramName and value, and "hid"
     * and "id" identify the guest. The wait dialog opened here is closed in doMessage when the
     * handler replies.
     */
    private void saveEdit() {
        showWaitDialog("", "");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("cookiekey", APPDATA._appUser.cookiekey);
        param.put("hid", guestInfo.innid);
        param.put("id", guestInfo.guestid);
        param.put("field", paramName);
        param.put("value", OtherUtils.iN(value));

        crmHandler.editGuestInfo(param);
    }

    @Override
    public void doMessage(Message msg) {
        // Closed before anything else, so any reply ends the wait, even one with null data. Null
        // data shows nothing further.
        hideWaitDialog();
        Bundle data = msg.getData();
        if (data != null) {
            if (msg.what == CRMHandler.MSGWHAT_EDITGUEST) {
                AddContactRes res = (AddContactRes) data
                        .getSerializable("Handler");
                // On success the server's copy of the guest replaces the local one and is
                // repainted, so the screen shows what was stored.
                if (res.status.equals("success")) {
                    showAlert("保存成功", "知道了", "个人信息修改成功");
                    guestInfo = res.guestInfo;
                    setupGuestInfo();
                } else {
                    showAlert("保存失败", "知道了", res.msg);
                }
            } else if (msg.what == CRMHandler.MSGWHAT_GETGUESTORDER) {
                ContactOrderRes res = (ContactOrderRes) data
                        .getSerializable("Handler");
                if (res.status.equals("success")) {
                    // Cleared and then refilled so repeated replies replace the history rather
                    // than add to it.
                    contactOrderInfos.clear();
                    contactOrderInfos.addAll(res.contactOrderInfos);
                    lvadapter.notifyDataSetChanged();
                } else {
                    showAlert("获取入住历史失败", "知道了", res.msg);
                }
            } else {
                // Any other message code is treated as a network failure.
                showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
            }
        }
    }

    /**
     * 时间选择
     */
    @Override
    public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, as Calendar.MONTH is. For example, 1990, 4, 7 formats to
        // "1990-05-07". The label changes before the server replies, and the time of day is
        // dropped by the pattern.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String birthday = sdf.format(cal.getTime());
        tvGuestBirth.setText(birthday);

        paramName = paramArray[8];
        value = birthday;

        saveEdit();
    }

    /**
     * The dialog is shown first so its window exists before it is resized. On a 1080-wide screen
     * the width becomes 1026, with the background dimmed to 0.35.
     */
    private void showDatePicker() {
        ddp.show();
        Window win = ddp.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) (APPDATA.screenWidth * 0.95);
        lp.dimAmount = 0.35f;
        win.setAttributes(lp);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Asks for the guest's history. The reply arrives in doMessage as MSGWHAT_GETGUESTORDER and
     * fills the list.
     */
    private void getGuestOrderHistory() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("hid", guestInfo.innid);
        params.put("id", guestInfo.guestid);

        crmHandler.getGuestOrderInfo(params);
    }

    private void addToAddressBook() {
        ContactUtils.addContact(this, guestInfo);
    }


    @Override
    public void onBackPressed() {
        CRMFragmant.needRefresh = true;
        finish();
    }


    /**
     * Back closes the screen the same way as onBackPressed. The method returns false for every
     * key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CRMFragmant.needRefresh = true;
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the guest and handler are set up first, then the config lists, then the
        // views and adapters that wrap those lists, and only then the paint and the history
        // request that read guestInfo.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guestinfo);
        initParams();
        initDefaultSetting();
        initUI();
        setupGuestInfo();
        getGuestOrderHistory();
    }
}
