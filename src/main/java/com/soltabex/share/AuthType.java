/*
 * Ordinals double as share channel numbers and index ShareController's CHANNEL_NAMES, so the order
 * matters.
 */
package com.soltabex.share;

public enum AuthType {
    TYPE_QQ,
    TYPE_QQ_ZONE,
    TYPE_SINA_WEIBO,
    TYPE_WEIXIN,
    TYPE_WEIXIN_CIRCLE
}
