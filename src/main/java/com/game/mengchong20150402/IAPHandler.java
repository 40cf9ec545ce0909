/*
 * A Handler bound to the given activity that shows a message's String obj as a long Toast when its
 * what is 10000 and ignores all other messages.
 */
package com.game.mengchong20150402;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler
{
	private Activity context;

	public IAPHandler( Activity context )
	{
		this.context = context;
	}

	@Override
	public void handleMessage( Message msg )
	{
		super.handleMessage( msg );
		if ( msg.what == 10000 )
		{
			Toast.makeText( context, (String)msg.obj, Toast.LENGTH_LONG ).show();
		}
	}
}
