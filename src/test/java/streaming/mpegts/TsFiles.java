package streaming.mpegts;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes small TS files for the tests: packet i carries its index in byte 12 and a PCR of
 * i * pcrStepMillis.
 */
public class TsFiles {

	public static File write(File file, int packets, long pcrStepMillis) throws IOException {
		byte[] data = new byte[packets * Constants.MPEGTS_PACKET_SIZE];
		for (int i = 0; i < packets; i++) {
			int at = i * Constants.MPEGTS_PACKET_SIZE;
			long pcr = i * pcrStepMillis * 27_000L;
			long base = pcr / 300;
			long extension = pcr % 300;
			data[at] = Constants.TS_MARKER;
			data[at + 1] = 0x01;
			data[at + 3] = 0x30;
			data[at + 4] = (byte) 183;
			data[at + 5] = 0x10;
			data[at + 6] = (byte) (base >> 25);
			data[at + 7] = (byte) (base >> 17);
			data[at + 8] = (byte) (base >> 9);
			data[at + 9] = (byte) (base >> 1);
			data[at + 10] = (byte) (((base & 1) << 7) | 0x7e | (extension >> 8));
			data[at + 11] = (byte) extension;
			data[at + 12] = (byte) i;
		}
		Files.write(file.toPath(), data);
		return file;
	}
}
