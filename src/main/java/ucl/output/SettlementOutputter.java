package ucl.output;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.geotools.data.DataUtilities;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.IllegalAttributeException;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.geotools.referencing.ReferencingFactoryFinder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.referencing.cs.DefaultCartesianCS;
import org.geotools.referencing.operation.DefiningConversion;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.util.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.util.NoSuchIdentifierException;
import org.opengis.referencing.crs.CRSAuthorityFactory;
import org.opengis.referencing.crs.CRSFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.cs.CartesianCS;
import org.opengis.referencing.operation.Conversion;
import org.opengis.referencing.operation.MathTransformFactory;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.ScheduledMethod;
import repast.simphony.space.graph.Network;

import ucl.entities.Settlement;
import ucl.entities.SettlementEdge;

/**
 * Outputs the shp files for flow lines and nodes at a given point in time
 */
public class SettlementOutputter {

	/**
	 * Runs every tick from 100 on. Negative infinite priority puts it after all other actions
	 * scheduled at the same tick.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@ScheduledMethod(start = 100, interval = 1, pick = Long.MAX_VALUE, priority = Double.NEGATIVE_INFINITY)
	public void settlementOutput() {
		Iterator<Settlement> i = RunState.getInstance().getMasterContext().getAgentLayer(Settlement.class).iterator();
		List<String> output = new ArrayList<String>();
		while (i.hasNext()) {
			Settlement settlement = i.next();
			// Each call also refreshes Outputter's statics that make up the csv file name.
			output.addAll(Outputter.doOutput(settlement));
		}
		Outputter.writeData(output);

	}

	// write the settlements to file at tick 100
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@ScheduledMethod(start = 100, pick = Long.MAX_VALUE, priority = Double.NEGATIVE_INFINITY)
	public void doOutput() {
		Iterator<Settlement> i = RunState.getInstance().getMasterContext().getAgentLayer(Settlement.class).iterator();
		Network<Settlement> flowN = (Network<Settlement>) RunState.getInstance().getMasterContext()
				.getProjection("Flow");
		Iterator edges = flowN.getEdges().iterator();
		List<Settlement> cities = new ArrayList<Settlement>();
		List<SettlementEdge> flowLines = new ArrayList<SettlementEdge>();
		while (i.hasNext()) {
			Settlement settlement = i.next();
			cities.add(settlement);
		}

		writeShapefileRepeat(cities);

	}

	// write the flow network to file at tick 100
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@ScheduledMethod(start = 100, pick = Long.MAX_VALUE, priority = Double.NEGATIVE_INFINITY)
	public void writeLines() {
		writeNetwork();
	}

	/**
	 * controls the output of the settlement shape files
	 * @param cities
	 *            : List<Settlement>
	 */
	public void writeShapefileRepeat(List<Settlement> cities) {
		double tick = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();
		try {
			// Math.rint returns a double, so at tick 100 of run 1 the file is
			// "SettlementOutputsettlement100.0_1.shp".
			writeShapefile(cities, "settlement" + Math.rint(tick));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * controls the output of the network shape files
	 */
	public void writeNetwork() {
		double tick = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Network<Settlement> flowN = (Network<Settlement>) RunState.getInstance().getMasterContext()
				.getProjection("Flow");
		Iterator i = RunState.getInstance().getMasterContext().getObjects(Settlement.class).iterator();

		List<SimpleFeature> collection = new ArrayList<SimpleFeature>();
		SimpleFeatureType featureType = null;
		CoordinateReferenceSystem crs = null;
		CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
		try {
			crs = factory.createCoordinateReferenceSystem("EPSG:32638");
		} catch (NoSuchAuthorityCodeException ex) {
			ex.printStackTrace();
		} catch (FactoryException ex) {
			ex.printStackTrace();
		}

		try {
			featureType = DataUtilities.createType("ConnectionOutput", "geom:MultiLineString,Name1:java.lang.String,"
					+ "Name2:java.lang.String," + "Alpha:java.lang.Double," + "Beta:java.lang.Double,"
					+ "Count:java.lang.Double");
			// The schema gets the projection from returnCRS(), so the written file carries a CRS
			// that can be reloaded.
			featureType = SimpleFeatureTypeBuilder.retype(featureType, returnCRS());
		} catch (SchemaException ex) {
			ex.printStackTrace();
		}

		Iterator edgeIterator = flowN.getEdges().iterator();
		SettlementEdge edge;
		SettlementEdge reverseEdge;
		Settlement source;
		Settlement target;

		double aveFlowCost = 0;
		double graphLineLength = 0;
		double edgeCount = 0;
		double lineCount = 0;
		int id = 0;

		while (edgeIterator.hasNext()) {

			edge = (SettlementEdge) edgeIterator.next();

			source = (Settlement) edge.getSource();
			target = (Settlement) edge.getTarget();

			// Self-loops are skipped; they would give a zero-length line.
			if (target == source) {
				continue;
			}

			// Every other edge is expected to have a reverse edge in the same network for the
			// comparison below.
			reverseEdge = (SettlementEdge) flowN.getEdge(target, source);

			aveFlowCost = edge.getWeight();
			edgeCount += 1;

			// only the dominant direction of a used connection is drawn
			if (edge.getUsed() > reverseEdge.getUsed() && edge.getUsed() > 0) {
				String name1 = Integer.toString(source.idN);

				String name2 = Integer.toString(target.idN);
				try {
					graphLineLength += lineCreation(((Settlement) edge.getSource()).getPoint(),
							((Settlement) edge.getTarget()).getPoint(), id, collection, featureType, name1, name2,
							source.alpha, source.beta, edge.getUsed());
					lineCount += 1;
					// The id advances only after a feature is added, so feature ids run 0, 1, 2
					// with no gaps.
					id = id + 1;
				} catch (SchemaException ex) {
					ex.printStackTrace();
				} catch (IllegalAttributeException ex) {
					ex.printStackTrace();
				}
			}
		}

		FeatureCollection fCollection = DataUtilities.collection(collection);
		aveFlowCost /= edgeCount;
		// If no line was drawn, this is 0.0 / 0.0 and prints NaN.
		graphLineLength /= lineCount;
		System.out.println("Average Line Length: " + graphLineLength);
		ShapefileWriter writer = new ShapefileWriter();
		int n = RunState.getInstance().getRunInfo().getRunNumber();
		// At tick 100.0 in run 1 this gives "ConnectionOutput100.0_1.shp".
		File shpFile = new File("./output/", "ConnectionOutput" + tick + "_" + n + ".shp");

		writer.write(shpFile, fCollection, featureType);

	}

	/**
	 * outputs settlement shape files
	 * @param cities
	 *            :List<Settlement>
	 * @param category
	 *            : String text appended to file name
	 * @throws Exception
	 */
	public static void writeShapefile(List<Settlement> cities, String category) throws Exception {

		// Obtain a new Coordinate Reference System
		int n = RunState.getInstance().getRunInfo().getRunNumber();
		File shpFile = new File("./output/", "SettlementOutput" + category + "_" + n + ".shp");
		CoordinateReferenceSystem crs = null;
		CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
		try {
			crs = factory.createCoordinateReferenceSystem("EPSG:32638");
		} catch (NoSuchAuthorityCodeException ex) {
			ex.printStackTrace();
		} catch (FactoryException ex) {
			ex.printStackTrace();
		}

		// Initialise the ShapeFileExporter
		ShapefileWriter writer = new ShapefileWriter();
		// Create the Feature Type using a type builder

		SimpleFeatureType featureType = DataUtilities.createType("SettlementOutput",
				"geom:Point,Tick:java.lang.Double,Name:java.lang.String,Flow:java.lang.Double," + "Size:java.lang.Double,"
						+ "Population:java.lang.Integer," + "Alpha:java.lang.Double,Beta:java.lang.Double");
		// Replaces the schema's CRS with the projected one from returnCRS().
		featureType = SimpleFeatureTypeBuilder.retype(featureType, returnCRS());

		// Parse the Collection into a proper Feature Collection
		FeatureCollection collection = createCollection(cities, featureType);
		writer.write(shpFile, collection, featureType);

	}

	/**
	 * creates the feature collection
	 * @param cities
	 *            : List<Settlement>
	 * @param featureType
	 *            : SimpleFeatureType
	 * @return collection : FeatureCollection
	 * @throws Exception
	 */
	public static FeatureCollection createCollection(List<Settlement> cities, SimpleFeatureType featureType)
			throws Exception {
		double tick = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();
		Iterator<Settlement> iterator = cities.iterator();
		List<SimpleFeature> features = new ArrayList<SimpleFeature>();
		int id = 0;
		while (iterator.hasNext()) {
			Settlement settlement = iterator.next();
			final GeometryFactory geometryFactory = new GeometryFactory();

			// Z is fixed at 0; only X and Y come from the settlement.
			final Point point = geometryFactory.createPoint(new Coordinate(settlement.getX(), settlement.getY(), 0));

			String name = Integer.toString(settlement.idN);
			double alpha = settlement.getAlpha();
			double beta = settlement.getBeta();
			double flow = settlement.getFlow();
			double size = settlement.getSize();
			int population = settlement.getPeople().size();

			// Obtain a new Coordinate Reference System
			CoordinateReferenceSystem crs = null;
			CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
			try {
				crs = factory.createCoordinateReferenceSystem("EPSG:32638");
			} catch (NoSuchAuthorityCodeException ex) {
				ex.printStackTrace();
			} catch (FactoryException ex) {
				ex.printStackTrace();
			}

			featureType = SimpleFeatureTypeBuilder.retype(featureType, returnCRS());
			// Building the type
			SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(featureType);

			// Values must follow the schema order: geom, Tick, Name, Flow, Size, Population,
			// Alpha, Beta. The int population boxes to Integer as the schema requires.
			SimpleFeature feature = featureBuilder.buildFeature(Integer.toString(id),
					new Object[] { point, tick, name, flow, size, population, alpha, beta });

			features.add(feature);
			id++;

		}

		return DataUtilities.collection(features);

	}

	/**
	 * CRS.decode("EPSG:32638"); doesn't work. When serialized cannot reload as a
	 * ProjectedCRS, this may not be the most efficient method but seems easier to
	 * grasp. Builds a Transverse Mercator projectedCRS which can be stored in
	 * shp
	 *
	 * @return ProjectedCRS
	 */
	private static CoordinateReferenceSystem returnCRS() {
		MathTransformFactory mtFactory = ReferencingFactoryFinder.getMathTransformFactory(null);
		CRSFactory crsFactory = ReferencingFactoryFinder.getCRSFactory(null);
		GeographicCRS geoCRS = DefaultGeographicCRS.WGS84;
		CartesianCS cartCS = DefaultCartesianCS.GENERIC_2D;
		ParameterValueGroup parameters = null;
		ProjectedCRS projCRS = null;
		try {
			parameters = mtFactory.getDefaultParameters("Transverse_Mercator");
		} catch (NoSuchIdentifierException ex) {
			ex.printStackTrace();
		}
		// Parameter names must match those of the "Transverse_Mercator" provider. Unknown names
		// are rejected.
		parameters.parameter("central_meridian").setValue(45.0);
		parameters.parameter("latitude_of_origin").setValue(0.0);
		parameters.parameter("scale_factor").setValue(0.9996);
		parameters.parameter("false_easting").setValue(500000.0);
		parameters.parameter("false_northing").setValue(0.0);
		Conversion conversion = new DefiningConversion("Transverse_Mercator", parameters);
		Map<String, ?> properties;
		// The CRS name is read from the "locationData" model parameter, which must be defined for
		// the run.
		properties = Collections.singletonMap("name",
				RunEnvironment.getInstance().getParameters().getString("locationData"));

		try {
			projCRS = crsFactory.createProjectedCRS(properties, geoCRS, conversion, cartCS);
		} catch (FactoryException ex) {
			ex.printStackTrace();
		}

		return projCRS;

	}

	/**
	 * creates lines for the network output
	 * @param p1 : Point
	 * 				one end point for line
	 * @param p2 : Point
	 * 				the other end point for the line
	 * @param id : int
	 * 			is incremented when other line segments are added
	 * @param collection : List
	 * 			the feature collection that lines need to be added to
	 * @param featureType : SimpleFeatureType
	 * @param name1 : String
	 * 			name of origin settlement
	 * @param name2 : String
	 * 			name of destination settlement
	 * @param alpha : double
	 * 			settlements model coefficient for fitness
	 * @param beta : double
	 * 			settlements model coefficient for fitness
	 * @param used : double
	 * 			used count 
	 * @return length of the created line
	 * @throws SchemaException
	 * @throws IllegalAttributeException
	 */
	public static double lineCreation(Point p1, Point p2, int id, List<SimpleFeature> collection,
			SimpleFeatureType featureType, String name1, String name2, double alpha, double beta, double used)
					throws SchemaException, IllegalAttributeException {

		MultiLineString multiLine;
		ShapefileWriter writer = new ShapefileWriter();

		Coordinate oneCoord = p1.getCoordinate();
		Coordinate twoCoord = p2.getCoordinate();
		LineString[] lines;
		// A two-point segment with SRID 1. For points (0,0) and (3,4) the returned length is 5.0,
		// in coordinate units.
		LineString line = new LineString(new Coordinate[] { oneCoord, twoCoord }, new PrecisionModel(), 1);
		lines = new LineString[] { line };
		multiLine = new MultiLineString(lines, new PrecisionModel(), 1);

		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(featureType);
		// Values follow the ConnectionOutput schema order: geom, Name1, Name2, Alpha, Beta, Count.
		// The used count fills Count.
		SimpleFeature feature = featureBuilder.buildFeature(Integer.toString(id),
				new Object[] { multiLine, name1, name2, alpha, beta, used });

		collection.add(feature);
		return multiLine.getLength();
	}

}
