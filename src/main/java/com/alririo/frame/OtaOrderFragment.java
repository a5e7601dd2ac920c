/*
 * Shows the OTA order list. onCreateView binds OtaOrderAdapter to otaList and creates an
 * OtaActivityHandler with this fragment as its message monitor, then requests orders. The reply
 * arrives in doMessage, which fills otaList, shows either the list or the empty tip, and refreshes
 * the adapter. initParams must run before getOtaOrder, because the request goes through
 * otaHandler.
 */
package com.alririo.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.adapter.OtaOrderAdapter;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.OtaActivityHandler;
import com.alririo.servicemodel.OtaDisplayOrderInfo;
import com.alririo.servicemodel.OtaDisplayOrderRes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * OTA订单
 *
 */
public class OtaOrderFragment extends Fragment implements AbstractHandler.MessageMonitor
{
	private View parent;
	private ListView lvOtaOrder;
	private OtaOrderAdapter adapter;
	private ArrayList<OtaDisplayOrderInfo> otaList = new ArrayList<OtaDisplayOrderInfo>();
	private int page = 1;
	/**
	 * Replaced by the maxpage value of each successful reply.
	 */
	private int maxpage = 10;
	private TextView tvOtaOrderTip;
	private OtaActivityHandler otaHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		parent = inflater.inflate(R.layout.fragment_otaorder, null);
		initUI();
		initParams();
		getOtaOrder(page);
		return parent;
	}

	private void initParams() 
	{
		otaHandler = new OtaActivityHandler(this);
	}

	private void initUI() 
	{
		lvOtaOrder = (ListView) parent.findViewById(R.id.lvOtaOrder);
		adapter = new OtaOrderAdapter(this.getActivity(), otaList);
		lvOtaOrder.setAdapter(adapter);
		
		tvOtaOrderTip = (TextView) parent.findViewById(R.id.tvOtaOrderTip);
		tvOtaOrderTip.setVisibility(View.GONE);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			page++;
			getOtaOrder(page);
		}
	};

	@Override
	public void doMessage(Message msg) 
	{
		Bundle data = msg.getData();
		if (data != null) 
		{
			switch (msg.what) 
			{
			case OtaActivityHandler.MSGWHAT_GETOTADISPLAYORDER:
				// The handler stores its result in the message bundle under the key "Handler".
				OtaDisplayOrderRes res = (OtaDisplayOrderRes) data.getSerializable("Handler");
				maxpage = res.maxpage;
				System.out.println("maxpage" + maxpage);
				// Because getOtaOrder empties otaList before each request, after this step the
				// list holds only the latest reply's orders.
				if (res.otaOrders.size() > 0) 
				{
					otaList.addAll(res.otaOrders);
				}
				
				if (otaList.size() > 0) 
				{
					tvOtaOrderTip.setVisibility(View.GONE);
					lvOtaOrder.setVisibility(View.VISIBLE);
				} 
				else 
				{
					tvOtaOrderTip.setVisibility(View.VISIBLE);
					lvOtaOrder.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
			// Any other message code hides the list and shows the tip.
			default:
				tvOtaOrderTip.setVisibility(View.VISIBLE);
				lvOtaOrder.setVisibility(View.GONE);
				break;
			}

		}
	}

	/**
	 * Only the session cookiekey is sent. Emptying otaList first makes each reply replace, rather
	 * than extend, the rows the adapter shows.
	 */
	private void getOtaOrder(int page) 
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		
		otaList.clear();
		otaHandler.getOtaDisplayOrder(params);
	}
}
