/*
 * Shows the contact page with its title set. Tapping the QQ group text runs QqGroupClickListener,
 * and the back icon runs ContactusBackListener; both listeners are given this activity.
 */
package com.garletor.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.garletor.fulibao.R;

public class ContactusActivity extends BaseActivity {
	protected Context context= this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("联系我们");
		
		TextView tvQQ = (TextView) findViewById(R.id.tv_qqgroup);
		
		tvQQ.setOnClickListener(new QqGroupClickListener(this));
	
		findViewById(R.id.icon_back).setOnClickListener(
				new ContactusBackListener(this));
     	
		
    }

}
