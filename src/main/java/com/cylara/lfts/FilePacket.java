/*
 * Encodes and decodes the big-endian frames of a file transfer exchange and carries one file's
 * resume state. Each frame starts with a 2-byte command, 8-byte size, 8-byte offset and
 * length-prefixed id and path; commands 305, 306 and 307 append a length-prefixed extra text.
 * build methods write into the packet's own buffer from position 0 and leave it unflipped, and
 * read methods consume a received buffer from its current position. key() and parseFrom() turn
 * size, offset, path and extra into one Base64 string and back.
 */
package com.cylara.lfts;

import android.text.TextUtils;

import com.cylara.utils.CryptoUtils;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FilePacket {
    public final byte[] backing;
    public final ByteBuffer buffer;

    public int cmd;
    public long fileSize;
    public long offset; // 文件偏移
    public String fileId;
    public String filePath;
    public String extra;

    public byte[] fileIdBytes;
    public byte[] filePathBytes;
    public byte[] extraBytes;

    public FilePacket(File file, String extra) {
        // The 49152-byte array must hold a whole frame; FileSender reads file bytes straight into
        // it after the header.
        this(null, new byte[49152]);
        filePathBytes = (filePath = file.getAbsolutePath()).getBytes();
        fileId = makeId(filePath, fileSize = file.length());
        fileIdBytes = fileId.getBytes();
        if (!TextUtils.isEmpty(this.extra = extra)) {
            extraBytes = this.extra.getBytes();
        }
    }

    public FilePacket(FilePacket packet) {
        // Copies resume fields but not cmd, shares the byte arrays, and gets its own new
        // 49152-byte buffer.
        this(null, new byte[49152]);
        fileId = packet.fileId;
        filePath = packet.filePath;
        extra = packet.extra;
        fileIdBytes = packet.fileIdBytes;
        filePathBytes = packet.filePathBytes;
        extraBytes = packet.extraBytes;
        offset = packet.offset;
        fileSize = packet.fileSize;
    }

    public FilePacket(ByteBuffer data, byte[] backing) {
        // A given ByteBuffer wins and leaves backing null; with both null there is no buffer,
        // enough for key() and parseFrom() use.
        if (data != null || backing == null) {
            this.backing = null;
            buffer = data;
        } else {
            this.backing = backing;
            buffer = ByteBuffer.wrap(backing);
        }
        if (buffer != null) {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
    }

    private ByteBuffer readHeader() {
        cmd = buffer.getShort();
        fileSize = buffer.getLong();
        offset = buffer.getLong();

        fileIdBytes = readBytes(readLength());
        fileId = new String(fileIdBytes);

        filePathBytes = readBytes(readLength());
        filePath = new String(filePathBytes);
        return buffer;
    }

    private int readLength() {
        // Lengths are unsigned 16-bit: the mask turns a short of -1 into 65535, so the range is
        // 0..65535.
        return buffer.getShort() & 0xFFFF;
    }

    private byte[] readBytes(int length) {
        // Checking first means a corrupt length such as 65535 with 10 bytes left throws before any
        // large array is allocated.
        if (length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    public ByteBuffer readPacket() {
        readHeader();
        // For 303 the returned buffer stays at the first file data byte; for commands other than
        // 305, 306 and 307 it stays at the header's end.
        switch (cmd) {
            case 305: // 结束请求及其应答带附加信息
            case 306:
                readReason();
                break;
            case 307: // 消息带附加数据
                readData();
                break;
            default:
                break;
        }
        return buffer;
    }

    public ByteBuffer readData() {
        int extraLen;
        if ((extraLen = readLength()) > 0) {
            extraBytes = readBytes(extraLen);
            extra = new String(extraBytes);
        }
        return buffer;
    }

    public ByteBuffer readReason() {
        int reasonLen;
        if ((reasonLen = readLength()) > 0) {
            extraBytes = readBytes(reasonLen);
            extra = new String(extraBytes);
        }
        return buffer;
    }

    private ByteBuffer writeHeader(short cmd) {
        // clear() resets position to 0, overwriting any earlier frame, so callers must flip()
        // before sending.
        buffer.clear();
        buffer.putShort(cmd);

        buffer.putLong(fileSize);
        buffer.putLong(offset);
        buffer.putShort((short) fileIdBytes.length);
        buffer.put(fileIdBytes);
        buffer.putShort((short) filePathBytes.length);
        buffer.put(filePathBytes);
        return buffer;
    }

    public ByteBuffer buildData() {
        return writeHeader((short) 303);
    }

    private ByteBuffer writeWithPayload(short cmd) {
        writeHeader(cmd);
        // A null extra is still written as length 0, so the reader always finds a length field.
        if (extraBytes != null) {
            buffer.putShort((short) extraBytes.length);
            buffer.put(extraBytes);
        } else {
            buffer.putShort((short) 0);
        }
        return buffer;
    }

    public ByteBuffer buildKnock() {
        return writeHeader((short) 301);
    }

    public ByteBuffer buildKnockAck() {
        return writeHeader((short) 302);
    }

    public ByteBuffer buildDataAck() {
        return writeHeader((short) 304);
    }

    public ByteBuffer buildEof() {
        return writeWithPayload((short) 305);
    }

    public ByteBuffer buildEofAck() {
        return writeWithPayload((short) 306);
    }

    public ByteBuffer buildMessage() {
        writeHeader((short) 307);
        buffer.putShort((short) extraBytes.length);
        buffer.put(extraBytes);
        return buffer;
    }

    @Override
    public String toString() {
        return fileId + "," + filePath + "," + fileSize + "," + offset;
    }

    public static String makeId(String filePath, long fileSize) {
        return CryptoUtils.base64Encode((filePath + ";" + fileSize).getBytes());
    }

    /**
     * The record parseFrom() reads back: the encoded size;offset;path;extra of this resume point.
     */
    public String key() {
        StringBuilder builder = new StringBuilder();
        // For size 100, offset 40, path /a.txt and no extra, the text encoded is "100;40;/a.txt;".
        builder.append(fileSize).append(";").append(offset).append(";").append(filePath)
                .append(";").append(extra != null ? extra : "");
        return CryptoUtils.base64Encode(builder.toString().getBytes());
    }

    /**
     * Takes a key() string and sets only size, offset, path and extra, not fileId or the byte
     * arrays.
     */
    public boolean parseFrom(String fileId) {
        byte[] src = CryptoUtils.base64Decode(fileId);
        if (src != null) {
            // The -1 limit keeps the trailing empty field, so that example gives four fields with
            // extra ""; non-numeric numbers throw NumberFormatException.
            String[] fields = new String(src).split(";", -1);
            if (fields != null && fields.length >= 4) {
                fileSize = Long.parseLong(fields[0]);
                offset = Long.parseLong(fields[1]);
                filePath = fields[2];
                extra = fields[3];
                return true;
            }
        }
        return false;
    }
}
