/*
 * Request body for updateSpeedInfo, wrapping a list of per-server speed entries under the key row.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;
import java.util.List;

public class UserKcpInfoUserListRequest implements Serializable {
    public UserKcpInfoUserListRequest() {
    }

    private List<UserKcpInfoUserRequest> row;


    public UserKcpInfoUserListRequest(List<UserKcpInfoUserRequest> row) {
        // The list is stored by reference, so later changes the caller makes to it show up in the
        // request.
        this.row = row;
    }

    public List<UserKcpInfoUserRequest> getRow() {
        return row;
    }

    public void setRow(List<UserKcpInfoUserRequest> row) {
        this.row = row;
    }
}
