package com.tencent.tcr.sdk.plugin.utils;

/**
 * 自定义可复用的过滤器接口
 *
 * @param <T> 待过滤的元素类型
 */
public interface Filter<T> {
    /**
     * 判断元素是否符合过滤条件
     * @param item 待判断的元素
     * @return 是否符合过滤条件
     */
    boolean accept(T item);
}
