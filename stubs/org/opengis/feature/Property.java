package org.opengis.feature;

/**
 * Stand-in for GeoAPI's Property: the value of one attribute of a feature.
 */
public interface Property {

	Object getValue();
}
