package com.belrofen.device;

/**
 * A named device element.
 * 
 * 
 */
public interface DeviceElement {
    /**
     * Set this element name.
     * 
     * @param name
     */
    void setName(String name);

    /**
     * Counterpart of setName, which assigns this element's name.
     */
    String getName();

    void onDestroy();
}
