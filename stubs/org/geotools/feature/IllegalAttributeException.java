package org.geotools.feature;

/**
 * Stand-in for GeoTools' IllegalAttributeException.
 */
public class IllegalAttributeException extends Exception {

	public IllegalAttributeException(String message) {
		super(message);
	}
}
