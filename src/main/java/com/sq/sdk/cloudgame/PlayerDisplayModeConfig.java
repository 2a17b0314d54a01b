/*
 * Immutable display-mode settings for a player, built through the nested Builder. Builder fields
 * start as portrait orientation, false, zero and null. build passes the builder to the private
 * constructor, which copies each value into a final field and uses 16:9 when no aspect type was
 * given. Later builder changes do not alter a config that is already built.
 */
package com.sq.sdk.cloudgame;

import android.content.pm.ActivityInfo;

/**
 * @Description 播放器显示模式配置
 *
 */
public final class PlayerDisplayModeConfig {
    /**
     * 明确需要指定显示模式的userPhoneId
     */
    private final String userPhoneId;
    /**
     * 是否开启导航栏
     */
    private final boolean openNavBar;
    /**
     * 设置方向，默认：ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
     */
    private final int orientation;

    /**
     * 导航栏高度，默认：0
     */
    private final int navBarHeight;

    /**
     * 容器宽度
     */
    private final int containerWidth;
    /**
     * 容器高度
     */
    private final int containerHeight;

    /**
     * 区域比例
     *
     * @see PlayerDisplayMode#SPECIFIED_ASPECT
     */
    private final FrameAspectType aspectType;

    private PlayerDisplayModeConfig(Builder builder) {
        userPhoneId = builder.userPhoneId;
        openNavBar = builder.openNavBar;
        orientation = builder.orientation;
        navBarHeight = builder.navBarHeight;
        containerWidth = builder.containerWidth;
        containerHeight = builder.containerHeight;
        // A null aspect type becomes FRAME_ASPECT_16_9, whether aspectType was never called or was
        // called with null, so getAspectType never returns null.
        aspectType = builder.aspectType != null ? builder.aspectType : FrameAspectType.FRAME_ASPECT_16_9;
    }

    public static Builder builder() {
        return new Builder();
    }

    public FrameAspectType getAspectType() {
        return aspectType;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getUserPhoneId() {
        return userPhoneId;
    }

    public boolean isOpenNavBar() {
        return openNavBar;
    }

    public static final class Builder {
        private String userPhoneId;
        private boolean openNavBar;
        /**
         * This is the only non-zero default; the other ints stay 0 and openNavBar stays false
         * until set.
         */
        private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        private int navBarHeight;
        private int containerWidth;
        private int containerHeight;
        private FrameAspectType aspectType;

        /**
         * 构造区域帧比例，默认为：{@link FrameAspectType#FRAME_ASPECT_16_9}
         * @param aspectType 区域比例类型
         */
        public Builder aspectType(FrameAspectType aspectType) {
            this.aspectType = aspectType;
            return this;
        }

        /**
         * build can be called more than once, and each call makes a new config from the builder's
         * current values. For example, build, then navBarHeight(48), then build gives two configs
         * with heights 0 and 48.
         */
        public PlayerDisplayModeConfig build() {
            return new PlayerDisplayModeConfig(this);
        }

        /**
         * 构造容器宽高，默认为0
         */
        public Builder containerSize(int containerWidth, int containerHeight) {
            // Both values are stored as given, with no range check, so zero or negative sizes pass
            // through.
            this.containerWidth = containerWidth;
            this.containerHeight = containerHeight;
            return this;
        }

        /**
         * 构造导航栏高度，默认为0
         */
        public Builder navBarHeight(int navBarHeight) {
            this.navBarHeight = navBarHeight;
            return this;
        }

        /**
         * 构造是否开启导航栏，默认false
         */
        public Builder openNavBar(boolean openNavBar) {
            this.openNavBar = openNavBar;
            return this;
        }

        /**
         * 构造方向，默认：ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
         */
        public Builder orientation(int orientation) {
            // Any int is accepted; it is not checked against the ActivityInfo orientation
            // constants.
            this.orientation = orientation;
            return this;
        }

        /**
         * 构造明确需要指定显示模式的userPhoneId
         */
        public Builder userPhoneId(String userPhoneId) {
            this.userPhoneId = userPhoneId;
            return this;
        }
    }

}
