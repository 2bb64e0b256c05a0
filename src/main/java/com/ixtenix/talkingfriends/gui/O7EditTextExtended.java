/*
 * EditText that lets a single listener decide how keys are handled before the input method sees
 * them.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class O7EditTextExtended extends EditText
{

  private KeyPreImeListener keyPreImeListener;
  
  public O7EditTextExtended(Context context)
  {
    super(context);
  }
  
  public O7EditTextExtended(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public O7EditTextExtended(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	// With a listener set, its answer replaces the default handling, and it receives neither the
	// key code nor the event; setting null restores the superclass behaviour.
	if(keyPreImeListener != null) {
		return keyPreImeListener.onKeyPreIme();
	}
	return super.onKeyPreIme(keyCode, event);
  }
  
  public void setOnKeyPreIme(KeyPreImeListener preImeListener) {
	keyPreImeListener = preImeListener;
  }

}
