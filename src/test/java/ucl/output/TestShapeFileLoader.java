/*
 * Reads the sample scenario/settlements.shp through ShapeFileLoader's two entry points and checks
 * the values and types of its first records. It also checks how each entry point reports a missing
 * file: the File-only loader gives an empty list, and the one with a String gives null.
 */
package ucl.output;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Point;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.geotools.feature.FeatureCollection;
import org.junit.Assert;
import org.junit.Test;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.AttributeType;

public class TestShapeFileLoader {

	private final File sample = new File("scenario/settlements.shp");

	/**
	 * Each settlement's attributes by field name, typed as createSettlement casts them
	 */
	@Test
	public void testShpLoader() {
		List<Map<String, Object>> data = ShapeFileLoader.shpLoader(sample);
		Assert.assertEquals(5, data.size());
		Map<String, Object> first = data.get(0);
		// CAT reads as Integer here, while TestContextCreator covers a CAT field read as Long.
		Assert.assertEquals(Integer.valueOf(1), first.get("CAT"));
		Assert.assertEquals("Northfield", first.get("SITE_NAME"));
		Assert.assertEquals(Double.valueOf(1.0), first.get("CBENEFIT"));
		Assert.assertEquals(Double.valueOf(2.6), first.get("POINT2"));
		// The same easting, 420000, is what TestContextCreator expects from the first settlement's
		// getX.
		Assert.assertEquals(new Coordinate(420000, 4480000), ((Point) first.get("the_geom")).getCoordinate());
		Assert.assertEquals(Integer.valueOf(2), data.get(1).get("CAT"));
	}

	/**
	 * shpLoader(File, String) gives the features, and parseFeature their properties by name
	 */
	@Test
	public void testParseFeature() {
		FeatureCollection features = ShapeFileLoader.shpLoader(sample, "");
		Assert.assertEquals(5, features.size());
		SimpleFeature feature = features.features().next();
		// The map's values are Property objects rather than bare values, so a value needs
		// getValue.
		Map data = ShapeFileLoader.parseFeature(feature, feature.getType().getTypes().toArray(new AttributeType[0]));
		Assert.assertEquals("Northfield", ((Property) data.get("SITE_NAME")).getValue());
	}

	@Test
	public void testMissingFile() {
		File missing = new File("scenario/missing.shp");
		Assert.assertTrue(ShapeFileLoader.shpLoader(missing).isEmpty());
		Assert.assertNull(ShapeFileLoader.shpLoader(missing, ""));
	}
}
