package ucl.output;

import java.io.File;
import java.io.IOException;

import org.geotools.data.FeatureStore;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Writes features to a shape file, with its .shx, .dbf and .prj beside it
 */
public class ShapefileWriter {

	/**
	 * writes the features to the shape file, replacing any there, and makes its folder where it
	 * is missing
	 * @param shpFile : File
	 * 			the .shp file
	 * @param features : FeatureCollection
	 * @param featureType : SimpleFeatureType
	 * 			the schema of the features, with the CRS that goes to the .prj
	 */
	public void write(File shpFile, FeatureCollection features, SimpleFeatureType featureType) {
		try {
			shpFile.getAbsoluteFile().getParentFile().mkdirs();
			ShapefileDataStore store = new ShapefileDataStore(shpFile.toURI().toURL());
			store.createSchema(featureType);
			FeatureStore featureStore = (FeatureStore) store.getFeatureSource(store.getTypeNames()[0]);
			featureStore.addFeatures(features);
			store.dispose();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
