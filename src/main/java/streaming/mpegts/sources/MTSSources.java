package streaming.mpegts.sources;

import com.google.common.io.Files;

import java.io.File;

import streaming.mpegts.MTSPacket;

public class MTSSources {

	/**
	 * The packets of a TS file, read from its start again after each reset.
	 */
	public static ResettableMTSSource from(File file) {
		return ByteSourceMTSSource.builder().setByteSource(Files.asByteSource(file)).build();
	}

	/**
	 * Plays the source again and again: when it ends it is reset and goes on from its first
	 * packet. A source that holds no packet at all ends the loop.
	 */
	public static MTSSource loop(ResettableMTSSource source) {
		return new AbstractMTSSource() {
			@Override
			protected MTSPacket nextPacketInternal() throws Exception {
				MTSPacket packet = source.nextPacket();
				if (packet == null) {
					source.reset();
					packet = source.nextPacket();
				}
				return packet;
			}

			@Override
			protected void closeInternal() throws Exception {
				source.close();
			}
		};
	}
}
