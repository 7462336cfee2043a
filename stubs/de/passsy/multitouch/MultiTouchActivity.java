/*
 * Stand-in for the multitouch library's MultiTouchActivity, which no registry serves; written from
 * its callers in this project. The activity is the touch listener of its buttons and hands each
 * touch on to the touched view. The window splits touches, so each finger reaches its own view.
 */
package de.passsy.multitouch;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class MultiTouchActivity extends Activity implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.onTouchEvent(event);
		return true;
	}
}
