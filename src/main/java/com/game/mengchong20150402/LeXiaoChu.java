/*
 * Hosts the cocos2d-x game and bridges it to the mm.purchasesdk billing library. onCreate
 * registers the back-key listener, builds the exit dialog and initializes the shared Purchase
 * singleton with an IAPListener, so orders work only after it has run. Native code calls withGold
 * with an item index; the handler maps that index to a paycode and calls purchase.order. The SDK
 * later reports back through IAPListener, which calls the native call_payback or call_payfaile
 * declared here. A back-key press either hands off to native exitfromDialog or shows a
 * confirmation dialog, depending on a stored preference.
 */
package com.game.mengchong20150402;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LeXiaoChu extends Cocos2dxActivity implements
		Cocos2dxGLSurfaceView.onKeyBackTapInterface
{
	/**
	 * Set in onCreate and used as the context for Purchase.init; because it is static, it holds
	 * the most recently created activity.
	 */
	private static Context mcontext;

	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	/**
	 * Static so the handler reaches the same SDK instance that onCreate initialized; it stays null
	 * until onCreate assigns it.
	 */
	public static Purchase purchase;
	private static IAPListener mListener;

	/**
	 * Implemented in native code; IAPListener calls it after a failed order with either an item
	 * name or a raw paycode.
	 */
	public native void call_payfaile( String str );

	/**
	 * Implemented in native code; IAPListener calls it after a successful order with the item name
	 * mapped from the paycode.
	 */
	public native void call_payback( String str );

	public native void exitfromDialog();

	public void call_pay( int payindex )
	{

	}

	/**
	 * Loads the three native libraries once, when the class is initialized, so the native methods
	 * declared above can resolve before any instance calls them.
	 */
	static
	{
		System.loadLibrary( "identifyapp" );
		System.loadLibrary( "casdkjni" );
		System.loadLibrary( "cocos2dcpp" );
	}

	private AlertDialog m_alert;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Makes the GL view deliver back-key presses to onKeyBackTap; super.onCreate must run
		// first so that the view instance exists.
		Cocos2dxGLSurfaceView.getInstance().addKeyBackTapEventListener( this );
		initDialog();
		mcontext = this;

		final IAPHandler iapHandler = new IAPHandler( this );
		mListener = new IAPListener( this, iapHandler );
		purchase = Purchase.getInstance();
		// setAppInfo and init are wrapped separately, so a failure in one is printed and the other
		// is still attempted.
		try
		{
			purchase.setAppInfo( APPID, APPKEY );
		}
		catch ( Exception e1 )
		{
			e1.printStackTrace();
		}
		try
		{
			purchase.init( mcontext, mListener );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView()
	{
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView( this );

		// Requests an RGB565 color buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser( 5, 6, 5, 0, 16, 8 );

		return glSurfaceView;
	}

	@Override
	public void onKeyBackTap()
	{
		showExitDialog();
		Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable()
		{
			@Override
			public void run()
			{
			}
		} );

	}

	private void initDialog()
	{
		// The dialog is built once and then reused; the null check stops repeated calls from
		// creating a second instance.
		if ( m_alert == null )
		{
			m_alert = new AlertDialog.Builder( this )
					.setTitle( "提醒" )
					.setMessage( "您是否确定退出？" )
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick( DialogInterface dialog,
										int which )
								{
									// Confirming finishes the activity, which leads to onDestroy
									// and its queued process exit.
									finish();
								}

							} )
					.setNegativeButton(
							"取消",
							new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick( DialogInterface dialog,
										int which )
								{
									dismissExitDialog();
								}

							} ).create();
		}
	}

	private void dismissExitDialog()
	{
		if ( m_alert != null )
		{
			if ( m_alert.isShowing() )
			{
				m_alert.dismiss();
			}
		}
	}

	/**
	 * Returns the context held by Cocos2dxActivity rather than mcontext, typed as a plain Object.
	 */
	public static Object getInstance()
	{

		return Cocos2dxActivity.getContext();
	}

	// Called from native code; id selects the item to order
	public void withGold( int id, int idc )
	{
		// The order is posted to handler instead of being placed here, so purchase.order runs on
		// the thread that created the handler, the one constructing the activity; idc is never
		// read.
		Message msg = new Message();
		msg.what = id;
		handler.sendMessage( msg );
	}

	/**
	 * Message codes 1 to 10, except 4, each order one fixed paycode with quantity 1 and the
	 * listener created in onCreate, while codes 101 and above only show a toast. For example,
	 * withGold(3, x) posts what 3, which orders paycode 30000895127302, and IAPListener maps that
	 * paycode back to live when billing completes.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg );
			switch ( msg.what )
			{
			case 1:
			{
				try
				{
					purchase.order( LeXiaoChu.this, "30000895127303", 1, "0",
							false, mListener );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
				break;
			case 2:
			{
				try
				{
					purchase.order( LeXiaoChu.this, "30000895127304", 1, "0",
							false, mListener );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
				break;
			case 3:
			{
				try
				{
					purchase.order( LeXiaoChu.this, "30000895127302", 1, "0",
							false, mListener );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
				break;
			case 4:
				new Thread( new Runnable()
				{
					@Override
					public void run()
					{
					}
				} ).start();
				break;
			case 5:
			{
				try
				{
					purchase.order( LeXiaoChu.this, "30000895127301", 1, "0",
							false, mListener );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
				break;
			case 6:
			{
				try
				{
					purchase.order( LeXiaoChu.this, "30000895127305", 1, "0",
							false, mListener );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
				break;
			case 7:
			{
				try
				{
					purchase.order( LeXiaoChu.this, "30000895127306", 1, "0",
							false, mListener );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
				break;
			case 8:
			{
				try
				{
					purchase.order( LeXiaoChu.this, "30000895127307", 1, "0",
							false, mListener );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
				break;
			case 9:
			{
				try
				{
					purchase.order( LeXiaoChu.this, "30000895127308", 1, "0",
							false, mListener );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
				break;
			case 10:
			{
				try
				{
					purchase.order( LeXiaoChu.this, "30000895127309", 1, "0",
							false, mListener );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
				break;
			case 101:
				Toast
						.makeText(
								LeXiaoChu.this,
								"客户端计费付费短信发送成功，可以下发道具，实际以服务端为准",
								Toast.LENGTH_LONG ).show();
				break;
			// 用户取消操作
			case 102:
				Toast.makeText( LeXiaoChu.this, "用户取消操作，计费失败",
						Toast.LENGTH_LONG ).show();
				break;
			// 调用间隔太短（调用间隔为10秒）
			case 104:
				Toast.makeText( LeXiaoChu.this, "调用间隔太短（调用间隔为10秒）",
						Toast.LENGTH_LONG ).show();
				break;
			// 超过一天付费的值
			case 105:
				Toast.makeText( LeXiaoChu.this, "超过一天付费的值",
						Toast.LENGTH_LONG ).show();
				break;
			// 没有sim卡
			case 106:
				Toast.makeText( LeXiaoChu.this, "没有sim卡，请检查",
						Toast.LENGTH_LONG ).show();
				break;
			// 网络连接失败
			case 107:
				Toast.makeText( LeXiaoChu.this, "网络连接失败，请检查",
						Toast.LENGTH_LONG ).show();
				break;
			// 下载付费协议失败，网络连接失败或参数不正确
			case 108:
				Toast.makeText( LeXiaoChu.this,
						"下载付费协议失败，网络连接失败或参数不正确", Toast.LENGTH_LONG ).show();
				break;
			// 解析数据失败
			case 109:
				Toast.makeText( LeXiaoChu.this, "解析数据失败", Toast.LENGTH_LONG )
						.show();
				break;
			// 短信没有发出，用户拒绝或是安全软件拦截，下次请润许
			case 110:
				Toast.makeText( LeXiaoChu.this,
						"短信没有发出，用户拒绝或是安全软件拦截，下次请润许",
						Toast.LENGTH_LONG ).show();
				break;
			// 没有获得结果，可能是阻止了短信发送
			case 111:
				Toast.makeText( LeXiaoChu.this, "没有获得结果，可能是阻止了短信发送",
						Toast.LENGTH_LONG ).show();
				break;
			case 1091:
				Toast.makeText( LeXiaoChu.this, "没有成功解析数据计费失败，该计费点没有匹配相应的扣费通道",
						Toast.LENGTH_LONG ).show();
				break;
			case 1092:
				Toast.makeText( LeXiaoChu.this, "没有成功解析数据计费失败，该手机号码被列入黑名单",
						Toast.LENGTH_LONG ).show();
				break;
			case 1093:
				Toast.makeText( LeXiaoChu.this,
						"没有成功解析数据计费失败， 没有相应的计费点",
						Toast.LENGTH_LONG ).show();
				break;
			case 1094:
				Toast.makeText( LeXiaoChu.this, "没有成功解析数据计费失败，验签错误",
						Toast.LENGTH_LONG ).show();
				break;
			case 1095:
				Toast.makeText( LeXiaoChu.this, "没有成功解析数据计费失败，key秘钥异常",
						Toast.LENGTH_LONG ).show();
				break;
			case 1096:
				Toast.makeText( LeXiaoChu.this, "没有成功解析数据计费失败，系统资费异常",
						Toast.LENGTH_LONG ).show();
				break;
			case 1097:
				Toast.makeText( LeXiaoChu.this, "没有成功解析数据计费失败，未知错误",
						Toast.LENGTH_LONG ).show();
				break;
			default:
				break;
			}
		}
	};

	private void showExitDialog()
	{
		// Exit depends on the INT_KEY value in the SP preferences: 0, which is also the default
		// when the key is absent, hands exit to native exitfromDialog, and any other value shows
		// the confirmation dialog unless it is already showing.
		SharedPreferences pref = getSharedPreferences( "SP",
				MODE_PRIVATE );

		int opentime = pref.getInt( "INT_KEY", 0 );

		if ( opentime == 0 )
		{
			exitfromDialog();
		}
		else
		{
			if ( m_alert != null )
			{
				if ( !m_alert.isShowing() )
				{
					m_alert.show();
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The dialog is dismissed and dropped before exit so that it does not outlive the activity
		// window.
		if ( m_alert != null )
		{
			m_alert.dismiss();
			m_alert = null;
		}
		// System.exit is queued on the GL thread, so it runs after the events already queued there
		// and ends the whole process rather than only the activity.
		Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable()
		{
			@Override
			public void run()
			{
				System.exit( 0 );
			}
		} );
	}

}
