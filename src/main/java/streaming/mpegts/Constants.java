/*
 * Shared packet size and sync marker for MPEG transport streams.
 */
package streaming.mpegts;

public class Constants {

	public static final int MPEGTS_PACKET_SIZE = 188;

	public static final byte TS_MARKER = 0x47;

}
