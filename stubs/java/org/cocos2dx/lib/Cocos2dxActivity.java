// Stand-in for the Cocos2d-x engine's activity: keeps the activity for getContext() and
// shows the view from onCreateView(), focused so that keys reach it. No native engine runs.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity
{
	private static Context context;

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		context = this;
		Cocos2dxGLSurfaceView view = onCreateView();
		setContentView( view );
		view.setFocusableInTouchMode( true );
		view.requestFocus();
	}

	public static Context getContext()
	{
		return context;
	}
}
