package org.geotools.feature.simple;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Stand-in for GeoTools' SimpleFeatureTypeBuilder.
 */
public class SimpleFeatureTypeBuilder {

	/**
	 * The same type with another CRS.
	 */
	public static SimpleFeatureType retype(SimpleFeatureType type, CoordinateReferenceSystem crs) {
		return new SimpleFeatureType(type.getTypeName(), type.getTypes(), crs);
	}
}
