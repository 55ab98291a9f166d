/*
 * Serializable class whose only state is an enabled flag defaulting to true.
 */
package org.ixbefen.providers;

import java.io.Serializable;

public class Provider implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean enabled = true;

	public Provider() {

	}
}
