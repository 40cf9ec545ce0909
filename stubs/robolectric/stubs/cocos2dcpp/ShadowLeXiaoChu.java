// Stand-in for the game's native library (cocos2dcpp): Robolectric routes LeXiaoChu's native
// methods here, and each call is logged under the tag "cocos2dcpp" for the tests to read.
package stubs.cocos2dcpp;

import android.util.Log;

import com.game.mengchong20150402.LeXiaoChu;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements( LeXiaoChu.class )
public class ShadowLeXiaoChu extends ShadowActivity
{
	private static final String TAG = "cocos2dcpp";

	@Implementation
	protected void call_payback( String str )
	{
		Log.d( TAG, "call_payback " + str );
	}

	@Implementation
	protected void call_payfaile( String str )
	{
		Log.d( TAG, "call_payfaile " + str );
	}

	@Implementation
	protected void exitfromDialog()
	{
		Log.d( TAG, "exitfromDialog" );
	}
}
