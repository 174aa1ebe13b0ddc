package org.geotools.feature;

/**
 * Stand-in for GeoTools' SchemaException.
 */
public class SchemaException extends Exception {

	public SchemaException(String message) {
		super(message);
	}
}
