package streaming.mpegts;

import java.util.concurrent.TimeUnit;

import streaming.mpegts.sinks.MTSSink;
import streaming.mpegts.sources.MTSSource;

/**
 * Moves packets from a source to a sink on a thread of its own, at the stream's own rate: a
 * packet carrying a PCR leaves at its PCR time counted from the first one, and a PCR that goes
 * back, as when a looped file starts again, becomes the new start.
 */
public class Streamer {

	private static final long PCR_TICKS_PER_SECOND = 27_000_000L;

	private final MTSSource source;

	private final MTSSink sink;

	private Thread thread;

	private Streamer(MTSSource source, MTSSink sink) {
		this.source = source;
		this.sink = sink;
	}

	/**
	 * Returns at once; the packets flow until the source ends or stop() is called.
	 */
	public synchronized void stream() {
		thread = new Thread(this::run, "Streamer");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Ends the thread and closes the source; no packet is sent once it returns.
	 */
	public void stop() {
		Thread running;
		synchronized (this) {
			running = thread;
		}
		if (running != null) {
			running.interrupt();
			try {
				running.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void run() {
		long startPcr = -1;
		long startNanos = 0;
		long lastPcr = -1;
		try {
			MTSPacket packet;
			while (!Thread.currentThread().isInterrupted() && (packet = source.nextPacket()) != null) {
				if (!packet.isValid()) {
					continue;
				}
				if (packet.isContainsPcr()) {
					long pcr = packet.getPcr();
					if (startPcr < 0 || pcr < lastPcr) {
						startPcr = pcr;
						startNanos = System.nanoTime();
					} else {
						long due = startNanos + (pcr - startPcr) * 1_000_000_000L / PCR_TICKS_PER_SECOND;
						TimeUnit.NANOSECONDS.sleep(due - System.nanoTime());
					}
					lastPcr = pcr;
				}
				sink.send(packet);
			}
		} catch (InterruptedException e) {
			// stop() was called
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				source.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static StreamerBuilder builder() {
		return new StreamerBuilder();
	}

	public static class StreamerBuilder {
		private MTSSource source;
		private MTSSink sink;

		private StreamerBuilder() {
		}

		public StreamerBuilder setSource(MTSSource source) {
			this.source = source;
			return this;
		}

		public StreamerBuilder setSink(MTSSink sink) {
			this.sink = sink;
			return this;
		}

		public Streamer build() {
			return new Streamer(source, sink);
		}
	}
}
