/*
 * Serializable work order with its replies; state alone has a setter, and updateData refreshes the
 * object in place.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfoResponse implements Serializable {
    private int id;
    private String title;
    private String content;
    private String time;
    private int state;
    private List<OrderReplayBean> replay;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<OrderReplayBean> getReplay() {
        return replay;
    }

    /**
     * Overwrites every field from other so existing references to this object see the new values;
     * the replay list is shared with other, not copied.
     */
    public void updateData(OrderInfoResponse other) {
        id = other.id;
        title = other.title;
        content = other.content;
        time = other.time;
        state = other.state;
        replay = other.replay;
    }
}
