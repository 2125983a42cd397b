/*
 * Pull-based packet supplier: callers fetch packets one by one, then close.
 */
package streaming.mpegts.sources;

import streaming.mpegts.MTSPacket;

public interface MTSSource {

	MTSPacket nextPacket() throws Exception;

	void close() throws Exception;

}
