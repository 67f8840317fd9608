/*
 * Wraps one BluetoothDevice for native callers, substituting fixed strings for a null name or
 * address and opening RFCOMM client sockets.
 */
package com.braravik.android;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class AndroidBluetoothDevice 
{
    protected BluetoothDevice mBluetoothDevice;
    
	protected static final String LOG_TAG = "ege_" + AndroidBluetoothDevice.class.getSimpleName();
    
    public AndroidBluetoothDevice(BluetoothDevice device)
    {
        this.mBluetoothDevice = device;
    }
    
    public BluetoothDevice getBluetoothDevice()
    {
    	return mBluetoothDevice;
    }
	
	public int getBondState() {
		return mBluetoothDevice.getBondState();
	}
	
	/**
	 * A device whose name is not yet known reports "NULL" instead of null.
	 */
	public String getName() {
		String s = mBluetoothDevice.getName();
		if (s == null) {
			return "NULL";
		}
		return s;
	}

	public String getAddress() {
		String s = mBluetoothDevice.getAddress();
		if (s == null) {
			return "NA";
		}
		return s;
	}
	
	public int getType() {
		return 0;
	}
	
	/**
	 * Discovery is cancelled first because an ongoing inquiry slows connecting; the returned
	 * socket is not yet connected, and a malformed uuid throws from UUID.fromString.
	 */
	public AndroidBluetoothSocket createClientSocket(String uuid) {
		try {
			AndroidBluetoothAdapter.cancelDiscovery();
			BluetoothSocket s = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
			return new AndroidBluetoothSocket(s);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
