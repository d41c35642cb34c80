/*
 * Callback taking one value, invoked by Messenger.send with the message object.
 */
package com.fennotix.vpn.bus.command;

public interface BindingConsumer<T> {
    void call(T t);
}
