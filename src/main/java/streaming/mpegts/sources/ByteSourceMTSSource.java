/*
 * Reads a byte source as consecutive 188-byte transport stream packets, opening the stream lazily
 * on the first read. reset closes any open stream and reopens it from the start, so the same
 * packets can be replayed, and closeInternal releases the stream. Instances come only from the
 * builder, which rejects a null byte source.
 */
package streaming.mpegts.sources;

import static streaming.mpegts.Constants.MPEGTS_PACKET_SIZE;

import com.google.common.base.Preconditions;
import com.google.common.io.ByteSource;

import java.io.InputStream;
import java.nio.ByteBuffer;

import streaming.mpegts.MTSPacket;

public class ByteSourceMTSSource extends AbstractMTSSource implements ResettableMTSSource {

    private InputStream stream;

    private ByteSource byteSource;

    private ByteSourceMTSSource(ByteSource byteSource) {
        this.byteSource = byteSource;
    }

    @Override
    public void reset() throws Exception {
        if (stream != null) {
            stream.close();
        }

        stream = byteSource.openBufferedStream();
    }

    @Override
    protected MTSPacket nextPacketInternal() throws Exception {
        if (stream == null) {
            stream = byteSource.openBufferedStream();
        }

        // A fresh array is made for each packet, so each packet wraps its own bytes.
        byte[] data = new byte[MPEGTS_PACKET_SIZE];

        // Any read that does not return exactly 188 bytes, including end of input (-1), closes the
        // stream and yields null, which ends the sequence.
        if (stream.read(data) != MPEGTS_PACKET_SIZE) {
            stream.close();

            return null;
        }

        return new MTSPacket(ByteBuffer.wrap(data));
    }

    @Override
    protected void closeInternal() throws Exception {
        if (stream != null) {
            stream.close();
        }
    }

    public static class ByteSourceMTSSourceBuilder {
        private ByteSource byteSource;

        private ByteSourceMTSSourceBuilder() {
        }

        public ByteSourceMTSSource build() {
            Preconditions.checkNotNull(byteSource);

            return new ByteSourceMTSSource(byteSource);
        }

        public ByteSourceMTSSourceBuilder setByteSource(ByteSource byteSource) {
            this.byteSource = byteSource;
            return this;
        }

    }

    public static ByteSourceMTSSourceBuilder builder() {
        return new ByteSourceMTSSourceBuilder();
    }
}
