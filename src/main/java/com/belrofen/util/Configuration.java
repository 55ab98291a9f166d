package com.belrofen.util;

import android.util.Log;

import java.util.HashMap;

/**
 * The configuration.
 * 
 * 
 */
public final class Configuration {
    private HashMap<String, String> values = new HashMap<String, String>();

    /**
     * Create a group of attributes, the default value is separated by
     * ','.Example: attr1:value,attr2:value
     * 
     * @param config
     *            The configuration.
     */
    public Configuration(String config) {
        if (config != null && config.length() > 0) {
            // Entries are split on ',', so a value can never contain a comma. Only the first ':'
            // in an entry separates key from value, so "a:1:2" gives key "a" and value "1:2". Keys
            // are trimmed and values are not. A repeated key keeps its last value.
            String[] defaultValues = config.split(",");

            for (int i = 0; i < defaultValues.length; i++) {
                int index = defaultValues[i].indexOf(":");
                if (index != -1) {
                    String key = defaultValues[i].substring(0, index).trim();
                    String value = defaultValues[i].substring(index + 1);

                    values.put(key, value);
                } else {
                    // An entry without ':' is skipped after this warning.
                    Log.w("Configuration", "Unkown args for configuration."
                            + defaultValues[i]);
                }
            }
        }
    }

    /**
     * Return the value of one attribute.
     * 
     * @param key
     */
    public final String getValue(String key) {
        // Returns null for a key that was never given.
        return this.values.get(key);
    }
}
