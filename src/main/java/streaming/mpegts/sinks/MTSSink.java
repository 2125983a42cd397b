/*
 * Destination contract: each call delivers one transport stream packet onward.
 */
package streaming.mpegts.sinks;

import streaming.mpegts.MTSPacket;

public interface MTSSink {
    
    void send(MTSPacket packet) throws Exception;
    
}
