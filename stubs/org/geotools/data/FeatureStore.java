package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.FeatureCollection;

/**
 * Stand-in for GeoTools' FeatureStore: a feature source that features can be added to.
 */
public interface FeatureStore extends FeatureSource {

	void addFeatures(FeatureCollection features) throws IOException;
}
