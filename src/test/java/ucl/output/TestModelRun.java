/*
 * Runs the shipped scenario to its end twice through RepastMain.run and checks the files the
 * second run leaves behind. These are the csv whose name is built from Outputter's static fields,
 * and the settlement and connection shape files and their .prj for tick 100. Paths are relative to
 * the working directory, and the test reads static state from the last run: ContextCreator.cities
 * and Outputter's fields.
 */
package ucl.output;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Test;

import repast.simphony.parameter.Parameters;
import repast.simphony.runtime.RepastMain;

import ucl.context.ContextCreator;
import ucl.entities.Settlement;

public class TestModelRun {

	/**
	 * Runs the shipped scenario to its end tick twice as the runner does, then checks that the csv
	 * holds the second run's rows from tick 100 on alone, and the tick-100 shape files
	 */
	@Test
	public void testRun() throws Exception {
		Parameters p = RepastMain.loadParameters(new File("scenario/parameters.xml"));
		RepastMain.run(p, new ContextCreator<Object>());
		// A second run would double the lines counted below if the csv were appended to rather
		// than replaced, so the line count shows the file holds one run alone.
		RepastMain.run(p, new ContextCreator<Object>());
		List<Settlement> cities = ContextCreator.cities;
		int people = cities.size() * p.getInteger("peoplePerSite");

		// one row per settlement for each tick
		List<String> lines = FileUtils.readLines(new File(Outputter.fileName + "1_" + Outputter.alpha + "_" + Outputter.beta
				+ "_" + Outputter.cost + "_" + Outputter.moveProbability + "_" + Outputter.benefitMultiplier + ".csv"), "UTF-8");
		Assert.assertEquals(Outputter.fieldLine, lines.get(0));
		// Rows start at tick 100, so an endTick of 150 gives 51 ticks, 100 through 150 inclusive.
		int ticks = p.getDouble("endTick").intValue() - 99;
		// One header plus one row per settlement per tick: 5 settlements over 51 ticks give 256
		// lines.
		Assert.assertEquals(1 + ticks * cities.size(), lines.size());
		List<String> rows = lines.subList(1, lines.size());
		for (int t = 0; t < ticks; t++) {
			int population = 0;
			// Rows come in blocks of one per settlement, block t holding tick 100 + t.
			for (String row : rows.subList(t * cities.size(), (t + 1) * cities.size())) {
				// The tick is printed as a double, so rows begin "100.0,", then "101.0," and so
				// on.
				Assert.assertTrue(row.startsWith((100.0 + t) + ","));
				// Column 8 holds the settlement's population, and each tick's total has to equal
				// all agents, so none is lost or counted twice.
				population += Integer.parseInt(row.split(",")[8]);
			}
			Assert.assertEquals(people, population);
		}

		List<Map<String, Object>> points = ShapeFileLoader.shpLoader(new File("output/SettlementOutputsettlement100.0_1.shp"));
		Assert.assertEquals(cities.size(), points.size());
		int population = 0;
		for (int i = 0; i < cities.size(); i++) {
			// Points come in settlement order, and Name holds the settlement's number as text.
			Assert.assertEquals(cities.get(i).getPoint(), points.get(i).get("the_geom"));
			Assert.assertEquals(Integer.toString(cities.get(i).getIdN()), points.get(i).get("Name"));
			Assert.assertEquals(Double.valueOf(100.0), points.get(i).get("Tick"));
			// The cast needs Population to read back as an Integer, a numeric field without
			// decimals.
			population += (Integer) points.get(i).get("Population");
		}
		Assert.assertEquals(people, population);

		// one line from source to target for each connection used more often than its reverse
		List<Map<String, Object>> connections = ShapeFileLoader.shpLoader(new File("output/ConnectionOutput100.0_1.shp"));
		Assert.assertFalse(connections.isEmpty());
		Set<String> pairs = new HashSet<String>();
		for (Map<String, Object> m : connections) {
			Assert.assertTrue((Double) m.get("Count") > 0);
			Assert.assertTrue(pairs.add(m.get("Name1") + ">" + m.get("Name2")));
			// Each ordered pair appears once, and never together with its reverse.
			Assert.assertFalse(pairs.contains(m.get("Name2") + ">" + m.get("Name1")));
			Coordinate[] ends = ((Geometry) m.get("the_geom")).getCoordinates();
			// Name1 and Name2 are 1-based settlement numbers indexing cities, so 3 gives
			// cities.get(2). The line runs from Name1's point to Name2's.
			Assert.assertEquals(cities.get(Integer.parseInt((String) m.get("Name1")) - 1).getPoint().getCoordinate(), ends[0]);
			Assert.assertEquals(cities.get(Integer.parseInt((String) m.get("Name2")) - 1).getPoint().getCoordinate(), ends[1]);
		}
		for (String name : new String[] { "SettlementOutputsettlement100.0_1", "ConnectionOutput100.0_1" }) {
			String prj = FileUtils.readFileToString(new File("output/" + name + ".prj"), "UTF-8");
			// The .prj has to hold a projected CRS in WKT 1, not a geographic one.
			Assert.assertTrue(prj.startsWith("PROJCS["));
			// UTM zone 38N
			Assert.assertTrue(prj.contains("PARAMETER[\"central_meridian\", 45.0]"));
		}
	}
}
