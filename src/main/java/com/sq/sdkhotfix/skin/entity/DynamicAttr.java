package com.sq.sdkhotfix.skin.entity;

/**
 * A view attribute bound to a resource that a skin pack can replace.
 */
public class DynamicAttr {
}
