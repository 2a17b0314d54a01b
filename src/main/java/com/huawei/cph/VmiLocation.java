/*
 * Forwards client location to the remote device. GPS and cell samples are formatted as
 * colon-separated text and sent together through injectData, but only once both parts exist. init
 * sends an enable command and deinit sends a disable command, both directly through nativeSend.
 * Enable and disable commands arriving from the remote side are parsed by the objects createProto
 * returns and reported through onEnable and onDisable.
 */
package com.huawei.cph;

import android.text.TextUtils;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

public abstract class VmiLocation extends VmiDevice {
    /**
     * Null until the first GPS sample arrives, so sendLocationInfo sends nothing before then.
     */
    private String gpsInfo;
    private int mcc = 460;
    private int mnc = 0;
    private int lac = -1;
    private int cellId = 0;
    /**
     * The default cell text built from the field defaults above is
     * ":cell_type=GSM:mcc=460:mnc=0:lac=-1:cid=0".
     */
    private String cellInfo = String.format(":cell_type=GSM:mcc=%d:mnc=%d:lac=%d:cid=%d", mcc,mnc,lac,cellId);

    public VmiLocation() {
        super("VmiLocation", 4);
    }

    public static class FrameData extends VmiProto {
        public final ByteBuffer buffer;

        public FrameData(ByteBuffer byteBuffer) {
            this.kind = 1;
            this.command = 2;
            this.deviceType = 4;
            this.channel = 0;
            // slice() gives a view that starts at the caller's current position and has its own
            // position, so writing this frame does not move the caller's buffer.
            this.buffer = byteBuffer.slice();
        }

        @Override
        public void writeTo(ByteBuffer byteBuffer) {
            // Length is the 16 header bytes plus the remaining payload; the output buffer is
            // flipped after the copy.
            this.length = this.buffer.remaining() + 16;
            super.writeTo(byteBuffer);
            ((Buffer) byteBuffer.put(this.buffer)).flip();
        }
    }

    /**
     * 1 发送定位附加信息命令
     *
     */
    private boolean sendLocationInfo() {
        // Both parts are required. The message is gpsInfo directly followed by cellInfo, for
        // example
        // "longitude=116.39741:latitude=39.90923:cell_type=GSM:mcc=460:mnc=0:lac=-1:cid=0",
        // encoded with the default charset.
        if (TextUtils.isEmpty(this.gpsInfo) || TextUtils.isEmpty(this.cellInfo)) {
            return false;
        }
        String extraInfo = this.gpsInfo + this.cellInfo;
        Log.info(this.TAG, extraInfo);
        return injectData(ByteBuffer.wrap(extraInfo.getBytes()));
    }

    /**
     * 2 不使用定位命令， 发送
     *
     */
    private boolean disableLocation() {
        // A header-only command fills the 16-byte buffer, and after the flip it is sent straight
        // through nativeSend instead of injectData.
        ByteBuffer buffer = ByteBuffer.allocateDirect(16);
        DisableLocation locationCommand = new DisableLocation();
        locationCommand.channel = 0;
        locationCommand.writeTo(buffer);
        ((Buffer) buffer).flip();
        return VmiDevice.nativeSend(this.handle, buffer);
    }

    /**
     * 3 发送使用定位命令
     *
     */
    private boolean enableLocation() {
        // Same as disableLocation, but with the enable command.
        ByteBuffer buffer = ByteBuffer.allocateDirect(16);
        EnableLocation locationCommand = new EnableLocation();
        locationCommand.channel = 0;
        locationCommand.writeTo(buffer);
        ((Buffer) buffer).flip();
        return VmiDevice.nativeSend(this.handle, buffer);
    }

    public class EnableLocation extends VmiProto {
        public short reserved;

        /**
         * The header fields are fixed here because enableLocation also creates this object
         * locally; length 16 means the command has no body.
         */
        public EnableLocation() {
            this.kind = 1;
            this.command = 0;
            this.deviceType = 4;
            this.channel = 0;
            this.length = 16;
        }

        /**
         * Returns 0 without writing anything, so this command produces no response bytes.
         */
        @Override
        public int build(ByteBuffer byteBuffer) {
            return 0;
        }

        @Override
        public void readFrom(ByteBuffer byteBuffer) {
            // Command 0 from the remote side starts location; the subclass is told after the
            // header is read.
            super.readFrom(byteBuffer);
            //服务端启动定位回调命令-Enable- reserved
            onEnable();
        }

        @Override
        public String describe() {
            return this + "," + this.reserved;
        }
    }

    public class DisableLocation extends VmiProto {
        public short reserved;

        public DisableLocation() {
            this.kind = 1;
            this.command = 1;
            this.deviceType = 4;
            this.channel = 0;
            this.length = 16;
        }

        @Override
        public int build(ByteBuffer byteBuffer) {
            return 0;
        }

        @Override
        public void readFrom(ByteBuffer byteBuffer) {
            // Command 1 from the remote side stops location, and this is reported through
            // onDisable.
            super.readFrom(byteBuffer);
            //服务端停止定位回调命令-Disable- reserved
            onDisable();
        }

        @Override
        public String describe() {
            return this + "," + this.reserved;
        }
    }

    public abstract void onEnable();

    public abstract void onDisable();

    @Override
    public VmiProto createProto(int command) {
        // Only commands 0 and 1 are known; any other code gives null.
        switch (command) {
            case 0:
                return new EnableLocation();
            case 1:
                return new DisableLocation();
        }
        return null;
    }

    @Override
    public boolean init(int clientType) {
        if (!super.init(clientType)) {
            return false;
        }
        // Sent only after the base init succeeds; the send result is ignored and init still
        // returns true.
        enableLocation();
        return true;
    }

    /**
     * 1 断开连接前，停用定位服务
     *
     */
    @Override
    public void deinit() {
        // The disable command goes out before super.deinit runs.
        disableLocation();
        super.deinit();
    }

    @Override
    public boolean sendFrame(AcsInput.SensorSample event) {
        // Sensor type 100 carries coordinates and type 101 carries cell data; any other type is
        // ignored and returns false.
        switch (event.sensorType) {
            case 100: {
                // values[1] and values[2] become longitude and latitude with five decimals, and
                // Locale.US keeps '.' as the decimal separator.
                this.gpsInfo = String.format(Locale.US, "longitude=%.5f:latitude=%.5f", new Object[]{Float.valueOf(event.values[1]), Float.valueOf(event.values[2])});
                Log.info(this.TAG, "[mGpsInfo]" + this.gpsInfo);
                return sendLocationInfo();
            }
            case 101: {
                // values[1] through values[4] are cast to int, which drops any fraction, and
                // replace mcc, mnc, lac and cell id.
                this.mcc = (int) event.values[1];
                this.mnc = (int) event.values[2];
                this.lac = (int) event.values[3];
                this.cellId = (int) event.values[4];
                this.cellInfo = String.format(":cell_type=GSM:mcc=%d:mnc=%d:lac=%d:cid=%d", new Object[]{Integer.valueOf(this.mcc), Integer.valueOf(this.mnc), Integer.valueOf(this.lac), Integer.valueOf(this.cellId)});
                Log.info(this.TAG, "[mBsInfo]" + this.cellInfo);
                return sendLocationInfo();
            }
            default:
                return false;
        }
    }

    public boolean sendCellLocation(String cellLocation) {
        // Adds a leading ':' if it is missing and prepends cell_type=GSM when no cell_type is
        // given, so "mcc=460:mnc=1" becomes ":cell_type=GSM:mcc=460:mnc=1".
        this.cellInfo = cellLocation.startsWith(":") ? cellLocation : ":" + cellLocation;
        if (!cellLocation.contains("cell_type=")) {
            this.cellInfo = ":cell_type=GSM" + this.cellInfo;
        }
        Log.info(this.TAG, "[mBsInfo-2]" + this.cellInfo);
        return sendLocationInfo();
    }

    @Override
    public VmiProto createFrameData(ByteBuffer byteBuffer) {
        return new FrameData(byteBuffer);
    }
}
