/*
 * Shows the alert summary rows for today's check-outs, tomorrow's arrivals, yesterday's departures
 * and birthdays. onCreateView runs initUI, which finds the four rows, binds one shared click
 * listener and hides them all. It then runs initParam, which creates a PushHandler with this
 * fragment as its monitor and requests the alert list with the session cookiekey. The reply
 * reaches doMessage, which stores the PushAlertRes and writes today's and tomorrow's counts into
 * the labels. Tapping the today or tomorrow row opens PickupSentDetailActivity, passing the stored
 * result through APPDATA.pushAlertRes; the yesterday and birthday rows each open their own
 * activity.
 */
package com.alririo.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.BirtdayActivity;
import com.alririo.app.PickupSentDetailActivity;
import com.alririo.app.YesterdayDetailActivity;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.PushHandler;
import com.alririo.servicemodel.PushAlertRes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class PickupSentFragment extends Fragment implements AbstractHandler.MessageMonitor 
{
	private View parent;
	private TextView tvToday;
	private TextView tvTomorrow;
	private TextView tvBirthday;
	private RelativeLayout rlToday;
	private RelativeLayout rlTomorrow;
	private RelativeLayout rlYesterday;
	private RelativeLayout rlBirthday;
	private PushHandler pushHandler;
	/**
	 * Is null until the first MSGWHAT_GETALERTLIST reply, then holds the latest result for the
	 * labels and the detail screen.
	 */
	private PushAlertRes pushAlertRes;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		parent = inflater.inflate(R.layout.fragment_pickupsent, null);
		initUI();
		initParam();
		return parent;
	}
	
	private void initUI()
	{
		tvToday = (TextView) parent.findViewById(R.id.tvToday);
		tvTomorrow = (TextView) parent.findViewById(R.id.tvTomorrow);
		tvBirthday = (TextView) parent.findViewById(R.id.tvBirthday);
		rlToday = (RelativeLayout) parent.findViewById(R.id.rlToday);
		rlTomorrow = (RelativeLayout) parent.findViewById(R.id.rlTomorrow);
		rlYesterday = (RelativeLayout) parent.findViewById(R.id.rlYesterday);
		rlBirthday = (RelativeLayout) parent.findViewById(R.id.rlBirthday);
		rlToday.setOnClickListener(clickListener);
		rlTomorrow.setOnClickListener(clickListener);
		rlYesterday.setOnClickListener(clickListener);
		rlBirthday.setOnClickListener(clickListener);
		
		// All four rows start hidden, whatever the request returns.
		rlBirthday.setVisibility(View.GONE);
		rlToday.setVisibility(View.GONE);
		rlTomorrow.setVisibility(View.GONE);
		rlYesterday.setVisibility(View.GONE);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.rlToday:
				viewPickupSentDetail("today");
				break;
			case R.id.rlTomorrow:
				viewPickupSentDetail("tomorrow");
				break;
			case R.id.rlYesterday:
				viewYesterdayDetail();
				break;
			case R.id.rlBirthday:
				viewBirthdayDetail();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 查看今日和明日的接送车
	 * @param type
	 */
	private void viewPickupSentDetail(String type)
	{
		Intent it = new Intent(getActivity(), PickupSentDetailActivity.class);
		Bundle mBundle = new Bundle();
		// The result goes through a static APPDATA field rather than the bundle. If the row is
		// tapped before the reply arrives, null is passed on.
		APPDATA.pushAlertRes = pushAlertRes;
		// The type is "today" or "tomorrow", as chosen in clickListener.
		mBundle.putString("type", type);  
		it.putExtras(mBundle);
		startActivity(it); 
		// Must follow startActivity so the enter and exit animations apply to this transition.
		getActivity().overridePendingTransition(R.anim.activity_left, R.anim.activity_right);
	}
	
	/**
	 * 查看近期的离店退房
	 */
	private void viewYesterdayDetail()
	{
		Intent it = new Intent(getActivity(), YesterdayDetailActivity.class);
		startActivity(it); 
		getActivity().overridePendingTransition(R.anim.activity_left, R.anim.activity_right);
	}
	
	/**
	 * 查看生日提醒
	 */
	private void viewBirthdayDetail()
	{
		Intent it = new Intent(getActivity(), BirtdayActivity.class);
		startActivity(it); 
		getActivity().overridePendingTransition(R.anim.activity_left, R.anim.activity_right);
	}
	
	/**
	 * Creates the handler before requesting, since getPushAlertList uses pushHandler.
	 */
	private void initParam()
	{
		pushHandler = new PushHandler(this);
		getPushAlertList();
	}
	
	private void getPushAlertList()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		// The reply comes back asynchronously through doMessage with code MSGWHAT_GETALERTLIST.
		pushHandler.getPushAlertList(params);
	}
	
	@Override
	public void doMessage(Message msg) 
	{
		Bundle data = msg.getData();
		if (data != null) 
		{
			switch (msg.what) {
			case PushHandler.MSGWHAT_GETALERTLIST: 
				// The handler stores its result in the message bundle under the key "Handler".
				PushAlertRes pr = (PushAlertRes) data.getSerializable("Handler");
				pushAlertRes = pr;
				setPushInfo();
				break;

			// Other message codes are ignored, so the labels keep their previous text.
			default:
				break;
			}
		}
	}
	
	/**
	 * Writes both labels with a count of 0 and the MM/dd dates of today and tomorrow. Calendar.add
	 * carries the extra day over month and year ends.
	 */
	private void setDefaultPushInfo()
	{
		Calendar cal = Calendar.getInstance(); 
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		String todayStr = sdf.format(cal.getTime());
		cal.add   (Calendar.DAY_OF_YEAR,1);   
		String tomorrowStr = sdf.format(cal.getTime());
		tvToday.setText("今日需要退房的客人(" + todayStr + ",0人)");
		tvTomorrow.setText("明日将要到店的客人(" + tomorrowStr + ",0人)");
	}
	
	/**
	 * Each count is the size of the matching list in pushAlertRes. For example, three entries in
	 * todayList put 3 into the today label. If pushAlertRes is null, both labels keep their text.
	 */
	private void setPushInfo()
	{
		Calendar cal = Calendar.getInstance(); 
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		String todayStr = sdf.format(cal.getTime());
		cal.add   (Calendar.DAY_OF_YEAR,1);   
		String tomorrowStr = sdf.format(cal.getTime());
		if (pushAlertRes != null) 
		{
			tvToday.setText("今日需要退房的客人(" + todayStr + "," + pushAlertRes.todayList.size() + "人)");
			tvTomorrow.setText("明日将要到店的客人(" + tomorrowStr + "," + pushAlertRes.tomorrowList.size() + "人)");
		}
	}
}
