package org.geotools.feature.simple;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Stand-in for GeoTools' SimpleFeatureBuilder: makes features of one type.
 */
public class SimpleFeatureBuilder {

	private final SimpleFeatureType type;

	public SimpleFeatureBuilder(SimpleFeatureType type) {
		this.type = type;
	}

	/**
	 * The values follow the type's attribute order.
	 */
	public SimpleFeature buildFeature(String id, Object[] values) {
		return new SimpleFeatureImpl(id, values.clone(), type);
	}
}
