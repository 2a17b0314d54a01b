// Stand-in for DanmakuFlameMaster (master.flame.danmaku): one bullet comment.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public final int type;
    public CharSequence text;
    public int padding;
    public float textSize;
    public boolean isLive;
    public int textColor;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
