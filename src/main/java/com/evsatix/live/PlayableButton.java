/*
 * An ImageButton that reports presses and releases to PlayNotesActivity and runs an optional hold
 * callback after 7 seconds of continued press. setPlayNotesActivity must be called before any
 * touch arrives, because every down, up or cancel calls into it.
 */
package com.evsatix.live;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class PlayableButton extends ImageButton {
	private PlayNotesActivity _pnActivity;
	private Handler _longPressHandler;
	private OnHoldButton _onHoldButton = null;
	private boolean _isPressed = false;
	
	public PlayableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        _isPressed = false;
	}
	
	
	public void setPlayNotesActivity(PlayNotesActivity pna){
		_pnActivity = pna;
	}
	
	public void setOnHoldListener(OnHoldButton listener){
		_onHoldButton = listener;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e){
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			_isPressed = true;
			_pnActivity.buttonDown(this);
			
			
			// Any earlier pending hold is cancelled, so only the latest press can fire one.
			if (_longPressHandler != null) _longPressHandler.removeCallbacksAndMessages(null);
			_longPressHandler = new Handler(); 
			_longPressHandler.postDelayed(new Runnable(){
				public void run(){
					// The hold fires only if no up or cancel has cleared _isPressed in the
					// meantime.
					if (_isPressed && _onHoldButton != null){
						_onHoldButton.onHold();
					}
				}
			}, 7000);
			
		}
		else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_POINTER_UP
				|| e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			_pnActivity.buttonUp(this);
			_isPressed = false;
			_longPressHandler.removeCallbacksAndMessages(null);
		}
		return super.onTouchEvent(e);
	}
	
	public interface OnHoldButton{
		public void onHold();
	}

}
