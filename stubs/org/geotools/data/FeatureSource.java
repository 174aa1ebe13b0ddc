package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.FeatureCollection;

/**
 * Stand-in for GeoTools' FeatureSource: the features of a store.
 */
public interface FeatureSource {

	FeatureCollection getFeatures() throws IOException;
}
