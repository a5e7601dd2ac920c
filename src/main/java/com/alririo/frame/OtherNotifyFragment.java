/*
 * Shows the "other notices" list. onCreateView binds OtherNotifyAdapter to otherNotifyBeanList,
 * then getOtaOrder sends an OtherNotifyBody carrying the session cookiekey through
 * HttpRequestManager.getWithBody. The response callback copies the returned beans into the
 * adapter's list and shows either the list or the empty tip. doMessage only reads maxpage from an
 * OtaActivityHandler reply, or shows the tip for other message codes.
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
import com.alririo.adapter.OtherNotifyAdapter;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.OtaActivityHandler;
import com.alririo.httpservice.HttpRequestManager;
import com.alririo.model.bean.OtherNotifyBean;
import com.alririo.model.protocol.IProtocol;
import com.alririo.model.protocol.OtherNotifyBody;
import com.alririo.servicemodel.OtaDisplayOrderRes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 其他通知
 *
 */
public class OtherNotifyFragment extends Fragment implements AbstractHandler.MessageMonitor
{
	private View parent;
	private ListView lvOtaOrder;
	private OtherNotifyAdapter adapter;
	private ArrayList<OtherNotifyBean> otherNotifyBeanList = new ArrayList<OtherNotifyBean>();
	private int page = 1;
	private int maxpage = 10;
	private TextView tvOtaOrderTip;
	/**
	 * Rebuilt for each request and then replaced in the callback by the body the response returns.
	 */
	private OtherNotifyBody otherNotifyBody;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		parent = inflater.inflate(R.layout.fragment_othernotify, null);
		initUI();
		getOtaOrder(page);
		return parent;
	}

	private void initUI() 
	{
		lvOtaOrder = (ListView) parent.findViewById(R.id.lvOtaOrder);
		adapter = new OtherNotifyAdapter(this.getActivity(), otherNotifyBeanList);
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
				OtaDisplayOrderRes res = (OtaDisplayOrderRes) data.getSerializable("Handler");
				// Records maxpage only; this path does not change the list or its visibility.
				maxpage = res.maxpage;
				System.out.println("maxpage" + maxpage);
				break;
			default:
				// Any other message code hides the list and shows the tip.
				tvOtaOrderTip.setVisibility(View.VISIBLE);
				lvOtaOrder.setVisibility(View.GONE);
				break;
			}

		}
	}

	private void getOtaOrder(int page) 
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		otherNotifyBody = new OtherNotifyBody();
		otherNotifyBody.setParamMap(params);
		HttpRequestManager.getWithBody(otherNotifyBody, new HttpRequestManager.ProtocolPostResponeHandler() 
		{

			@Override
			public void onRespone(boolean responeStatus,
					IProtocol body) 
			{
				// A failed response leaves the list, the tip and the adapter untouched.
				if (responeStatus) 
				{
					otherNotifyBody = (OtherNotifyBody) body;
					// An empty reply shows the tip and hides the list, but does not clear
					// otherNotifyBeanList, so earlier rows stay in the adapter's data.
					if (otherNotifyBody.getOtherNotifyBeanList().size() > 0) 
					{
						if (otherNotifyBody.getOtherNotifyBeanList().size() > 0) 
						{
							// Earlier results are cleared first, so repeated calls on one
							// instance do not accumulate entries.
							otherNotifyBeanList.clear();
							otherNotifyBeanList.addAll(otherNotifyBody
									.getOtherNotifyBeanList());
						} 

						if (otherNotifyBeanList.size() > 0) 
						{
							tvOtaOrderTip.setVisibility(View.GONE);
							lvOtaOrder.setVisibility(View.VISIBLE);
						} 
						else 
						{
							tvOtaOrderTip.setVisibility(View.VISIBLE);
							lvOtaOrder.setVisibility(View.GONE);
						}
						// The adapter holds this same list object, so it is refreshed after the
						// contents are swapped.
						adapter.notifyDataSetChanged();
					} 
					else
					{
						tvOtaOrderTip.setVisibility(View.VISIBLE);
						lvOtaOrder.setVisibility(View.GONE);
					}
				}
			}
		});
	}
}
