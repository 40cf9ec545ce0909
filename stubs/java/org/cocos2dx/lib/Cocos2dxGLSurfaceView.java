// Stand-in for the Cocos2d-x engine's view: no renderer and no GL thread, so queued events
// run at once; the back key goes to the listener that the activity adds.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	public interface onKeyBackTapInterface
	{
		void onKeyBackTap();
	}

	private static Cocos2dxGLSurfaceView instance;
	private onKeyBackTapInterface keyBackTapListener;

	public Cocos2dxGLSurfaceView( Context context )
	{
		super( context );
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance()
	{
		return instance;
	}

	public void addKeyBackTapEventListener( onKeyBackTapInterface listener )
	{
		keyBackTapListener = listener;
	}

	@Override
	public void queueEvent( Runnable runnable )
	{
		// Runs the job at once on the caller's thread, whereas android.opengl.GLSurfaceView would
		// pass it to its rendering thread.
		runnable.run();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK && keyBackTapListener != null )
		{
			keyBackTapListener.onKeyBackTap();
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}
}
