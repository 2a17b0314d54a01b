/*
 * A fixed-size byte ring buffer in which a writer and a reader each reserve a region, copy bytes
 * through it, and then commit to move end or start. Each reservation is a Pointer with a first
 * span and an optional second span that restarts at index 0, so wrapped data is handled in place.
 * The expected order is reserveWrite, write, commitWrite on one side and reserveRead, read,
 * commitRead on the other. Separate reservation fields let both sides be pending at the same time.
 */
package com.cylara.acsdk.tools;

import java.nio.ByteBuffer;

public class RingBuffer
{
    
    /**
     * One reserved region: a first span at offset and a second span at wrapOffset, which is unused
     * while wrapLength is zero.
     */
    public static class Pointer
    {
        
        public int offset;
        public int length;
        
        public int wrapOffset;
        public int wrapLength;
        
        public int totalLength()
        {
            return this.length + wrapLength;
        }
        
        /**
         * Trims the region down to a multiple of alignment, cutting the wrap span first; alignment
         * must be a power of two for the mask to work. Example: length 5, wrapLength 6 and
         * alignment 4 give a total of 11, rounded down to 8, so wrapLength becomes 3 and 8 is
         * returned.
         */
        public int align(int alignment)
        {
            int len = this.totalLength();
            // round the total length down to a multiple of alignment
            len = len & ~(alignment - 1);
            if(len <= this.length)
            {
                this.length = len;
                wrapLength = 0;
            }
            else
            {
                len -= this.length;
                if(len <= wrapLength)
                {
                    wrapLength = len;
                }
            }
            return this.length + wrapLength;
        }
        
        @Override
        public String toString()
        {
            return "ptr1(" + offset + "," + length + "), ptr2(" + wrapOffset + "," + wrapLength + ")";
        }
        
        public Pointer(byte[] buffer){}
    }
    
    
    /**
     * Live bytes sit after start, up to and including end, modulo the array length; each side
     * begins one slot past its own index.
     */
    private final byte[] buffer;
    // buffer is empty when start == end.
    // it means buffer can only hold size - 1
    private int start, end;
    // if read/write is in progress, reserved is set, -1 if not.
    // this allows read / write operation to occur simultaneously.
    private int reservedWrite, reservedRead;
    
    public RingBuffer(int size)
    {
        buffer = new byte[size];
        reset();
    }
    
    public int capacity()
    {
        return buffer.length - 1;
    }
    
    public void reset()
    {
        end = start = 0;
        reservedWrite = reservedRead = -1;
    }
    
    /**
     * Free slots run from end + 1 to just before start, and null is returned when the buffer is
     * full. Example: size 8, start 3 and end 5 give offset 6 with length 2, plus wrap 0 with
     * length 3, which is five free slots because 4 and 5 hold data.
     */
    public Pointer reserveWrite()
    {
        int r = start;
        // The reservation is keyed by the first writable offset, which commitWrite compares
        // against the pointer.
        reservedWrite = (end + 1) % buffer.length;
        int w = reservedWrite;
        if(w == r) // already full
        {
            reservedWrite = -1;
            return null;
        }
        Pointer p = new Pointer(buffer);
        if(w > r)
        {
            p.offset = w;
            p.length = buffer.length - w;
            if(r > 0)
            {
                p.wrapOffset = 0;
                p.wrapLength = r;
            }
        }
        else // w < r
        {
            p.offset = w;
            p.length = r - w;
        }
        return p;
    }
    
    /**
     * Unread slots run from start + 1 through end, and null is returned when the buffer is empty.
     * Example: size 8, start 6 and end 1 give offset 7 with length 1, plus wrap 0 with length 2.
     */
    public Pointer reserveRead()
    {
        int w = end;
        if(start == w) // empty
        {
            reservedRead = -1;
            return null;
        }
        Pointer p = new Pointer(buffer);
        int r = (start + 1) % buffer.length;
        reservedRead = r;
        if(r > w)
        {
            p.offset = r;
            p.length = buffer.length - r;
            p.wrapOffset = 0;
            p.wrapLength = w + 1;
        }
        else
        {
            p.offset = r;
            p.length = w - r + 1;
        }
        return p;
    }
    
    /**
     * Copies up to length bytes, the first span before the wrap span, then trims the pointer to
     * what was copied so that commitRead consumes only those bytes.
     */
    public int read(final Pointer p, final byte[] dst, int offset, int length)
    {
        int len = p.length;
        if(length <= len)
        {
            System.arraycopy(buffer, p.offset, dst, offset, length);
            p.length = length;
            p.wrapLength = 0;
        }
        else
        {
            System.arraycopy(buffer, p.offset, dst, offset, len);
            len = p.length;
            offset += len;
            length -= len;
            int wrap = p.wrapLength;
            if(wrap > 0)
            {
                int wl = Math.min(length, wrap);
                System.arraycopy(buffer, p.wrapOffset, dst, offset, wl);
                p.wrapLength = wl;
                length = len + wl;
            }
            else
            {
                length = len;
            }
        }
        return length;
    }
    
    /**
     * Moves end past both spans and releases the reservation. It returns -1 with no change if the
     * pointer does not match the reservation or its first span runs past the array end. Example:
     * size 8, end 5, length 2 and wrap 2 give (5+2)%8 = 7, then (7+2)%8 = 1.
     */
    public int commitWrite(final Pointer p)
    {
        if(p.offset != reservedWrite || p.wrapLength > 0 && p.wrapOffset != 0)
        {
            return -1;
        }
        int count = p.length;
        if(count <= 0)
        {
            reservedWrite = -1;
            return 0;
        }
        int space = buffer.length - reservedWrite;
        if(count > space)
        {
            return -1;
        }
        int e = (end + count) % buffer.length;
        if (p.wrapOffset == 0 && p.wrapLength> 0)
            e = (e + p.wrapLength) % buffer.length;
        
        end = e;
        reservedWrite = -1;
        return 0;
    }
    
    /**
     * Works like commitWrite but moves start. Call read first, because start advances past every
     * byte the pointer still covers.
     */
    public int commitRead(final Pointer p)
    {
        if(p.offset != reservedRead || p.wrapLength > 0 && p.wrapOffset != 0)
        {
            return -1;
        }
        int count = p.length;
        if(count <= 0)
        {
            reservedRead = -1;
            return 0;
        }
        int space = buffer.length - reservedRead;
        if(count > space)
        {
            return -1;
        }
        int s = (start + count) % buffer.length;
        if (p.wrapLength > 0)
            s = (s + p.wrapLength) % buffer.length;
        
        start = s;
        reservedRead = -1;
        return 0;
    }
    
    /**
     * Copies the remaining bytes of data into the spans, advancing its position; bytes that do not
     * fit stay in data. The pointer is trimmed to the count that is returned, ready for
     * commitWrite.
     */
    public int write(final Pointer ptr, final ByteBuffer data)
    {
        int length = data.remaining();
        int len = ptr.length;
        if(len >= length)
        {
            data.get(buffer, ptr.offset, length);
            ptr.length = length;
            ptr.wrapLength = 0;
        }
        else
        {
            data.get(buffer, ptr.offset, len);
            len = ptr.length;
            int remaining = length - len;
            if(ptr.wrapLength > 0)
            {
                int wl = Math.min(remaining, ptr.wrapLength);
                data.get(buffer, ptr.wrapOffset, wl);
                ptr.wrapLength = wl;
                length = len + wl;
            }
            else
            {
                length = len;
            }
        }
        return length;
    }
}
