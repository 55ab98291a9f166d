package com.belrofen.messaging;

import com.belrofen.common.MessageBase;

import java.io.InterruptedIOException;

/**
 * A channel that messages are allocated from and sent through.
 * 
 */
public interface MessageChannel extends MessageBase {
    /**
     * Type names accepted by allocateMessage. Pass one of these constants rather than a
     * differently spelled literal.
     */
    String TEXT_MESSAGE = "text";
    String BINARY_MESSAGE = "binary";
    String MULTIPART_MESSAGE = "multipart";

    /**
     * Returns a message of the given type.
     * 
     * @param type
     *            One of the message type constants.
     */
    public Message allocateMessage(String type);

    /**
     * Send the message which was allocated by
     * {@link MessageChannel#allocateMessage(String)}.
     * 
     * @param msg
     * @throws InterruptedIOException
     *             If sending is interrupted.
     */
    public void send(Message msg) throws InterruptedIOException;

}
