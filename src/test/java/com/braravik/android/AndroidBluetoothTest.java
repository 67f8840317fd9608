/*
 * Exercises the Bluetooth wrapper the engine uses: adapter queries, device broadcasts passed on to
 * the engine, and a server socket and a client socket talking over Robolectric's shadow sockets.
 * The first test seeds the shadow adapter with a name, an address and one bonded device, then
 * reads them back through AndroidBluetoothAdapter's statics. The second accepts one connection and
 * connects one client. It then checks that each socket's bytes come out on its own shadow stream.
 */
package com.braravik.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.luckydice.imracer.EngineCalls;
import com.luckydice.imracer.GameScreen;

import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidBluetoothTest {
    /**
     * The well-known Serial Port Profile UUID, used for both the listening socket and the client
     * socket.
     */
    private static final String UUID = "00001101-0000-1000-8000-00805f9b34fb";

    @Test
    public void theEngineSeesTheAdapterItsDevicesAndTheirBroadcasts() throws Exception {
        AndroidActivity game = GameScreen.start();
        BluetoothAdapter adapter = AndroidBluetoothAdapter.sBluetoothAdapter;
        adapter.setName("Racer phone");
        shadowOf(adapter).setAddress("AA:BB:CC:DD:EE:FF");
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Set.of(paired));

        assertTrue(AndroidBluetoothAdapter.enable(true));
        assertTrue(AndroidBluetoothAdapter.isEnabled());
        assertEquals("Racer phone", AndroidBluetoothAdapter.getName());
        assertEquals("AA:BB:CC:DD:EE:FF", AndroidBluetoothAdapter.getAddress());
        assertEquals(1, AndroidBluetoothAdapter.getBondedDevicesNumber());
        assertEquals("00:11:22:33:44:55", AndroidBluetoothAdapter.getBondedDeviceByIndex(0).getAddress());
        // A device the adapter has no name for reports the text NULL as its name, not a null
        // reference.
        assertEquals("NULL", AndroidBluetoothAdapter.getRemoteDevice("66:77:88:99:AA:BB").getName());

        // The four broadcasts below are sent after init, each carrying the paired device as its
        // EXTRA_DEVICE.
        AndroidBluetoothAdapter.init();
        for (String action : new String[] {BluetoothDevice.ACTION_FOUND, BluetoothDevice.ACTION_ACL_CONNECTED,
                BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.ACTION_NAME_CHANGED}) {
            game.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, paired));
        }
        // Idling delivers the broadcasts. EngineCalls.await then matches each engine callback by
        // prefix only, because Object's default toString ends in a hash that changes from run to
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        EngineCalls.await("AndroidBluetoothAdapter.OnFoundDevice(com.braravik.android.AndroidBluetoothDevice@");
        EngineCalls.await("AndroidBluetoothAdapter.OnACLConnected(com.braravik.android.AndroidBluetoothDevice@");
        EngineCalls.await("AndroidBluetoothAdapter.OnBondStateChanged(com.braravik.android.AndroidBluetoothDevice@");
        EngineCalls.await("AndroidBluetoothAdapter.OnNameChanged(com.braravik.android.AndroidBluetoothDevice@");
        // uninit pairs with the init above.
        AndroidBluetoothAdapter.uninit();
    }

    /**
     * Reads everything the socket has written so far from its shadow output pipe and compares it
     * as UTF-8. available() sizes the buffer, so only bytes already in the pipe count.
     */
    private static void assertSent(String expected, BluetoothSocket socket) throws Exception {
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        assertEquals(expected, new String(sent, StandardCharsets.UTF_8));
    }

    @Test
    public void eachSocketSendsAndReceivesOnItsOwnConnection() throws Exception {
        GameScreen.start();
        AndroidBluetoothAdapter.enable(true);
        BluetoothDevice remote = AndroidBluetoothAdapter.sBluetoothAdapter.getRemoteDevice("00:11:22:33:44:55");

        AndroidBluetoothServerSocket server = AndroidBluetoothAdapter.createServerSocket(UUID);
        // deviceConnected queues an incoming connection from remote, so the accept below has one
        // to take within its 1000 ms timeout. serverSide is the shadow's end of that connection.
        BluetoothSocket serverSide = shadowOf(server.mBluetoothServerSocket).deviceConnected(remote);
        AndroidBluetoothSocket accepted = server.accept(1000);
        AndroidBluetoothSocket client = AndroidBluetoothAdapter.getRemoteDevice("00:11:22:33:44:55").createClientSocket(UUID);
        // The raw socket is kept so the test can read what the client wrote and check its state
        // after close.
        BluetoothSocket clientSide = client.mBluetoothSocket;
        client.connect();

        // send returns the number of bytes written: four for each four-character ASCII string.
        assertEquals(4, accepted.send("lap1".getBytes(StandardCharsets.UTF_8)));
        assertEquals(4, client.send("lap2".getBytes(StandardCharsets.UTF_8)));
        assertSent("lap1", serverSide);
        assertSent("lap2", clientSide);

        // Bytes fed into the server side's input come out of recv on the accepted socket. recv
        // returns how many it read, here all three.
        shadowOf(serverSide).getInputStreamFeeder().write(new byte[] {1, 2, 3});
        byte[] received = new byte[3];
        assertEquals(3, accepted.recv(received));
        assertArrayEquals(new byte[] {1, 2, 3}, received);

        // Closing the wrapper closes the underlying socket, so the socket no longer reports
        // connected.
        client.close();
        assertFalse(clientSide.isConnected());
    }
}
