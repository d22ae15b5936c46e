/*
 * Sends one text as a single UDP datagram. Every call opens its own socket, sends once and closes
 * it, so calls share no state.
 */
package tb.sooryagangarajk.com.lanchat;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Puts a text on the wire as one UDP datagram to port 5546, where GetDataService listens.
 * Broadcast is allowed, for the search probe. Blocks, so callers run it off the UI thread.
 */
public class NetWorkData {
    private static final int server_port = 5546;

    public void sendDataToNetWork(String text, String ip) {
        try {
            // String.getBytes uses the platform's default charset, so the listener must decode
            // with the same one.
            byte[] message = text.getBytes();
            DatagramSocket s = new DatagramSocket();
            s.setBroadcast(true);
            s.send(new DatagramPacket(message, message.length, InetAddress.getByName(ip), server_port));
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
