/*
 * Passes messages between screens in the same process. A receiver registers under a token, either
 * as a no-argument action or as a typed consumer. sendNoMsg or send then calls every matching
 * receiver synchronously on the caller's thread. Each registration keeps its recipient in the list
 * until unregister is called with that recipient.
 */
package com.fennotix.vpn.bus;

import com.fennotix.vpn.bus.command.BindingAction;
import com.fennotix.vpn.bus.command.BindingConsumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 界面之间的消息：按 token 注册，发送时同步调用同一 token 的接收者
 */
public class Messenger {
    private static final Messenger defaultInstance = new Messenger();
    private final List<Receiver> receivers = new CopyOnWriteArrayList<>();

    public static Messenger getDefault() {
        return defaultInstance;
    }

    public void register(Object recipient, Object token, BindingAction action) {
        receivers.add(new Receiver(recipient, token, null, action, null));
    }

    public <T> void register(Object recipient, Object token, Class<T> tClass, BindingConsumer<T> consumer) {
        receivers.add(new Receiver(recipient, token, tClass, null, consumer));
    }

    public void unregister(Object recipient) {
        // Recipients are compared by identity, and every registration they own is dropped.
        // Removing while looping is allowed because the copy-on-write iterator reads a snapshot.
        for (Receiver receiver : receivers) {
            if (receiver.recipient == recipient) {
                receivers.remove(receiver);
            }
        }
    }

    public void sendNoMsg(Object token) {
        for (Receiver receiver : receivers) {
            if (receiver.action != null && receiver.token.equals(token)) {
                receiver.action.call();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void send(T message, Object token) {
        for (Receiver receiver : receivers) {
            // A message reaches only consumer receivers whose registered class it is an instance
            // of. A null message matches none, since isInstance(null) is false.
            if (receiver.consumer != null && receiver.token.equals(token) && receiver.tClass.isInstance(message)) {
                ((BindingConsumer<T>) receiver.consumer).call(message);
            }
        }
    }

    private static class Receiver {
        final Object recipient;
        final Object token;
        final Class<?> tClass;
        final BindingAction action;
        final BindingConsumer<?> consumer;

        Receiver(Object recipient, Object token, Class<?> tClass, BindingAction action, BindingConsumer<?> consumer) {
            this.recipient = recipient;
            this.token = token;
            this.tClass = tClass;
            this.action = action;
            this.consumer = consumer;
        }
    }
}
