/*
 * Starts streaming a transport stream file over UDP as soon as it is constructed, looping the file
 * without end, and stopStream halts it.
 */
package streaming.mpegts;

import java.io.File;
import java.net.InetAddress;

import streaming.mpegts.sinks.MTSSink;
import streaming.mpegts.sinks.UDPTransport;
import streaming.mpegts.sources.MTSSource;
import streaming.mpegts.sources.MTSSources;
import streaming.mpegts.sources.ResettableMTSSource;

public class StreamerTest {

	private Streamer streamer;

	public StreamerTest(String address, int port, InetAddress inetInterface,
			String bandWidth, String media) throws Exception {

		// A TTL of 1 keeps multicast datagrams on the local subnet, and the socket timeout is 5000
		// ms.
		MTSSink transport = UDPTransport.builder().setAddress(address)
				.setPort(port).setSoTimeout(5000).setTtl(1)
				.setInetInterfaceNetwork(inetInterface).build();

		ResettableMTSSource ts = MTSSources.from(new File(media));
		// Looping takes the resettable file source, which can be rewound to replay from the first
		// packet.
		MTSSource loop = MTSSources.loop(ts);

		this.streamer = Streamer.builder().setSource(loop).setSink(transport)
				.build();

		streamer.stream();
	}

	public void stopStream() {
		if (this.streamer != null) {
			this.streamer.stop();
		}

	}

}
