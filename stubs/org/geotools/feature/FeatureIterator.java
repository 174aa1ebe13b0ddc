package org.geotools.feature;

import java.util.Iterator;

import org.opengis.feature.simple.SimpleFeature;

/**
 * Stand-in for GeoTools' FeatureIterator.
 */
public class FeatureIterator {

	private final Iterator<SimpleFeature> features;

	public FeatureIterator(Iterator<SimpleFeature> features) {
		this.features = features;
	}

	public boolean hasNext() {
		return features.hasNext();
	}

	/**
	 * Throws NoSuchElementException past the last feature.
	 */
	public SimpleFeature next() {
		return features.next();
	}

	/**
	 * The stand-in store reads all features into memory, so there is nothing to release.
	 */
	public void close() {
	}
}
