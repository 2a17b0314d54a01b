package app.camera;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.nio.ByteBuffer;

/**
 * -------------------------------
 * Describe :
 * YUV 辅助工具类
 */
public class YuvUtils {

    /**
     * nv21格式转i420
     *
     * @param src    byte[] nv21数据源
     * @param dst    byte[] 转为i420后的格式
     * @param width  int 宽
     * @param height int 高
     */
    static void nv21ToI420(byte[] src, byte[] dst, int width, int height) {
        // NV21 is width*height luma bytes followed by interleaved V,U pairs, one pair per 2x2
        // block. dst must hold width*height*3/2 bytes, laid out as all Y, then all U, then all V.
        // For 4x2: 8 Y bytes, and src VUVU becomes dst UU then VV.
        int srcFrameLen = width * height;
        ByteBuffer yBuf = ByteBuffer.wrap(dst, 0, srcFrameLen);
        ByteBuffer uBuf = ByteBuffer.wrap(dst, srcFrameLen, srcFrameLen / 4);
        ByteBuffer vBuf = ByteBuffer.wrap(dst, srcFrameLen + srcFrameLen / 4, srcFrameLen / 4);
        yBuf.put(src, 0, srcFrameLen);
        // Runs to the end of src, so src must be exactly width*height*3/2 bytes or the U and V
        // wrappers overflow. Each pair holds V first, then U.
        for (int j = srcFrameLen; j < src.length; j += 2) {
            vBuf.put(src[j]);
            uBuf.put(src[j + 1]);
        }
    }


    /**
     * nv21格式转nv12
     *
     * @param src    byte[] nv21数据源
     * @param dst    byte[] 转为nv12后的格式
     * @param width  int 宽
     * @param height int 高
     */
    static void swapUvPairs(byte[] src, byte[] dst, int width, int height) {
        // Luma and length match src; only the order inside each chroma pair changes, VU to UV.
        int srcFrameLen = width * height;
        System.arraycopy(src, 0, dst, 0, srcFrameLen);
        for (int j = srcFrameLen; j < src.length; j += 2) {
            dst[j] = src[j + 1];
            dst[j + 1] = src[j];
        }
    }

    /**
     * 查找设备编码器
     *
     * @param mime String 编码器类型
     * @return MediaCodecInfo
     */
    static MediaCodecInfo findEncoder(final String mime) {
        // Returns the first encoder in list order whose type matches case-insensitively, or null
        // when none does.
        final int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) continue;
            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * 图片旋转
     *
     * @param width   图片宽
     * @param height  图片高
     * @param degree  图片需要旋转的角度
     *                只支持 0 90 180 270
     * @param oriData 原片数据
     * @param newData 旋转后的数据
     * @return int [] 0：新的宽
     * 1：新的高
     */
    static int[] rotateYuv(int width, int height, int degree, byte[] oriData, byte[] newData) {
        // For 90 and 270 the returned size is swapped, so 1280x720 comes back as 720x1280.
        int newWidth = width, newHeight = height;
        // % keeps the sign, so -90 stays -90; hence the negative cases. Any other value, such as
        // 45, falls to a plain copy with the size unchanged.
        switch (degree % 360) {
            case -270:
            case 90:
                rotate90(newData, oriData, width, height);
                newWidth = height;
                newHeight = width;
                break;
            case -180:
            case 180:
                rotate180(newData, oriData, width, height);
                break;
            case -90:
            case 270:
                rotate270(newData, oriData, width, height);
                newWidth = height;
                newHeight = width;
                break;
            default:
                System.arraycopy(oriData, 0, newData, 0, oriData.length);
                break;
        }
        return new int[]{newWidth, newHeight};
    }

    /**
     * 图片旋转180
     *
     * @param dst    目标图片
     * @param src    原图片
     * @param width  宽
     * @param height 高
     */
    static void rotate180(byte[] dst, byte[] src, int width, int height) {
        // dst receives src reversed: luma bytes last to first, then chroma pairs last to first
        // with the order inside each pair kept. count is the last chroma row index, height/2 - 1.
        int length = width * height;
        int count = (height >> 1) - 1;
        int index = 0;
        for (int k = height - 1; k >= 0; k--) {
            for (int j = width - 1; j >= 0; j--) {
                dst[index++] = src[width * k + j];
            }
        }
        for (int k = count; k >= 0; k--) {
            for (int j = width - 1; j > 0; j -= 2) {
                dst[index] = src[(length + width * k) + j - 1];
                dst[index + 1] = src[length + width * k + j];
                index += 2;
            }
        }
    }

    /**
     * 图片旋转270
     *
     * @param dst    目标图片
     * @param src    原图片
     * @param width  宽
     * @param height 高
     */
    static void rotate270(byte[] dst, byte[] src, int width, int height) {
        // Luma: source columns right to left, each read top to bottom. Chroma: pair columns right
        // to left, height/2 rows each. width must be even.
        int length = width * height;
        int count = height >> 1;
        int index = 0;
        for (int k = width - 1; k >= 0; k--) {
            for (int j = 0; j < height; j++) {
                dst[index++] = src[width * j + k];
            }
        }
        for (int k = width - 1; k > 0; k -= 2) {
            for (int j = 0; j < count; j++) {
                dst[index++] = src[length + width * j + k - 1];
                dst[index++] = src[length + width * j + k];
            }
        }
    }

    /**
     * 图片旋转90
     *
     * @param dst    目标图片
     * @param src    原图片
     * @param width  宽
     * @param height 高
     */
    static void rotate90(byte[] dst, byte[] src, int width, int height) {
        // Luma: source columns left to right, each read bottom to top; for a 2x2 source a b / c d,
        // dst luma is c a d b. Chroma follows the same order by pair columns.
        int length = width * height;
        int i = 0;
        for (int k = 0; k < width; k++) {
            for (int j = height - 1; j >= 0; j--) {
                dst[i++] = src[width * j + k];
            }
        }
        for (int k = 0; k < width; k += 2) {
            for (int j = height / 2 - 1; j >= 0; j--) {
                dst[i++] = src[length + width * j + k];
                dst[i++] = src[length + width * j + k + 1];
            }
        }
    }
}
