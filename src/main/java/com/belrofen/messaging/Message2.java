package com.belrofen.messaging;

/**
 * A message with an address.
 */
public interface Message2 {
    void setAddress(String address);

    String getAddress();
}
