/*
 * Receives callbacks from the mm.purchasesdk billing library and passes their outcome to the
 * game's native layer through the LeXiaoChu activity. The init result goes to the IAPHandler as
 * message 10000, with the reason text in msg.obj. A billing result becomes either call_payback
 * with an item name or call_payfaile with a paycode. Query and unsubscribe results are only
 * printed. The listener keeps no state beyond the handler and activity references set in the
 * constructor, so it must be built once the activity exists and before it is handed to
 * Purchase.init.
 */
package com.game.mengchong20150402;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener
{
	private final String TAG = "IAPListener";
	private IAPHandler iapHandler;
	private LeXiaoChu context;

	/**
	 * The context must be a LeXiaoChu instance, because the cast is unchecked and any other
	 * Context throws ClassCastException here at construction.
	 */
	public IAPListener( Context context, IAPHandler handler )
	{
		this.context = (LeXiaoChu)context;
		this.iapHandler = handler;
	}

	public void onAfterApply()
	{

	}

	@Override
	public void onAfterDownload()
	{
	}

	@Override
	public void onBeforeApply()
	{
	}

	@Override
	public void onBeforeDownload()
	{
	}

	@Override
	public void onInitFinish( int code )
	{
		Log.d( TAG, "Init finish, status code = " + code );
		// Message 10000 carries the reason text for the init code in obj; what happens to it is
		// decided by IAPHandler.
		Message msg = iapHandler.obtainMessage( 10000 );
		msg.obj = Purchase.getReason( code );
		msg.sendToTarget();
	}

	@Override
	public void onBillingFinish( int code, HashMap arg1 )
	{
		Log.d( TAG, "billing finish, status code = " + code );
		String result = "订购结果：订购成";

		iapHandler.obtainMessage( 10001 );

		// Codes 102, 104 and 1001 are the only ones treated as a completed order; every other code
		// takes the failure branch below.
		if ( code == 102 || code == 104 || code == 1001 )
		{
			if ( arg1 != null )
			{
				// Each optional field is appended only when present and non-blank, so result grows
				// only by fields the SDK actually supplied.
				String temp = (String)arg1.get( "LeftDay" );
				if ( ( temp != null ) && ( temp.trim().length() != 0 ) )
				{
					result += ",剩余时间 \ufffd??" + temp;
				}
				temp = (String)arg1.get( "OrderId" );
				if ( ( temp != null ) && ( temp.trim().length() != 0 ) )
				{
					result += ",OrderID \ufffd??" + temp;
				}
				temp = (String)arg1.get( "Paycode" );
				// The raw paycode is kept here because temp is reused for later fields and the
				// item mapping below still needs it.
				String transcationid = temp;
				if ( ( temp != null ) && ( temp.trim().length() != 0 ) )
				{
					result += ",Paycode:" + temp;
				}
				temp = (String)arg1.get( "TradeID" );
				if ( ( temp != null ) && ( temp.trim().length() != 0 ) )
				{
					result += ",tradeID:" + temp;
				}
				temp = (String)arg1.get( "OrderType" );
				if ( ( temp != null ) && ( temp.trim().length() != 0 ) )
				{
					result += ",ORDERTYPE:" + temp;
				}

				// Map the paycode to the item name the native side expects;
				// unknown codes are passed through unchanged
				String productName = transcationid;
				if ( transcationid.equals( "30000895127301" ) )
				{
					productName = "login";
				}
				else if ( transcationid.equals( "30000895127306" ) )
				{
					productName = "upgrade";
				}
				else if ( transcationid.equals( "30000895127307" ) )
				{
					productName = "exit";
				}
				else if ( transcationid.equals( "30000895127303" ) )
				{
					productName = "hammer";
				}
				else if ( transcationid.equals( "30000895127304" ) )
				{
					productName = "tnt";
				}
				else if ( transcationid.equals( "30000895127305" ) )
				{
					productName = "clock";
				}
				else if ( transcationid.equals( "30000895127308" ) )
				{
					productName = "pause";
				}
				else if ( transcationid.equals( "30000895127302" ) )
				{
					productName = "live";
				}
				else if ( transcationid.equals( "30000895127309" ) )
				{
					productName = "reward";
				}
				// The native success callback fires only inside the non-null arg1 branch, so a
				// success code with no map delivers nothing to the game.
				context.call_payback( productName );
			}
		}
		else
		{
			result = "订购结果" + Purchase.getReason( code );
			String paycode = null;
			if ( arg1 != null )
			{
				paycode = (String)arg1.get( "Paycode" );
				// Only the exit and live paycodes are renamed on failure; every other paycode
				// reaches call_payfaile as the raw code string.
				if ( paycode.equals( "30000895127307" ) )
				{
					paycode = "exit";
				}
				else if ( paycode.equals( "30000895127302" ) )
				{
					paycode = "live";
				}
				context.call_payfaile( paycode );
			}
		}
		// The result text only goes to standard output and is never shown to the user.
		System.out.println( result );
	}

	@Override
	public void onQueryFinish( int code, HashMap arg1 )
	{
		Log.d( TAG, "license finish, status code = " + code );

		iapHandler.obtainMessage( 10002 );

		String result = "查询成功,该商品已购买";
		// Code 101 is the only one read as a found purchase; its fields are appended with the same
		// non-blank check used for billing.
		if ( code == 101 )
		{
			String temp = (String)arg1.get( "LeftDay" );
			if ( ( temp != null ) && ( temp.trim().length() != 0 ) )
			{
				result += ",剩余时间 \ufffd??" + temp;
			}
			temp = (String)arg1.get( "OrderId" );
			if ( ( temp != null ) && ( temp.trim().length() != 0 ) )
			{
				result += ",OrderID \ufffd??" + temp;
			}
			temp = (String)arg1.get( "Paycode" );
			if ( ( temp != null ) && ( temp.trim().length() != 0 ) )
			{
				result += ",Paycode:" + temp;
			}
		}
		else
		{
			result = "查询结果" + Purchase.getReason( code );
		}

		System.out.println( result );
	}

	@Override
	public void onUnsubscribeFinish( int code )
	{
		String result = "结果" + Purchase.getReason( code );
		System.out.println( result );
	}
}
