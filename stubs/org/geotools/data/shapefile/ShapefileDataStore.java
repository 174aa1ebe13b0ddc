/*
 * Handles only Point and PolyLine shapes, giving null for other records, where GeoTools' store
 * also reads and writes polygons, multipoints and shapes with Z or M values.
 */
package org.geotools.data.shapefile;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Point;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.sis.io.wkt.Convention;
import org.apache.sis.io.wkt.WKTFormat;
import org.geotools.data.FeatureSource;
import org.geotools.data.FeatureStore;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.simple.SimpleFeatureImpl;
import org.geotools.feature.type.AttributeTypeImpl;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;

/**
 * Stand-in for GeoTools' ShapefileDataStore: reads and writes an ESRI shapefile of Point or
 * PolyLine records. The geometries go to the .shp with its .shx index, the other attributes to
 * the .dbf through javadbf, and the CRS to the .prj as WKT 1 through Apache SIS. Read back, the
 * geometry is "the_geom", a Point or a MultiLineString; a numeric field with decimals gives
 * Double, one without gives Integer when shorter than 10 digits and Long otherwise.
 */
public class ShapefileDataStore implements FeatureStore {

	private static final int NULL_SHAPE = 0, POINT = 1, POLYLINE = 3;

	private static final GeometryFactory geometryFactory = new GeometryFactory();

	private final File shp;

	private SimpleFeatureType schema;

	public ShapefileDataStore(URL url) throws MalformedURLException {
		try {
			shp = new File(url.toURI());
		} catch (URISyntaxException e) {
			throw new MalformedURLException(e.getMessage());
		}
	}

	/**
	 * Each read and write opens and closes its files, so there is nothing to release.
	 */
	public void dispose() {
	}

	public String[] getTypeNames() {
		return new String[] { shp.getName().replaceFirst("\\.shp$", "") };
	}

	/**
	 * The type name is ignored and the store itself comes back, where GeoTools hands out a
	 * separate feature store.
	 */
	public FeatureSource getFeatureSource(String typeName) {
		return this;
	}

	public SimpleFeatureType getSchema() throws IOException {
		if (schema == null) {
			read();
		}
		return schema;
	}

	public FeatureCollection getFeatures() throws IOException {
		return new FeatureCollection(read());
	}

	/**
	 * Starts an empty shapefile of this type, replacing any there.
	 */
	public void createSchema(SimpleFeatureType type) throws IOException {
		schema = type;
		write(new ArrayList<SimpleFeature>());
	}

	/**
	 * Returns nothing, where GeoTools' addFeatures returns the ids of the added features.
	 */
	public void addFeatures(FeatureCollection features) throws IOException {
		List<SimpleFeature> all = read();
		FeatureIterator i = features.features();
		while (i.hasNext()) {
			all.add(i.next());
		}
		write(all);
	}

	private File sibling(String extension) {
		return new File(shp.getParentFile(), getTypeNames()[0] + extension);
	}

	private List<SimpleFeature> read() throws IOException {
		ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(shp.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		try (DBFReader dbf = new DBFReader(new FileInputStream(sibling(".dbf")))) {
			int shapeType = in.getInt(32);
			List<AttributeType> types = new ArrayList<AttributeType>();
			types.add(new AttributeTypeImpl(new Name("the_geom"),
					shapeType == POINT ? Point.class : shapeType == POLYLINE ? MultiLineString.class : Geometry.class));
			for (int i = 0; i < dbf.getFieldCount(); i++) {
				DBFField field = dbf.getField(i);
				// Character and other non-numeric fields get an Object binding, where GeoTools
				// binds character fields to String and date fields to Date.
				Class<?> binding = field.getType() != DBFDataType.NUMERIC && field.getType() != DBFDataType.FLOATING_POINT
						? Object.class
						: field.getDecimalCount() > 0 ? Double.class : field.getLength() < 10 ? Integer.class : Long.class;
				types.add(new AttributeTypeImpl(new Name(field.getName()), binding));
			}
			// The .prj is not read, so a schema read back has no CRS, unlike GeoTools, which takes
			// it from the .prj.
			SimpleFeatureType type = new SimpleFeatureType(getTypeNames()[0], types, null);
			if (schema == null) {
				schema = type;
			}
			List<SimpleFeature> features = new ArrayList<SimpleFeature>();
			for (int at = 100; at < in.limit(); at += 8 + 2 * in.order(ByteOrder.BIG_ENDIAN).getInt(at + 4)) {
				Object[] record = dbf.nextRecord();
				Object[] values = new Object[types.size()];
				values[0] = readGeometry(in.order(ByteOrder.LITTLE_ENDIAN), at + 8);
				for (int i = 1; i < values.length; i++) {
					Object v = record[i - 1];
					Class<?> binding = types.get(i).getBinding();
					values[i] = !(v instanceof Number) ? v
							: binding == Double.class ? (Object) ((Number) v).doubleValue()
									: binding == Integer.class ? (Object) ((Number) v).intValue() : (Object) ((Number) v).longValue();
				}
				features.add(new SimpleFeatureImpl(type.getTypeName() + "." + (features.size() + 1), values, type));
			}
			return features;
		}
	}

	private static Geometry readGeometry(ByteBuffer in, int at) {
		int shapeType = in.getInt(at);
		if (shapeType == POINT) {
			return geometryFactory.createPoint(new Coordinate(in.getDouble(at + 4), in.getDouble(at + 12)));
		}
		if (shapeType != POLYLINE) {
			return null;
		}
		int parts = in.getInt(at + 36);
		int points = in.getInt(at + 40);
		int pointsAt = at + 44 + 4 * parts;
		LineString[] lines = new LineString[parts];
		for (int p = 0; p < parts; p++) {
			int start = in.getInt(at + 44 + 4 * p);
			int end = p + 1 < parts ? in.getInt(at + 48 + 4 * p) : points;
			Coordinate[] coordinates = new Coordinate[end - start];
			for (int k = start; k < end; k++) {
				coordinates[k - start] = new Coordinate(in.getDouble(pointsAt + 16 * k), in.getDouble(pointsAt + 16 * k + 8));
			}
			lines[p] = geometryFactory.createLineString(coordinates);
		}
		return geometryFactory.createMultiLineString(lines);
	}

	private void write(List<SimpleFeature> features) throws IOException {
		List<byte[]> records = new ArrayList<byte[]>();
		Envelope bounds = new Envelope();
		int length = 100;
		for (SimpleFeature feature : features) {
			Geometry geometry = (Geometry) feature.getDefaultGeometry();
			records.add(shape(geometry));
			length += 8 + records.get(records.size() - 1).length;
			if (geometry != null) {
				bounds.expandToInclude(geometry.getEnvelopeInternal());
			}
		}
		if (bounds.isNull()) {
			bounds = new Envelope(0, 0, 0, 0);
		}
		// Any geometry binding other than Point is written as PolyLine, so a polygon schema gives
		// lines, unlike GeoTools, which writes the matching shape type.
		int shapeType = Point.class.isAssignableFrom(geometryBinding()) ? POINT : POLYLINE;
		ByteBuffer shpOut = header(length, shapeType, bounds);
		ByteBuffer shxOut = header(100 + 8 * records.size(), shapeType, bounds);
		int offset = 100;
		for (int i = 0; i < records.size(); i++) {
			byte[] record = records.get(i);
			shpOut.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(record.length / 2).put(record);
			shxOut.order(ByteOrder.BIG_ENDIAN).putInt(offset / 2).putInt(record.length / 2);
			offset += 8 + record.length;
		}
		Files.write(shp.toPath(), shpOut.array());
		Files.write(sibling(".shx").toPath(), shxOut.array());
		writeDbf(features);
		if (schema.getCoordinateReferenceSystem() != null) {
			WKTFormat wkt = new WKTFormat(null, null);
			wkt.setConvention(Convention.WKT1_COMMON_UNITS);
			wkt.setIndentation(WKTFormat.SINGLE_LINE);
			Files.writeString(sibling(".prj").toPath(), wkt.format(schema.getCoordinateReferenceSystem()));
		}
	}

	private Class<?> geometryBinding() {
		for (AttributeType type : schema.getTypes()) {
			if (Geometry.class.isAssignableFrom(type.getBinding())) {
				return type.getBinding();
			}
		}
		return Geometry.class;
	}

	private static ByteBuffer header(int length, int shapeType, Envelope bounds) {
		ByteBuffer out = ByteBuffer.allocate(length);
		out.putInt(9994).putInt(24, length / 2).position(28);
		putBounds(out.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType), bounds);
		return out.position(100);
	}

	private static ByteBuffer putBounds(ByteBuffer out, Envelope bounds) {
		return out.putDouble(bounds.getMinX()).putDouble(bounds.getMinY()).putDouble(bounds.getMaxX()).putDouble(bounds.getMaxY());
	}

	/**
	 * A record's content: a Point, the lines of a LineString or MultiLineString as a PolyLine, or
	 * a null shape.
	 */
	private static byte[] shape(Geometry geometry) {
		if (geometry == null) {
			return new byte[4];
		}
		if (geometry instanceof Point) {
			return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(POINT)
					.putDouble(((Point) geometry).getX()).putDouble(((Point) geometry).getY()).array();
		}
		int parts = geometry.getNumGeometries();
		ByteBuffer out = ByteBuffer.allocate(44 + 4 * parts + 16 * geometry.getNumPoints()).order(ByteOrder.LITTLE_ENDIAN);
		putBounds(out.putInt(POLYLINE), geometry.getEnvelopeInternal()).putInt(parts).putInt(geometry.getNumPoints());
		for (int p = 0, start = 0; p < parts; start += geometry.getGeometryN(p).getNumPoints(), p++) {
			out.putInt(start);
		}
		for (Coordinate c : geometry.getCoordinates()) {
			out.putDouble(c.x).putDouble(c.y);
		}
		return out.array();
	}

	/**
	 * Writes the attributes other than geometries: strings as character fields, integers and longs
	 * as numbers without decimals, other numbers with 15 decimals.
	 */
	private void writeDbf(List<SimpleFeature> features) throws IOException {
		List<DBFField> fields = new ArrayList<DBFField>();
		for (AttributeType type : schema.getTypes()) {
			Class<?> binding = type.getBinding();
			String name = type.getName().toString();
			if (!Geometry.class.isAssignableFrom(binding)) {
				fields.add(binding == Integer.class ? new DBFField(name, DBFDataType.NUMERIC, 9, 0)
						: binding == Long.class ? new DBFField(name, DBFDataType.NUMERIC, 19, 0)
								: Number.class.isAssignableFrom(binding) ? new DBFField(name, DBFDataType.NUMERIC, 31, 15)
										: new DBFField(name, DBFDataType.CHARACTER, 254));
			}
		}
		try (DBFWriter dbf = new DBFWriter(new FileOutputStream(sibling(".dbf")))) {
			dbf.setFields(fields.toArray(new DBFField[0]));
			for (SimpleFeature feature : features) {
				List<Object> record = new ArrayList<Object>();
				for (int i = 0; i < feature.getAttributes().size(); i++) {
					Object v = feature.getAttributes().get(i);
					if (!Geometry.class.isAssignableFrom(feature.getType().getTypes().get(i).getBinding())) {
						record.add(v == null || v instanceof Number ? v : v.toString());
					}
				}
				dbf.addRecord(record.toArray());
			}
		}
	}
}
