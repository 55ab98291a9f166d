package com.belrofen.common;

/**
 * The base of the message channels.
 */
public interface MessageBase {
}
