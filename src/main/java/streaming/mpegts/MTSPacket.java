package streaming.mpegts;

import java.nio.ByteBuffer;

/**
 * One transport stream packet of Constants.MPEGTS_PACKET_SIZE bytes, with the PCR of its
 * adaptation field when it carries one.
 */
public class MTSPacket {

	private final ByteBuffer buffer;

	private final boolean valid;

	private final boolean containsPcr;

	/**
	 * Program clock reference in 27 MHz ticks: base * 300 + extension.
	 */
	private final long pcr;

	public MTSPacket(ByteBuffer buffer) {
		this.buffer = buffer;
		this.valid = buffer.get(0) == Constants.TS_MARKER;
		// adaptation_field_control 2 or 3: an adaptation field follows the 4-byte header; its
		// length byte, then its flags, with PCR_flag 0x10 announcing the 6 PCR bytes.
		boolean hasAdaptationField = (buffer.get(3) & 0x20) != 0;
		this.containsPcr = valid && hasAdaptationField && (buffer.get(4) & 0xff) >= 7 && (buffer.get(5) & 0x10) != 0;
		if (containsPcr) {
			long base = ((buffer.get(6) & 0xffL) << 25) | ((buffer.get(7) & 0xffL) << 17)
					| ((buffer.get(8) & 0xffL) << 9) | ((buffer.get(9) & 0xffL) << 1) | ((buffer.get(10) & 0x80L) >> 7);
			long extension = ((buffer.get(10) & 0x01L) << 8) | (buffer.get(11) & 0xffL);
			this.pcr = base * 300 + extension;
		} else {
			this.pcr = -1;
		}
	}

	public ByteBuffer getBuffer() {
		return buffer;
	}

	/**
	 * Whether the packet starts with the sync byte Constants.TS_MARKER.
	 */
	public boolean isValid() {
		return valid;
	}

	public boolean isContainsPcr() {
		return containsPcr;
	}

	public long getPcr() {
		return pcr;
	}
}
