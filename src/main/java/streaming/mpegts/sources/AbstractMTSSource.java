package streaming.mpegts.sources;

import streaming.mpegts.MTSPacket;

/**
 * Base of the sources: each one reads its packets in nextPacketInternal and frees what it holds in
 * closeInternal.
 */
public abstract class AbstractMTSSource implements MTSSource {

	@Override
	public MTSPacket nextPacket() throws Exception {
		return nextPacketInternal();
	}

	@Override
	public void close() throws Exception {
		closeInternal();
	}

	protected abstract MTSPacket nextPacketInternal() throws Exception;

	protected abstract void closeInternal() throws Exception;

}
