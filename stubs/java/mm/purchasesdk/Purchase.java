// Stand-in for the MM billing SDK: no billing service is reached. init reports success,
// and every order answers unpaid with the paycode that was ordered.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase
{
	public static final int INIT_OK = 100;
	public static final int BILLING_OK = 102;
	public static final int NOT_PAID = 401;

	private static Purchase instance;

	protected Purchase()
	{
	}

	public static Purchase getInstance()
	{
		if ( instance == null )
		{
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo( String appId, String appKey )
	{
	}

	public void init( Context context, OnPurchaseListener listener )
	{
		listener.onInitFinish( INIT_OK );
	}

	public void order( Context context, String paycode, int count, String userData,
			boolean flag, OnPurchaseListener listener )
	{
		HashMap<String, String> result = new HashMap<String, String>();
		result.put( "Paycode", paycode );
		listener.onBillingFinish( billingCode(), result );
	}

	// what an order answers: always unpaid here
	protected int billingCode()
	{
		return NOT_PAID;
	}

	public static String getReason( int code )
	{
		switch ( code )
		{
		case INIT_OK:
			return "init ok (billing stand-in)";
		case BILLING_OK:
			return "paid";
		case NOT_PAID:
			return "not paid (billing stand-in)";
		default:
			return "code " + code;
		}
	}
}
