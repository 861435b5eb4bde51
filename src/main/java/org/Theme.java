/*
 * Holds one shared separator constant, the hash character.
 */
package org;

public class Theme {

	public static final String SEPARATOR = "#";
	
}
