package com.belrofen.messaging;

/**
 * A message with an address.
 */
public interface Message {
    void setAddress(String address);

    String getAddress();
}
