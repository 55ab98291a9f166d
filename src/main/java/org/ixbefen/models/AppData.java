/*
 * Model subclass whose only state is an initially empty private String-to-String map.
 */
package org.ixbefen.models;

import java.util.HashMap;

public class AppData extends Model {

	private HashMap<String, String> params = new HashMap<String, String>();

}
