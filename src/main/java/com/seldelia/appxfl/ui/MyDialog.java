/*
 * Shows a yes/no confirmation dialog tied to a ResultActivity. Each button reports its answer to
 * that activity through setResultYes or setResultNo and then dismisses the dialog. Back is
 * ignored, so one of the buttons has to be used.
 */
package com.seldelia.appxfl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.telveRa.R;

public class MyDialog extends Dialog implements  View.OnClickListener {  
	
	Button  mButtonOk;
	Button   mButtonCancel;
	ResultActivity resultactivity;
	private Context context;
	public MyDialog(ResultActivity context, int theme) {
	        super(context, theme);
	        this.resultactivity = context;
	}
	protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.mydialog);
	       
	 		mButtonOk = (Button) findViewById(R.id.Dialogbuttonyes);
	 		mButtonOk.setOnClickListener(this);
	 		
	 		mButtonCancel = (Button) findViewById(R.id.Dialogbuttonno);
	 		mButtonCancel.setOnClickListener(this);
	 		
	 		// setWidth and setHeight take pixels, so both buttons get the same fixed 150 by 90
	 		// pixel size on every screen density.
	 		mButtonOk.setWidth(150);
	 		mButtonOk.setHeight(90);
	 		
	 		mButtonCancel.setWidth(150);
	 		mButtonCancel.setHeight(90);
	       
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Dialogbuttonyes:
			resultactivity.setResultYes();
			this.dismiss();
		    break;
		case R.id.Dialogbuttonno:
			resultactivity.setResultNo();
			this.dismiss();
		    break;
		default : break;
		}
	}
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		// Returning false without calling super skips the dialog's default Back handling, so Back
		// does not cancel it.
		if(keyCode==KeyEvent.KEYCODE_BACK){   
			return false;     
	    }else{   
	    	 return super.onKeyDown(keyCode, event);  
	    }   
	}
}
