// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.msg.model;

/** Only paging towards older messages is asked for. */
public enum QueryDirectionEnum {
    QUERY_OLD
}
