package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Receiver of byte data handed over in buffers.
 */
public abstract class BufferWriter {

    /**
     * Writes the given buffer.
     */
    public abstract void writeBuffer(ByteBuffer buffer) throws IOException;

    /**
     * Writes a section of the given array.
     */
    public abstract void writeChunk(int off, int len, byte[] buffer) throws IOException;

}
