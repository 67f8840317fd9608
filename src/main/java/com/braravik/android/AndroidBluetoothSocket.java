package com.braravik.android;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;

public class AndroidBluetoothSocket 
{
	protected BluetoothSocket mBluetoothSocket;
	
	protected static final String LOG_TAG = "ege_" + AndroidBluetoothSocket.class.getSimpleName();
	
	public AndroidBluetoothSocket(BluetoothSocket socket) {
		this.mBluetoothSocket = socket;
	}
	
	public String getRemoteDeviceAddress() {
		return mBluetoothSocket.getRemoteDevice().getAddress();
	}
	
	/**
	 * A failed connect returns without any signal and closes the socket. The failure surfaces
	 * later as -1 from send or recv.
	 */
	public void connect() {
		try {
			mBluetoothSocket.connect();
		} catch (IOException e) {
			close();
		}
	}
	
	/**
	 * Releases the connection once it has ended or is no longer wanted.
	 */
	public void close() {
		try {
			mBluetoothSocket.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * 
	 * @return number of available bytes in input stream
	 */
	public int getAvailableBytes() {
		try {
			return mBluetoothSocket.getInputStream().available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 
	 * @param buffer
	 * @return return -1 if failed else return num of byte send
	 */
	public int send(byte[] buffer) {
		try {
			mBluetoothSocket.getOutputStream().write(buffer);
			// write() either sends every byte or throws, so the full length is reported on
			// success.
			return buffer.length;
		} catch (IOException e) {
			return -1;	
		}
	}
	
	/**
	 * 
	 * 
	 * @param buffer
	 * @return return -1 if failed else return num of byte read
	 */
	public int recv(byte[] buffer) {
		// Blocks until the whole buffer is filled and never returns a partial count. End of stream
		// midway returns -1 and discards bytes already read. An empty buffer returns 0 at once.
		try {
			InputStream stream = mBluetoothSocket.getInputStream();
			int num = 0;
			while (num < buffer.length) {
				int read = stream.read(buffer, num, buffer.length - num);
				if (read < 0) {
					return -1;
				}
				num += read;
			}
			return num;
		} catch (IOException e) {
			return -1;
		}
	}
}
