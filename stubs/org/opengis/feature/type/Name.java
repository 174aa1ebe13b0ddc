package org.opengis.feature.type;

/**
 * Stand-in for GeoAPI's Name: the local name of an attribute.
 */
public record Name(String localPart) {

	@Override
	public String toString() {
		return localPart;
	}
}
