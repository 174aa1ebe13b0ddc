/*
 * Builds the shipped scenario through ContextCreator.build, as the runner would, and checks what
 * it puts in the context: settlements, agents, the Flow network, the outputter and the end tick.
 * It then checks that createSettlement takes a CAT field stored as a long. testBuild sets up the
 * run environment and a master context before calling build. Both tests read the static
 * ContextCreator.cities list, so each one expects it to hold the settlements of its own latest
 * build.
 */
package ucl.context;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.geotools.data.DataUtilities;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opengis.feature.simple.SimpleFeatureType;

import repast.simphony.context.Context;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunInfo;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.Schedule;
import repast.simphony.parameter.Parameters;
import repast.simphony.parameter.ParametersCreator;
import repast.simphony.runtime.RepastMain;
import repast.simphony.space.graph.Network;

import ucl.entities.Agent;
import ucl.entities.Settlement;
import ucl.output.SettlementOutputter;
import ucl.output.ShapeFileLoader;
import ucl.output.ShapefileWriter;

public class TestContextCreator {

	/**
	 * Gives each test a fresh folder for the shape file it writes, deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The start of a run of the shipped scenario, as the runner builds it
	 */
	@Test
	public void testBuild() throws Exception {
		// The path is relative, so the test has to run with the project root as its working
		// directory.
		Parameters p = RepastMain.loadParameters(new File("scenario/parameters.xml"));
		RunEnvironment.init(new Schedule(), null, p, false);
		Context<Object> context = new Context<Object>();
		RunState.init(new RunInfo(1)).setMasterContext(context);
		new ContextCreator<Object>().build(context);

		// the sample's 5 settlements, in record order
		List<Settlement> cities = context.getObjects(Settlement.class);
		Assert.assertEquals(5, cities.size());
		// List equality compares element by element, so the context has to return the settlements
		// in the same order as the static cities list.
		Assert.assertEquals(cities, ContextCreator.cities);
		Settlement first = cities.get(0);
		Assert.assertEquals(1, first.getIdN());
		Assert.assertEquals("Northfield", first.getName());
		Assert.assertEquals(420000.0, first.getX(), 0.0);
		Assert.assertEquals(1.0, first.getSettlementBenefit(), 0.0);
		// 2.6 is the first record's POINT2 value, which TestShapeFileLoader also reads, so the
		// travel cost keyed 2 matches that field.
		Assert.assertEquals(2.6, first.getTravelCosts().get(2), 0.0);
		// EXOGENOUS plus the benefitMultiplier parameter
		Assert.assertEquals(1.0 + p.getDouble("benefitMultiplier"), first.getBenefitMultiplier(), 0.0);

		int people = p.getInteger("peoplePerSite");
		// Every site gets the same number of agents, so with five settlements and, say, 20 people
		// per site the context holds 100 agents.
		Assert.assertEquals(5 * people, context.getObjects(Agent.class).size());
		Network flowN = (Network) context.getProjection("Flow");
		for (Settlement c : cities) {
			Assert.assertEquals(people, c.getPeople().size());
			// each drawn around the settlement's benefit multiplier, never below 0
			double sum = 0;
			for (Agent a : c.getPeople()) {
				Assert.assertSame(c, a.getSettlement());
				Assert.assertTrue(a.getBenefitMultiplier() >= 0);
				sum += a.getBenefitMultiplier();
			}
			// The mean is only loosely checked: for a multiplier of 2.0 it may fall anywhere from
			// 1.5 to 2.5.
			Assert.assertEquals(c.getBenefitMultiplier(), sum / people, 0.5);
			// A delta of 0.0 requires the first two draws to differ at all, and needs at least two
			// people per site, or get(1) throws.
			Assert.assertNotEquals(c.getPeople().get(0).getBenefitMultiplier(), c.getPeople().get(1).getBenefitMultiplier(), 0.0);
			for (Settlement t : cities) {
				// An edge is expected for every pair of distinct settlements in both orders and
				// none from a settlement to itself: 20 edges present and 5 absent for five
				// settlements.
				Assert.assertEquals(c != t, flowN.getEdge(c, t) != null);
			}
		}
		Assert.assertEquals(1, context.getObjects(SettlementOutputter.class).size());
		// build is expected to set the run's end tick from the endTick parameter, read back from
		// the environment set up above.
		Assert.assertEquals(p.getDouble("endTick"), RunEnvironment.getInstance().getEndTick(), 0.0);
	}

	/**
	 * A CAT in a long numeric field is read as a Long, which createSettlement takes as well
	 */
	@Test
	public void testCreateSettlementCatAsLong() throws Exception {
		// Gives CAT a Long binding, where the sample file's CAT reads back as Integer.
		SimpleFeatureType type = DataUtilities.createType("cat", "geom:Point,CAT:java.lang.Long,SITE_NAME:java.lang.String,"
				+ "CBENEFIT:java.lang.Double,SIZE:java.lang.Double,EXOGENOUS:java.lang.Double,EXOG_SD:java.lang.Double,"
				+ "POINT1:java.lang.Double");
		File shp = new File(folder.getRoot(), "cat.shp");
		Object[] values = { new GeometryFactory().createPoint(new Coordinate(1, 2)), 1L, "Only", 1.0, 1.0, 1.0, 0.1, 0.0 };
		// The stub store writes a Long binding as a numeric field of 19 digits with no decimals,
		// and a field that long reads back as Long, as the next line checks.
		new ShapefileWriter().write(shp,
				DataUtilities.collection(Collections.singletonList(new SimpleFeatureBuilder(type).buildFeature("0", values))), type);
		Assert.assertEquals(Long.valueOf(1), ShapeFileLoader.shpLoader(shp).get(0).get("CAT"));

		ParametersCreator creator = new ParametersCreator();
		for (String name : new String[] { "benefitMultiplier", "alpha", "beta" }) {
			creator.addParameter(name, double.class, 1.0, false);
		}
		// createSettlement gets a bare context and only the three parameters above, each 1.0.
		new ContextCreator<Object>().createSettlement(shp.getPath(), new Context<Object>(), creator.createParameters());
		// The settlement made from the one record is expected first in the static cities list.
		Assert.assertEquals(1, ContextCreator.cities.get(0).getIdN());
	}
}
