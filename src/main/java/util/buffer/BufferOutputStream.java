/*
 * Collects written bytes in a list of blocks instead of one array that is copied on each growth.
 * When the current block is full, a new block at least twice its size is appended. toByteArray
 * joins the used part of the blocks in order, and writes and reads are synchronized on the stream.
 */
package util.buffer;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class BufferOutputStream extends OutputStream {

    /**
     * Total bytes written; count minus bufferStart is the write position inside currentBuffer.
     */
    private int count;

    private final List<byte[]> buffers = new ArrayList();
    private byte[] currentBuffer;
    private int bufferIndex, bufferStart;

    private boolean expandable = true;

    private static final byte[] EMPTY_BUFFER = new byte[0];

    public BufferOutputStream() {
        this(1024);
    }

    public BufferOutputStream(int i) {
        // Zero is allowed: the first write then finds the empty block full and appends a one-byte
        // block.
        if (i < 0) {
            throw new IllegalArgumentException("Negative initial size: " + i);
        }
        synchronized (this) {
            addBlock(i);
        }
    }

    /**
     * Makes currentBuffer the next block and moves bufferStart past the old one. For example, when
     * the default 1024-byte block is full, writing byte 1025 calls addBlock(1025), which gives
     * max(2048, 1025 - 0) = 2048 and sets bufferStart to 1024.
     */
    private void addBlock(int i) {
        if (bufferIndex < buffers.size() - 1) {
            //下一个缓冲块已经分配过，直接重用
            bufferStart += currentBuffer.length;
            currentBuffer = buffers.get(++bufferIndex);
        } else {
            //没有可重用的缓冲块，需要新建
            if (currentBuffer == null) {
                bufferStart = 0;
            } else {
                //新块至少为当前块的两倍
                i = Math.max(currentBuffer.length << 1, i - bufferStart);
                bufferStart += currentBuffer.length;
            }
            bufferIndex++;
            //分配大小为i的新块
            currentBuffer = new byte[i];
            buffers.add(currentBuffer);
        }
    }

    public synchronized byte[] toByteArray() {
        int remaining = count;
        if (remaining == 0) {
            // An empty stream returns a shared zero-length array.
            return EMPTY_BUFFER;
        }
        byte newbuf[] = new byte[remaining];
        int pos = 0;
        // Every block before the current one is full, so copying min(length, remaining) from each
        // block in order rebuilds the stream, and the loop ends in the current block.
        for (byte[] buf : buffers) {
            int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newbuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        return newbuf;
    }

    @Deprecated
    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(toByteArray(), Charset.defaultCharset());
    }

    @Override
    public synchronized void write(int b) {
        int newcount = count + 1;
        int pos = count - bufferStart;
        // When the current block is full, the byte goes to index 0 of a new block.
        if (pos == currentBuffer.length) {
            addBlock(newcount);
            pos = 0;
        }
        currentBuffer[pos] = (byte) b;
        count = newcount;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // The (off + len) < 0 test catches int overflow of off + len.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        synchronized (this) {
            int newcount = count + len;
            int remaining = len;
            int inBufferPos = count - bufferStart;
            while (remaining > 0) {
                int part = Math.min(remaining, currentBuffer.length - inBufferPos);
                // off + len - remaining is the next source index to copy. For example, with 1000
                // of a 1024-byte block used and len 100, 24 bytes fill the block, addBlock(1100)
                // appends a 2048-byte block, and the remaining 76 bytes go to its start.
                System.arraycopy(b, off + len - remaining, currentBuffer, inBufferPos, part);
                remaining -= part;
                if (remaining > 0) {
                    addBlock(newcount);
                    inBufferPos = 0;
                }
            }
            count = newcount;
        }
    }

    @Override
    public void close() {
    }
}
