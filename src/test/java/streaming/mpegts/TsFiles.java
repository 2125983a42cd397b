package streaming.mpegts;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

/**
 * For the streaming tests: writes small TS files, in which packet i carries its index in byte 12
 * and a PCR of i * pcrStepMillis, and checks that a stream has gone quiet.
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

	/**
	 * Takes what was already sent, then fails if another datagram arrives within 700 ms.
	 */
	public static void assertNoMoreArrive(DatagramSocket socket) throws IOException {
		DatagramPacket datagram = new DatagramPacket(new byte[2048], 2048);
		socket.setSoTimeout(200);
		try {
			while (true) {
				socket.receive(datagram);
			}
		} catch (SocketTimeoutException e) {
			// nothing more queued
		}
		socket.setSoTimeout(700);
		assertThrows(SocketTimeoutException.class, () -> socket.receive(datagram));
	}
}
