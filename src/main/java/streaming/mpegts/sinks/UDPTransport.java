/*
 * Sends each transport stream packet as a UDP datagram of its own to one target. build() runs the
 * constructor, which resolves the target and sets up one multicast socket, so lookup and socket
 * errors surface there as IOException; every send reuses both.
 */
package streaming.mpegts.sinks;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import streaming.mpegts.MTSPacket;

/**
 * Sends each packet in a UDP datagram of its own to address:port, through the chosen interface,
 * with the chosen TTL.
 */
public class UDPTransport implements MTSSink {

	private final InetSocketAddress target;

	private final MulticastSocket socket;

	private UDPTransport(String address, int port, int soTimeout, int ttl, InetAddress inetInterfaceNetwork)
			throws IOException {
		// A name that cannot be resolved throws UnknownHostException, an IOException, out of
		// build().
		this.target = new InetSocketAddress(InetAddress.getByName(address), port);
		this.socket = new MulticastSocket();
		socket.setSoTimeout(soTimeout);
		socket.setTimeToLive(ttl);
		// Without an interface address the operating system chooses the outgoing interface.
		if (inetInterfaceNetwork != null) {
			socket.setNetworkInterface(NetworkInterface.getByInetAddress(inetInterfaceNetwork));
		}
	}

	@Override
	public void send(MTSPacket packet) throws Exception {
		// The datagram carries the whole backing array of the packet's buffer; the streaming tests
		// expect that to be Constants.MPEGTS_PACKET_SIZE bytes.
		byte[] data = packet.getBuffer().array();
		socket.send(new DatagramPacket(data, data.length, target));
	}

	public static UDPTransportBuilder builder() {
		return new UDPTransportBuilder();
	}

	/**
	 * Fields that are not set keep Java defaults: a null address and zero for port, timeout and
	 * TTL.
	 */
	public static class UDPTransportBuilder {
		private String address;
		private int port;
		private int soTimeout;
		private int ttl;
		private InetAddress inetInterfaceNetwork;

		private UDPTransportBuilder() {
		}

		public UDPTransportBuilder setAddress(String address) {
			this.address = address;
			return this;
		}

		public UDPTransportBuilder setPort(int port) {
			this.port = port;
			return this;
		}

		public UDPTransportBuilder setSoTimeout(int soTimeout) {
			this.soTimeout = soTimeout;
			return this;
		}

		public UDPTransportBuilder setTtl(int ttl) {
			this.ttl = ttl;
			return this;
		}

		public UDPTransportBuilder setInetInterfaceNetwork(InetAddress inetInterfaceNetwork) {
			this.inetInterfaceNetwork = inetInterfaceNetwork;
			return this;
		}

		public UDPTransport build() throws IOException {
			return new UDPTransport(address, port, soTimeout, ttl, inetInterfaceNetwork);
		}
	}
}
