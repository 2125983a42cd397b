/*
 * Streams small files from TsFiles to a loopback socket and checks looping, pacing by PCR,
 * stopping, and the skipping of packets with no sync byte.
 */
package streaming.mpegts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import streaming.mpegts.sources.MTSSources;

class StreamingTest {

	@TempDir
	Path dir;

	/** Streams the file in a loop to the socket, as a started task does. */
	private static StreamerTest stream(File file, DatagramSocket socket) throws Exception {
		socket.setSoTimeout(3000);
		// The socket's port is the target; reception is what shows streaming has begun.
		return new StreamerTest("127.0.0.1", socket.getLocalPort(), InetAddress.getLoopbackAddress(), "1000",
				file.getPath());
	}

	@Test
	void streamsTheFileInALoopAtItsPcrRateUntilStopped() throws Exception {
		// Five packets whose PCRs span one second.
		File file = TsFiles.write(dir.resolve("five.ts").toFile(), 5, 250);
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			StreamerTest stream = stream(file, socket);

			byte[] buffer = new byte[2048];
			DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
			long firstAt = 0;
			// Six datagrams carry indices 0 to 4 and then 0 again, showing the file restarting.
			for (int i = 0; i < 6; i++) {
				socket.receive(datagram);
				assertEquals(Constants.MPEGTS_PACKET_SIZE, datagram.getLength());
				assertEquals(i % 5, buffer[12], "packet " + i);
				if (i == 0) {
					firstAt = System.nanoTime();
				}
			}
			// Packet 4 is due 4 * 250 ms = one second after packet 0, and the looped packet 0 goes
			// out at once because its lower PCR resets the start, so a pass takes about 1000 ms;
			// 850 leaves slack.
			long passMillis = (System.nanoTime() - firstAt) / 1_000_000;
			assertTrue(passMillis >= 850, "one pass took " + passMillis + " ms");

			stream.stopStream();
			TsFiles.assertNoMoreArrive(socket);
		}
	}

	@Test
	void aLoopOverAnEmptyFileEnds() throws Exception {
		File empty = Files.createFile(dir.resolve("empty.ts")).toFile();
		// The empty file gives null, is reset, gives null again, and that null ends the loop.
		assertNull(MTSSources.loop(MTSSources.from(empty)).nextPacket());
	}

	@Test
	void packetsWithoutTheSyncByteAreNotSent() throws Exception {
		File file = TsFiles.write(dir.resolve("three.ts").toFile(), 3, 100);
		byte[] data = Files.readAllBytes(file.toPath());
		// Byte 188 is the sync byte of the second packet; zeroing it makes that packet invalid, so
		// the receiver sees index 2 straight after 0.
		data[Constants.MPEGTS_PACKET_SIZE] = 0;
		Files.write(file.toPath(), data);
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			StreamerTest stream = stream(file, socket);
			byte[] buffer = new byte[2048];
			DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
			socket.receive(datagram);
			assertEquals(0, buffer[12]);
			socket.receive(datagram);
			assertEquals(2, buffer[12]);
			stream.stopStream();
		}
	}
}
