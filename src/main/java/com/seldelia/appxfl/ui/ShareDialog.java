/*
 * A popup for the two share buttons of the result screen. Both buttons report to the one click
 * listener passed in, which must tell them apart by view. The popup fills the width, wraps its
 * content's height, takes focus and gets a translucent dark background.
 */
package com.seldelia.appxfl.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telveRa.R;

public class ShareDialog extends PopupWindow {

	private Context context;
	public View mView;
	ImageView  WXFriendCircle = null;
	ImageView  WXToFriend = null;
	ResultActivity resultactivity;
	public ShareDialog(ResultActivity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.resultactivity=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.sharedialog, null);
		    
		WXFriendCircle = (ImageView)mView.findViewById(R.id.imageViewWX1);
		WXToFriend =  (ImageView)mView.findViewById(R.id.imageViewWX2);   
		WXFriendCircle.setOnClickListener(itemsOnClick);
		WXToFriend.setOnClickListener(itemsOnClick);
		this.setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, together with the background drawable set below, lets the popup close on the back
		// key and on touches outside it.
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// dismiss when a touch is released above the popup's content
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of the buttons' parent is the boundary: with that top at 120, a release
				// at y 40 dismisses and a release at y 150 does not. Returning true consumes every
				// touch on the view, whatever its action.
				int height = ((View) WXFriendCircle.getParent()).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					dismiss();
				}
				return true;
			}
		});

	}

}
