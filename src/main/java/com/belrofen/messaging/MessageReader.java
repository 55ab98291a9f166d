/*
 * A message whose text content can be set and read back.
 */
package com.belrofen.messaging;

/**
 * The message reader.
 * 
 */
public interface MessageReader extends Message {
    public void setContent(String content);

    public String getContent();
}
