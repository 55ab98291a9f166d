package com.belrofen.messaging;

/**
 * The <code>Message</code> sink.
 * 
 */
public interface MessageSink extends Message {

}
