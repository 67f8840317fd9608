/*
 * Wraps a listening RFCOMM server socket so native code can wait for one incoming connection at a
 * time.
 */
package com.braravik.android;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

public class AndroidBluetoothServerSocket 
{
	protected BluetoothServerSocket mBluetoothServerSocket;
	
	protected static final String LOG_TAG = "ege_" + AndroidBluetoothServerSocket.class.getSimpleName();
	
	public AndroidBluetoothServerSocket(BluetoothServerSocket socket) {
		this.mBluetoothServerSocket = socket;
	}
	
	/**
	 * timeout is in milliseconds; a timeout, a closed socket or any other IOException yields null.
	 */
	public AndroidBluetoothSocket accept(int timeout) {
		try {
			BluetoothSocket skt = mBluetoothServerSocket.accept(timeout);
			return new AndroidBluetoothSocket(skt);
		} catch (IOException e) {
			return null;
		}
	}
	
}
