/*
 * Holds a private list of Error objects that starts out empty.
 */
package org.ixbefen.models.error;

import java.util.ArrayList;
import java.util.List;

public class ErrorMessage {
	
	private List<Error> errors = new ArrayList<Error>();

	public ErrorMessage() {
		super();
	}
	
	
}
