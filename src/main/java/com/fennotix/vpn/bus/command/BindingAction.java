/*
 * Callback with no argument, invoked by Messenger.sendNoMsg for a matching token.
 */
package com.fennotix.vpn.bus.command;

public interface BindingAction {
    void call();
}
