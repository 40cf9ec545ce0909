/*
 * Robolectric tests that start the game activity from its launcher intent and then drive ordering,
 * billing results and the back key. Billing is answered by mm.purchasesdk.Purchase, and the native
 * methods are logged by ShadowLeXiaoChu. nativeCalls reads those native calls back from the log,
 * and printed captures console output. Each step ends with idle, which drains the main looper so
 * that posted work has run before anything is asserted.
 */
package com.game.mengchong20150402;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith( RobolectricTestRunner.class )
public class LeXiaoChuTest
{
	/**
	 * orderAll orders these ids in this order, and the two expected lists in the order tests hold
	 * one entry per id in the same order, so changing these ids means changing both lists.
	 */
	private static final int[] ITEM_IDS = { 1, 2, 3, 5, 6, 7, 8, 9, 10 };

	// the billing service answering paid: set by the tests alone
	static class PaidPurchase extends Purchase
	{
		/**
		 * Only the answer code changes, so order still puts the ordered paycode in the result map
		 * but reports BILLING_OK.
		 */
		@Override
		protected int billingCode()
		{
			return BILLING_OK;
		}
	}

	/**
	 * Looking the class up through the launcher intent also checks the manifest entry, and
	 * asSubclass throws if that activity is not a LeXiaoChu.
	 */
	static LeXiaoChu launch() throws Exception
	{
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage( "com.game.mengchong20150402" );
		Class<? extends LeXiaoChu> activity = Class.forName( intent.getComponent().getClassName() )
				.asSubclass( LeXiaoChu.class );
		// setup runs create, start, resume and visible, so the content view and billing init exist
		// before idle drains what they posted.
		Robolectric.buildActivity( activity, intent ).setup();
		idle();
		return (LeXiaoChu)LeXiaoChu.getInstance();
	}

	static void idle()
	{
		// Runs every task waiting on the paused main looper, such as posted Handler messages, so
		// their effects are visible to asserts.
		shadowOf( Looper.getMainLooper() ).idle();
	}

	// what the native game was handed, read from its stand-in's log
	static List<String> nativeCalls()
	{
		List<String> calls = new ArrayList<String>();
		// Each entry reads as method name, a space, then the argument, in call order; Robolectric
		// clears ShadowLog between tests, so each test starts empty.
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "cocos2dcpp" ) )
		{
			calls.add( item.msg );
		}
		return calls;
	}

	static String printed( Runnable job )
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Both this PrintStream and toString below use the default charset, so the Chinese text
		// round-trips, and the finally block restores the real stream even if job throws.
		System.setOut( new PrintStream( bytes, true ) );
		try
		{
			job.run();
		}
		finally
		{
			System.setOut( out );
		}
		return bytes.toString();
	}

	static void orderAll( LeXiaoChu game )
	{
		for ( int id : ITEM_IDS )
		{
			// The orders are made back to back, and a single idle after the loop runs everything
			// they posted.
			game.withGold( id, 0 );
		}
		idle();
	}

	static void pressBack( LeXiaoChu game )
	{
		// Only a down event is sent, since that is what Cocos2dxGLSurfaceView.onKeyDown reacts to.
		game.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		idle();
	}

	@Test
	public void startsFromTheLauncher() throws Exception
	{
		LeXiaoChu game = launch();
		ViewGroup content = game.findViewById( android.R.id.content );
		// The view from onCreateView records itself as the static instance when built, so this
		// checks that it fills the content frame.
		assertSame( Cocos2dxGLSurfaceView.getInstance(), content.getChildAt( 0 ) );
		// The INIT_OK reason reaching a toast shows the onInitFinish callback was handled during
		// launch.
		assertEquals( "init ok (billing stand-in)", ShadowToast.getTextOfLatestToast() );
	}

	@Test
	public void paidOrdersHandTheItemNameToTheGame() throws Exception
	{
		LeXiaoChu game = launch();
		// Installed after launch, so only the orders below get BILLING_OK.
		LeXiaoChu.purchase = new PaidPurchase();
		orderAll( game );
		assertEquals( Arrays.asList( "call_payback hammer", "call_payback tnt", "call_payback live",
				"call_payback login", "call_payback clock", "call_payback upgrade", "call_payback exit",
				"call_payback pause", "call_payback reward" ), nativeCalls() );
	}

	@Test
	public void unpaidOrdersReportTheFailureToTheGame() throws Exception
	{
		final LeXiaoChu game = launch();
		String out = printed( new Runnable()
		{
			@Override
			public void run()
			{
				orderAll( game );
			}
		} );
		// Failures report the paycode from the result map, except ids 3 and 8, which give live and
		// exit as their paid counterparts do.
		assertEquals( Arrays.asList( "call_payfaile 30000895127303", "call_payfaile 30000895127304",
				"call_payfaile live", "call_payfaile 30000895127301", "call_payfaile 30000895127305",
				"call_payfaile 30000895127306", "call_payfaile exit", "call_payfaile 30000895127308",
				"call_payfaile 30000895127309" ), nativeCalls() );
		// Only the first printed result is pinned, and startsWith leaves room for the lines the
		// later orders print.
		assertTrue( out, out.startsWith( "订购结果not paid (billing stand-in)" ) );
	}

	@Test
	public void statusIdsShowTheirToast() throws Exception
	{
		LeXiaoChu game = launch();
		// 106 is not in ITEM_IDS, so this call is expected to show a toast instead of reporting a
		// paid or failed order to the game.
		game.withGold( 106, 0 );
		idle();
		assertEquals( "没有sim卡，请检查", ShadowToast.getTextOfLatestToast() );
	}

	@Test
	public void queryAndUnsubscribeReportTheirResults() throws Exception
	{
		LeXiaoChu game = launch();
		// The listener is called directly with hand-made codes and maps, bypassing Purchase, so
		// the printed text depends only on IAPListener.
		final IAPListener listener = new IAPListener( game, new IAPHandler( game ) );
		final HashMap<String, String> bought = new HashMap<String, String>();
		bought.put( "Paycode", "30000895127303" );
		String out = printed( new Runnable()
		{
			@Override
			public void run()
			{
				listener.onQueryFinish( 101, bought );
				// The null map must not throw when the code is not a success.
				listener.onQueryFinish( Purchase.NOT_PAID, null );
				listener.onUnsubscribeFinish( Purchase.NOT_PAID );
			}
		} );
		assertEquals( "查询成功,该商品已购买,Paycode:30000895127303\n"
				+ "查询结果not paid (billing stand-in)\n"
				+ "结果not paid (billing stand-in)\n", out );
	}

	@Test
	public void backKeyWithoutOpenTimeHandsOverToTheGame() throws Exception
	{
		LeXiaoChu game = launch();
		pressBack( game );
		assertEquals( Arrays.asList( "exitfromDialog" ), nativeCalls() );
		assertNull( ShadowAlertDialog.getLatestAlertDialog() );
	}

	@Test
	public void backKeyWithOpenTimeAsksBeforeQuitting() throws Exception
	{
		LeXiaoChu game = launch();
		// commit writes synchronously, so the value is stored before the key press.
		game.getSharedPreferences( "SP", Context.MODE_PRIVATE ).edit().putInt( "INT_KEY", 1 ).commit();

		pressBack( game );
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( "提醒", shadowOf( dialog ).getTitle().toString() );
		// Negative must dismiss without finishing, and the same dialog object must show again on
		// the next back press.
		dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
		idle();
		assertFalse( dialog.isShowing() );
		assertFalse( game.isFinishing() );

		pressBack( game );
		assertTrue( dialog.isShowing() );
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		idle();
		assertTrue( game.isFinishing() );
		// Quitting through the dialog calls no native method, unlike the no-dialog path.
		assertTrue( nativeCalls().isEmpty() );
	}
}
