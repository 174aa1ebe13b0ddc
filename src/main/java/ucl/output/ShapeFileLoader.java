/*
 * Reads shapefiles through GeoTools' ShapefileDataStore. The one-argument loader copies each
 * feature into a map from attribute name to value, adds the default geometry under "the_geom",
 * then closes the reader and disposes the store. The two-argument loader returns the store's
 * feature collection as is. parseFeature builds the same kind of map from one feature and a given
 * array of attribute types.
 */
package ucl.output;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.geotools.data.FeatureSource;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.simple.SimpleFeatureImpl;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.AttributeType;

public class ShapeFileLoader {
	
	/**
	 * loads the shape file data
	 * @param file - File of shape file
	 * @return map - List<Map<String, Object>> each item of the list being a map of objects each mapped to a String that contains attribute details
	 */
	public static List<Map<String, Object>> shpLoader(File file) {
		List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
	    Map<String, Object> data = new HashMap<String, Object>();
		
		URL shapeURL = null;
		try {
			shapeURL = file.toURI().toURL();
			ShapefileDataStore store = new ShapefileDataStore(shapeURL);
			List<AttributeType> attributeTypes = store.getSchema().getTypes();
			// A shapefile store exposes a single feature type, so the first type name selects all
			// its features.
			String name = store.getTypeNames()[0];
			FeatureSource source = store.getFeatureSource(name);
			FeatureCollection fsShape;
			fsShape = source.getFeatures();
			FeatureIterator reader = fsShape.features();
			try {
				while(reader.hasNext()) {
					SimpleFeatureImpl feature = (SimpleFeatureImpl) reader.next();
					feature.getType();
					// The attribute list comes from the store schema, read once, so every feature
					// is read with the same keys.
					for (int i = 0; i < attributeTypes.size(); i++) {
						AttributeType attributeType = attributeTypes.get(i);
						data.put(attributeType.getName().toString(), feature.getAttribute(attributeType.getName()));
					}
					// Written after the attribute loop, so it replaces any attribute that is also
					// named "the_geom".
					data.put("the_geom",feature.getDefaultGeometry());
					
					map.add(data);
					// Each feature needs its own map. Reusing one map would leave every list entry
					// pointing at the last feature's values.
					data = new HashMap<String, Object>();
				}
			} finally {
				// Runs even if iteration throws, so the reader and store are released on that
				// path.
				reader.close();
				store.dispose();
			}
			
		} catch (MalformedURLException e) {
			System.out.println("Cannot find shape file");
		} catch (IOException e) {
			System.out.println("Features not found");
		} catch (NoSuchElementException e){
		    e.printStackTrace();
		}
		
		// After an error, this returns whatever features were read so far, or an empty list.
		return map;
	}
	
	/**
	 * loads shape file and returns a FeatureCollection
	 * @param file - File shape file with extension .shp
	 * @param type - String, not used
	 * @return FeatureCollection 
	 */
	public static FeatureCollection shpLoader(File file, String type) {
		FeatureCollection fc = null;
		
		URL shapeURL = null;
		try {
			shapeURL = file.toURI().toURL();
			ShapefileDataStore store = new ShapefileDataStore(shapeURL);
			
			
			String name = store.getTypeNames()[0];
			FeatureSource source = store.getFeatureSource(name);
			fc = source.getFeatures();
			
		} catch (MalformedURLException e) {
			System.out.println("Cannot find shape file");
		} catch (IOException e) {
			System.out.println("Features not found");
		} 
		
		// Null when URL conversion or reading the store fails.
		return fc;
	}

	
	public static Map parseFeature(SimpleFeature feature, AttributeType[] attributeTypes){
		Map<String, Object> data = new HashMap<String, Object>();
		
		for (int i = 0; i < attributeTypes.length; i++) {
			data.put(attributeTypes[i].getName().toString(), feature.getProperty(attributeTypes[i].getName()));
		}
		
		return data;
	}
}
