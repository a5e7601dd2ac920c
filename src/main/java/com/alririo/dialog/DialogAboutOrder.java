/*
 * Shows an order's related entries and its description in a dialog built from the order's remark2
 * text, which is split on "||" each time the dialog starts. Every piece but the last becomes a
 * black row in the container with HTML-like tags removed. The last piece, with newlines stripped,
 * becomes the description, and the close button dismisses the dialog.
 */
package com.alririo.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.OrderDetailRes;

public class DialogAboutOrder extends BaseDialog implements View.OnClickListener {

    private ImageButton ibClose;
    private TextView tvDesc;
    private LinearLayout llOrderContainer;
    private OrderDetailRes orderDetailres;

    private Context context;
    public DialogAboutOrder(Context context, int theme) {
        super(context, theme);
    }
    /**
     * Only this constructor stores the context and the order data that onStart reads; the other
     * constructor leaves both unset.
     */
    public DialogAboutOrder(Context con,OrderDetailRes res) {
        super(con,R.style.dialogStyle);
        context=con;
        orderDetailres=res;
    }

    public void showDialog(){
        this.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_aboutorder);
        initUI();
    }

    private void initUI(){
        ibClose=(ImageButton)findViewById(R.id.ibAboutOrderClose);
        llOrderContainer=(LinearLayout)findViewById(R.id.llAboutOrderContent);
        tvDesc=(TextView)findViewById(R.id.tvAboutOrderDesc);


        ibClose.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: "相關訂單:A||B||note" splits into A, B and note, and the label is cut from A; A and
        // B become rows and note becomes the description. Text with no "||" yields one piece, so
        // no rows are added and all of it goes to the description.
        String[] descArray=orderDetailres.remark2.split("\\|\\|");
        descArray[0]=descArray[0].replace("相關訂單:", "");
        // onStart runs on every show, so the old rows are cleared first to keep them from piling
        // up.
        llOrderContainer.removeAllViews();
        for(int i=0;i<descArray.length-1;i++){

            TextView tv=new TextView(context);
            tv.setText(descArray[i].replace("\\|\\|", "").replaceAll("<[^>]+>", ""));
            tv.setTextColor(Color.BLACK);
            llOrderContainer.addView(tv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        }
        tvDesc.setText(descArray[descArray.length - 1].replace("\n",""));

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ibAboutOrderClose:
                this.dismiss();
                break;

        }

    }
}
