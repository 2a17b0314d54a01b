/*
 * Bridges a client microphone to the remote device. SetMicParams records the sample rate and
 * channel count. OpenMic and CloseMic write their response and then call the subclass hooks. Audio
 * samples are pushed through injectData. OpenMic passes the values stored by SetMicParams, so a
 * parameters command should come first; otherwise the hook receives the initial zeros.
 */
package com.huawei.cph;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.StreamSample;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class VmiMicrophone extends VmiDevice {
    /**
     * Written by SetMicParams and read by OpenMic; both start at 0.
     */
    private int channels;
    private int sampleRate;

    public static int getSampleRate(VmiMicrophone mic) {
        return mic.sampleRate;
    }

    public static int getChannels(VmiMicrophone mic) {
        return mic.channels;
    }

    public VmiMicrophone() {
        super("VmiMicrophone", 2);
    }

    @Override
    public VmiProto createProto(int command) {
        // Codes 1 to 3 map to open, close and set parameters; any other code gives null.
        switch (command) {
            case 1:
                return new OpenMic();
            case 2:
                return new CloseMic();
            case 3:
                return new SetMicParams();
            default:
                return null;
        }
    }

    public class SetMicParams extends VmiProto {
        public short channelConfig;
        public short encoding;
        public short result;
        public int sampleRate;
        public short bitDepth;

        public SetMicParams() {
        }

        @Override
        public int build(ByteBuffer buffer) {
            setSampleRate(VmiMicrophone.this, this.sampleRate);
            // Channel config 12 means two channels, and any other value counts as one.
            setChannels(VmiMicrophone.this, this.channelConfig == 12 ? 2 : 1);
            this.result = 0;
            writeTo(buffer);
            return buffer.position();
        }

        @Override
        public String describeFrame() {
            return this + "," + this.encoding + "," + this.bitDepth + "," + this.sampleRate + "," + this.channelConfig;
        }

        @Override
        public String describe() {
            return this + "," + this.result;
        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            this.command = (short) (this.command | 4096);
            // Length is 16 header bytes plus the 2-byte result.
            this.length = 18;
            super.writeTo(buffer);
            buffer.putShort(this.result);
        }

        @Override
        public void readFrom(ByteBuffer buffer) {
            super.readFrom(buffer);
            // Four shorts follow the header, in this order: encoding, bit depth, sample rate,
            // channel config.
            this.encoding = buffer.getShort();
            this.bitDepth = buffer.getShort();
            // The rate is read as an unsigned 16-bit value: 44100 arrives as the short -21436, and
            // the mask turns it back into 44100.
            this.sampleRate = buffer.getShort() & 65535;
            this.channelConfig = buffer.getShort();
        }
    }

    public class OpenMic extends VmiProto {
        public short flags;
        public short mode;

        public OpenMic() {
        }

        @Override
        public int build(ByteBuffer buffer) {
            try {
                this.flags = 0;
                this.mode = 0;
                writeTo(buffer);
                return buffer.position();
            } finally {
                // Runs after writeTo, even if writing fails, and passes the stored rate and
                // channel count.
                VmiMicrophone.this.microphoneOnOpened(VmiMicrophone.getSampleRate(VmiMicrophone.this), VmiMicrophone.getChannels(VmiMicrophone.this));
            }
        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            this.command = (short) (this.command | 4096);
            // Length is 16 header + 2 flags + 2 mode = 20.
            this.length = 20;
            super.writeTo(buffer);
            buffer.putShort(this.flags);
            buffer.putShort(this.mode);
        }

        @Override
        public String describe() {
            return this + "," + this.flags + "," + this.mode;
        }
    }

    public class CloseMic extends VmiProto {
        public short reserved;

        public CloseMic() {
        }

        @Override
        public int build(ByteBuffer buffer) {
            try {
                this.reserved = 0;
                writeTo(buffer);
                return buffer.position();
            }finally {
                // Closing is reported in finally, so the subclass hears of it even if writing the
                // response fails.
                microphoneOnClosed();
            }

        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            this.command = (short) (this.command | 4096);
            this.length = 18;
            super.writeTo(buffer);
            buffer.putShort(this.reserved);
        }

        @Override
        public String describe() {
            return this + "," + this.reserved;
        }
    }

    public static int setSampleRate(VmiMicrophone mic, int sampleRate) {
        mic.sampleRate = sampleRate;
        return sampleRate;
    }

    public static int setChannels(VmiMicrophone mic, int channels) {
        mic.channels = channels;
        return channels;
    }

    @Override
    public boolean sendFrame(StreamSample amr) {
        // Encoded and raw audio both go straight to injectData, without statistics.
        return injectData(amr.data);
    }

    @Override
    public boolean sendFrame(FrameSample fs) {
        return injectData(fs.data);
    }

    @Override
    public VmiProto createFrameData(ByteBuffer payload) {
        return new FrameData(payload);
    }

    /**
     * Header for audio payloads: kind 1, command 16, device type 2 and channel 0. The caller's
     * buffer is kept as is and consumed by writeTo.
     */
    public static class FrameData extends VmiProto {
        public final ByteBuffer payload;

        public FrameData(ByteBuffer byteBuffer) {
            this.kind = 1;
            this.command = 16;
            this.deviceType = 2;
            this.channel = 0;
            this.payload = byteBuffer;
        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            // Length is 16 plus the remaining payload bytes, and after the copy the output buffer
            // is flipped for reading.
            this.length = this.payload.remaining() + 16;
            super.writeTo(buffer);
            ((Buffer) buffer.put(this.payload)).flip();
        }
    }

    public abstract void microphoneOnClosed();

    public abstract void microphoneOnOpened(int rate, int channels);
}
