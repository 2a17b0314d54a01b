// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the source of preset comments.
package master.flame.danmaku.danmaku.parser;

public class BaseDanmakuParser {
}
