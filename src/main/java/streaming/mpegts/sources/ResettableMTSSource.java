/*
 * Packet source that can rewind so its packets replay from the start.
 */
package streaming.mpegts.sources;

public interface ResettableMTSSource extends MTSSource {

	void reset() throws Exception;

}
