package org.geotools.data;

import java.util.ArrayList;
import java.util.List;

import org.geotools.feature.FeatureCollection;
import org.geotools.feature.SchemaException;
import org.geotools.feature.type.AttributeTypeImpl;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;

/**
 * Stand-in for GeoTools' DataUtilities.
 */
public class DataUtilities {

	/**
	 * Makes a feature type, without CRS, from a spec such as "geom:Point,Name:java.lang.String":
	 * name:class pairs, where a class without a package is a JTS geometry class.
	 */
	public static SimpleFeatureType createType(String typeName, String typeSpec) throws SchemaException {
		List<AttributeType> types = new ArrayList<AttributeType>();
		for (String attribute : typeSpec.split(",")) {
			String[] parts = attribute.split(":");
			String binding = parts[1].contains(".") ? parts[1] : "com.vividsolutions.jts.geom." + parts[1];
			try {
				types.add(new AttributeTypeImpl(new Name(parts[0]), Class.forName(binding)));
			} catch (ClassNotFoundException e) {
				throw new SchemaException("Unknown class " + parts[1] + " for " + parts[0]);
			}
		}
		return new SimpleFeatureType(typeName, types, null);
	}

	public static FeatureCollection collection(List<SimpleFeature> features) {
		return new FeatureCollection(features);
	}
}
