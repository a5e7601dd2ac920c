/*
 * One editable row of a payment form, with a spinner for a charge type, an amount field and a
 * remove button. setRoomRes supplies parallel code and name lists plus an optional existing
 * SingleOtherPayInfo. initData then fills the spinner from the names, preselects the entry's code,
 * fills its amount and hides the remove button. A TextWatcher validates each amount edit and then
 * notifies the OtherPaySubmitItemListener, as does the remove button, so the listener must be set
 * first. generateSingleOtherPayInfo reads the widgets back into a new SingleOtherPayInfo.
 */
package com.alririo.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.servicemodel.BookableRoomRes;
import com.alririo.servicemodel.SingleOtherPayInfo;
import com.alririo.utils.OtherUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherPaySubmitItem extends LinearLayout {
	private ImageButton btnRemoveItem;
	private Spinner spType;
	private RelativeLayout rlRoomType, rlCheckInDate, rlNights;
	private EditText etTotalPrice;
	/**
	 * Parallel to typeNameArray: the same index holds a type's code and its display name, and both
	 * are replaced by setRoomRes.
	 */
	private ArrayList<String> typeCodeArray = new ArrayList<String>();

	private ArrayList<String> typeNameArray = new ArrayList<String>();
	private HashMap<String, ArrayList<String>> roomNumbMap = new HashMap<String, ArrayList<String>>();

	private BookableRoomRes roomRes;
	private Context con;
	private OtherPaySubmitItemListener mOtherPaySubmitItemListener;

	public interface OtherPaySubmitItemListener {

		public void onClickRemoveButton(OtherPaySubmitItem p);

		public void onChangeOrderInfo();
	}

	public OtherPaySubmitItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
		LayoutInflater.from(context).inflate(R.layout.widget_otherpayitem,
				this, true);
		initUI();
	}

	public OtherPaySubmitItem(Context context) {
		super(context);
		con = context;
		LayoutInflater.from(context).inflate(R.layout.widget_otherpayitem,
				this, true);
		initUI();
	}

	public void setOrderSubmitListener(OtherPaySubmitItemListener listener) {
		mOtherPaySubmitItemListener = listener;
	}

	public void setTotalPrice(String item) {
		etTotalPrice.setText(item);
	}

	/**
	 * Existing entry this row edits, or null for a new row; its id is copied into generated
	 * results.
	 */
	private SingleOtherPayInfo singleOtherPayInfo;

	/**
	 * Must run before generateSingleOtherPayInfo so the spinner has items; with a non-null entry
	 * the amount setText fires the text watcher and hence the listener, so setOrderSubmitListener
	 * should be called first.
	 */
	public void setRoomRes(SingleOtherPayInfo singleOtherPayInfo,
			ArrayList<String> typeCodeArray, ArrayList<String> typeNameArray) {
		this.singleOtherPayInfo = singleOtherPayInfo;
		this.typeCodeArray = typeCodeArray;
		this.typeNameArray = typeNameArray;
		initData();
	}

	private void initData() {
		
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(con,
				R.layout.spinner_custom, typeNameArray);
		typeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spType.setAdapter(typeAdapter);
		
		if (singleOtherPayInfo != null) {
			// Stays 0 when no code matches; the loop does not stop early, so with codes [A, B, A]
			// and typeid A the last match wins, giving index 2.
			int index = 0;
			Log.i("dayang_url", "singleOtherPayInfo.typeid："+singleOtherPayInfo.typeid);
			for (int i = 0; i < typeCodeArray.size(); i++) {
				Log.i("dayang_url", "typeCodeArray i="+i+"  :"+typeCodeArray.get(i));
				if (typeCodeArray.get(i).equals(singleOtherPayInfo.typeid)) {
					index = i;
				}
			}
			
			Log.i("dayang_url", "singleOtherPayInfo  index："+index+"   :"+singleOtherPayInfo.typeid);
			spType.setSelection(index);
			
			etTotalPrice.setText(singleOtherPayInfo.money);

			// Rows loaded from an existing entry start without a visible remove button;
			// showDeleteButton can reveal it.
			btnRemoveItem.setVisibility(View.INVISIBLE);
		}
	}
	AdapterView.OnItemSelectedListener typeSelectedListener =  new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mOtherPaySubmitItemListener.onChangeOrderInfo();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	/**
	 * Snapshot of the amount before each edit, used to roll back input that has too many decimals.
	 */
	String beforeTextChanged;
	private TextWatcher textWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeTextChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clear negative or unparsable amounts and allow at most two decimals
			String str = s.toString();
			try {
				// A negative amount empties the field; a lone decimal point is kept while typing;
				// other text that does not parse as a number falls into the catch and is emptied too.
				if (!str.equals("") && !str.equals(".")
						&& Float.parseFloat(str) < 0) {

					etTotalPrice.setText("");
				}
				if (str.contains(".")) {
					// The substring from the first point includes the point, so a length over 3
					// means more than two decimals: "12.345" gives ".345", length 4, and the text
					// reverts.
					if (str.substring(str.indexOf(".")).length() > 3) {
						Toast.makeText(con, con
								.getString(R.string.tip_two_decimal),
								Toast.LENGTH_SHORT).show();
						etTotalPrice.setText(beforeTextChanged);
						// str.length() - 1 is the end of the restored text when one character was
						// added, e.g. "12.345" reverting to "12.34" puts the cursor at 5.
						etTotalPrice.setSelection(str.length() - 1);
					}

				}
			} catch (Exception e) {
				etTotalPrice.setText("");
			}

			// Runs after every change, including the nested watcher passes caused by the setText
			// calls above, so one keystroke can notify the listener more than once.
			mOtherPaySubmitItemListener.onChangeOrderInfo();

		}

	};

	private void initUI() {
		btnRemoveItem = (ImageButton) findViewById(R.id.btnRemoveItem);
		rlCheckInDate = (RelativeLayout) findViewById(R.id.rlCheckInDate);
		spType = (Spinner) findViewById(R.id.spTypeName);
		rlRoomType = (RelativeLayout) findViewById(R.id.rlRoomType);
		rlNights = (RelativeLayout) findViewById(R.id.rlRoomType);
		etTotalPrice = (EditText) findViewById(R.id.etTotalPrice);
		btnRemoveItem.setOnClickListener(clickListener);
		
		etTotalPrice.addTextChangedListener(textWatch);
		
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btnRemoveItem:
				mOtherPaySubmitItemListener.onClickRemoveButton(OtherPaySubmitItem.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The spinner position indexes both parallel lists, so name and code stay paired; an empty
	 * amount becomes "0" and a row with no existing entry gets an empty id.
	 */
	public SingleOtherPayInfo generateSingleOtherPayInfo() {
		SingleOtherPayInfo singleOtherPayInfo = new SingleOtherPayInfo();

		singleOtherPayInfo.typename = typeNameArray.get(spType.getSelectedItemPosition());
		singleOtherPayInfo.typeid = typeCodeArray.get(spType
				.getSelectedItemPosition());
		String money = "0";
		if (!OtherUtils
				.stringIsEmpty(etTotalPrice.getText().toString()))
			money = etTotalPrice.getText().toString();
		singleOtherPayInfo.money = money;
		if (this.singleOtherPayInfo != null) {
			singleOtherPayInfo.id = this.singleOtherPayInfo.id;
		} else {
			singleOtherPayInfo.id = "";
		}
		return singleOtherPayInfo;
	}

	public void showDeleteButton() {
		btnRemoveItem.setVisibility(View.VISIBLE);
	}

	public void hideDeleteButton() {
		// INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift.
		btnRemoveItem.setVisibility(View.INVISIBLE);
	}
}
