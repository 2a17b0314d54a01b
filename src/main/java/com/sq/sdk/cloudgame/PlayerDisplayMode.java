package com.sq.sdk.cloudgame;

/**
 * @Description 播放器显示模式
 *
 */
public enum PlayerDisplayMode {
    /**
     * 宽高自适应容器宽高，全屏拉伸
     */
    FULLSCREEN_STRETCH,
    /**
     * 根据原始比例显示
     */
    ASPECT_FIT,
    /**
     * 根据指定比例显示
     */
    SPECIFIED_ASPECT,
}
