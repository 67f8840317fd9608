/*
 * Bridges the device's Bluetooth radio to native code through static methods. init registers one
 * broadcast receiver for device and adapter events; each matching broadcast wraps its
 * BluetoothDevice extra in a new AndroidBluetoothDevice and hands it to a native callback, and
 * uninit unregisters that same receiver. The other methods forward to the default adapter held in
 * sBluetoothAdapter, which is read once when the class loads, and return wrapper objects for
 * devices and server sockets. init must run before any callback can fire, and uninit must follow
 * it, because unregistering a receiver that is not registered throws IllegalArgumentException.
 */
package com.braravik.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class AndroidBluetoothAdapter 
{
	protected static final String LOG_TAG = "ege_" + AndroidBluetoothAdapter.class.getSimpleName();
	
	/**
	 * Kept in one static field and shared by init and uninit, because unregistering only works
	 * with the very instance that was registered. Every event gets a fresh wrapper, so wrappers
	 * from different callbacks for one device are distinct objects.
	 */
	private final static BroadcastReceiver sSearchReceiver = 
           new BroadcastReceiver() {
	
	        @Override
	        public void onReceive(Context context, Intent intent) {
	                String action = intent.getAction();

	                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
	                        BluetoothDevice device = intent
	                                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                        OnACLConnected(new AndroidBluetoothDevice(device));

	                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
	                        BluetoothDevice device = intent
	                                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                        OnACLDisconnected(new AndroidBluetoothDevice(device));

	                } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
	                                .equals(action)) {
	                        BluetoothDevice device = intent
	                                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                        OnACLDisconnectRequested(new AndroidBluetoothDevice(device));

	                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
	                        BluetoothDevice device = intent
	                                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                        OnBondStateChanged(new AndroidBluetoothDevice(device));

	                } else if (BluetoothDevice.ACTION_CLASS_CHANGED.equals(action)) {
	                        BluetoothDevice device = intent
	                                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                        OnClassChanged(new AndroidBluetoothDevice(device));
	                } else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
	                        BluetoothDevice device = intent
	                                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                        OnNameChanged(new AndroidBluetoothDevice(device));
	                }
	                // This test sits outside the chain above, but an action string equals at most
	                // one constant, so a broadcast still yields at most one callback.
	                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
	                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                        OnFoundDevice(new AndroidBluetoothDevice(device));
	                }
	        }
	};
	
    public static void init()
    {
    	IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        AndroidBaseActivity.getAppActivity().registerReceiver(sSearchReceiver, filter);
    }
    
    public static void uninit()
    {
    	AndroidBaseActivity.getAppActivity().unregisterReceiver(sSearchReceiver);
    }
    
	/**
	 * Null when the device has no Bluetooth; enable checks for that case and returns false.
	 */
	protected static BluetoothAdapter sBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * Logs the name of one of the four adapter states; any other value logs nothing.
	 */
	private static void printBTState(int state) {

		switch (state) {

		case BluetoothAdapter.STATE_OFF:

			Log.v(LOG_TAG, "BT State: BluetoothAdapter.STATE_OFF");

				break;

		case BluetoothAdapter.STATE_TURNING_OFF:

			Log.v(LOG_TAG, "BT State: BluetoothAdapter.STATE_TURNING_OFF");

				break;

		case BluetoothAdapter.STATE_ON:

			Log.v(LOG_TAG, "BT State: BluetoothAdapter.STATE_ON");

			break;

		case BluetoothAdapter.STATE_TURNING_ON:

			Log.v(LOG_TAG, "BT State: BluetoothAdapter.STATE_TURNING_ON");

				break;

		}

	}
	
	public static int getState() {
		return sBluetoothAdapter.getState();
	}	
	
	/**
	 * Returns true whenever an adapter exists, whatever enable or disable report, so true means
	 * the request was made, not that the radio changed state.
	 */
	public static boolean enable(boolean enabled) {

		if (sBluetoothAdapter == null) {

			// Device does not support Bluetooth

			Log.d(LOG_TAG, "BT:NULL adapter");

			return false;

		}
		if (enabled) {
			sBluetoothAdapter.enable();
			// enable works asynchronously, so the state logged right after it is often the old one
			// or STATE_TURNING_ON rather than STATE_ON.
			printBTState(sBluetoothAdapter.getState());
			Log.d(LOG_TAG, " Name : " + sBluetoothAdapter.getName()
					+ " Address : " + sBluetoothAdapter.getAddress()
					+ " Scan Mode: " + sBluetoothAdapter.getScanMode());
		}
		else
		{
			sBluetoothAdapter.disable();
		}
		return true;
	}
	
	public static boolean isEnabled() {
		return sBluetoothAdapter.isEnabled();
	}

	public static String getAddress() {
		return sBluetoothAdapter.getAddress();
	}
	
	public static String getName() {
		return sBluetoothAdapter.getName();
	}
	
	public static boolean startDiscovery() {
		return sBluetoothAdapter.startDiscovery();
	}
	
	public static boolean cancelDiscovery() {
		return sBluetoothAdapter.cancelDiscovery();
	}
	
	public static boolean isDiscovering() {
		return sBluetoothAdapter.isDiscovering();
	}
	
	/**
	 * An address the platform rejects as malformed throws from getRemoteDevice instead of reaching
	 * the null check.
	 */
	public static AndroidBluetoothDevice getRemoteDevice(String address) {
		BluetoothDevice device = sBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return null;
		}
		return new AndroidBluetoothDevice(device);
	}
	
	public static int getBondedDevicesNumber() {
		return sBluetoothAdapter.getBondedDevices().size();
	}
	
	/**
	 * Indexes run from 0 to getBondedDevicesNumber() minus one, in the iteration order of the
	 * bonded set, which each call rebuilds as a fresh array. An index out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static AndroidBluetoothDevice getBondedDeviceByIndex(int i) {
		Object[] devices = sBluetoothAdapter.getBondedDevices().toArray();
		return new AndroidBluetoothDevice((BluetoothDevice) devices[i]);
	}
	
	public static AndroidBluetoothServerSocket createServerSocket(String uuid)
	{
		try {
			// The service record name is the same string as PROTOCOL_SCHEME_RFCOMM. A malformed
			// uuid string throws IllegalArgumentException from UUID.fromString, which this catch
			// does not cover; an IOException from listening returns null.
			BluetoothServerSocket s = sBluetoothAdapter.listenUsingRfcommWithServiceRecord("btspp", UUID.fromString(uuid));
			return new AndroidBluetoothServerSocket(s);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// createBond/removeBond are not public API, so they are called via reflection
	public static boolean createBond(AndroidBluetoothDevice device) {
		try {
			// Any failure, including a missing method or a null result that fails to unbox, lands
			// in the catch and reports false.
			return (Boolean) BluetoothDevice.class.getMethod("createBond").invoke(device.getBluetoothDevice());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean removeBond(AndroidBluetoothDevice device) {
		try {
			return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device.getBluetoothDevice());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Native entry points; those the receiver calls run on the main thread, since registerReceiver
     * was given no handler.
     */
    protected static native void OnPairingRequest(AndroidBluetoothDevice device);

    protected static native void OnUUID(AndroidBluetoothDevice device);

    protected static native void OnACLConnected(AndroidBluetoothDevice device);

    protected static native void OnACLDisconnected(AndroidBluetoothDevice device);

    protected static native void OnFoundDevice(AndroidBluetoothDevice device);

    protected static native void OnNameChanged(AndroidBluetoothDevice device);
    
    protected static native void OnACLDisconnectRequested(AndroidBluetoothDevice device);
    
    protected static native void OnBondStateChanged(AndroidBluetoothDevice device);
    
    protected static native void OnClassChanged(AndroidBluetoothDevice device);

	/**
	 * Scheme names as plain strings; fields of an interface are implicitly public, static and
	 * final.
	 */
	public interface Bluetoothprotocol {

		static final String PROTOCOL_SCHEME_L2CAP = "btl2cap";
		static final String PROTOCOL_SCHEME_RFCOMM = "btspp";
		static final String PROTOCOL_SCHEME_BT_OBEX = "btgoep";
		static final String PROTOCOL_SCHEME_TCP_OBEX = "tcpobex";

	};
}
