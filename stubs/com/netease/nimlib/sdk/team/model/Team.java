// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/** A class rather than an interface, since the app reads teams back with Gson; fields are filled that way. */
public class Team implements Serializable {

    private String id;
    private String name;
    private String creator;
    private long createTime;
    private String extServer;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtServer() {
        return extServer;
    }
}
