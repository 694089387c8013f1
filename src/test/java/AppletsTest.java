/*
 * Checks two applets through one start helper that gives each applet a page's parameters before
 * init runs. The Applet1 tests cover the label and colour parameters. The dm_treeApplet tests
 * share the applet field, which JUnit 4 creates afresh for every test method, and drive the applet
 * through its public methods for adding paths, node ids, selection reports and the check images of
 * its browse column.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Color;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * The two applets, each given AppletHost's stub for the browser's part: the page's parameters,
 * the code base of the built classes, and images loaded from there.
 */
public class AppletsTest {

	/**
	 * The stub must be set before init, because init reads its parameters through it; start is
	 * never called, so only init's work is tested.
	 */
	static <T extends Applet> T start(T applet, Map<String, String> params) throws Exception {
		AppletHost.setStub(applet, params);
		applet.init();
		return applet;
	}

	@Test
	public void applet1ShowsTheLabelInThePageColours() throws Exception {
		Applet1 applet = start(new Applet1(), Map.of("label", "Hello", "background", "336699", "foreground", "FFFF00"));
		assertEquals("Hello", applet.label1.getText());
		assertEquals(new Color(0x33, 0x66, 0x99), applet.label1.getBackground());
		assertEquals(new Color(0xFF, 0xFF, 0x00), applet.label1.getForeground());
	}

	@Test
	public void applet1TakesAllDefaultsWhenOneParameterIsMissing() throws Exception {
		// Only foreground is missing, yet the given label and background are dropped as well: all
		// three take their defaults together.
		Applet1 applet = start(new Applet1(), Map.of("label", "Hello", "background", "336699"));
		assertEquals("Default label", applet.label1.getText());
		assertEquals(new Color(0xC0, 0xC0, 0xC0), applet.label1.getBackground());
		assertEquals(Color.black, applet.label1.getForeground());
	}

	dm_treeApplet applet = new dm_treeApplet();

	dm_tNode node(String path) {
		return applet.tree.findNode(path, "/");
	}

	@Test
	public void addTreeDataBuildsTheTreeUnderTheRoot() throws Exception {
		start(applet, Map.of());
		// Entries are ended by ';' and written with '/' separators; root gets a and c in input
		// order, and b goes under a.
		assertTrue(applet.addTreeData("/a;/a/b;/c;"));
		dm_tNode root = applet.tree.getRoot();
		assertEquals(2, root.gChildSize());
		assertEquals("a", root.gElementAt(0).getName());
		assertEquals("c", root.gElementAt(1).getName());
		assertSame(root.gElementAt(0), node("/a/b").gParent());
		// addNewNode("/x/y") fails because /x is absent, and "/a/" fails too; afterwards /a still
		// has only its one child.
		assertFalse(applet.addNewNode("/x/y"));
		assertFalse(applet.addNewNode("/a/"));
		assertEquals(1, node("/a").gChildSize());
	}

	@Test
	public void addTreeData2StoresIdsThatTheSelectionReports() throws Exception {
		start(applet, Map.of());
		// An entry may end in ':id'; that id becomes the node's info, and the trailing '/' in
		// "/a/b/" still names b.
		applet.addTreeData2("/d;/a:1;/a/b/:2;");
		assertEquals("1", node("/a").getNodeInfo());
		applet.tree.setCurrent(node("/a/b"));
		// Both reports use backslashes whatever separator the input used; the data form adds ':'
		// and the stored id.
		assertEquals("\\a\\b:2", applet.getSelectedNodeData());
		assertEquals("\\a\\b", applet.getPath());
		// Of the three entries, tstString returns "5", the id of /x; /x is then in the tree and /y
		// is not.
		assertEquals("5", applet.tstString("/w;/x:5;/y:6;"));
		assertNotNull(node("/x"));
		assertNull(node("/y"));
		assertFalse(applet.addNewNode2("/a", "/a/b"));
		assertEquals(1, node("/a").gChildSize());
	}

	/**
	 * Fakes a click on the node's image in the browse column, so nodeAction handles it as a
	 * privilege toggle.
	 */
	void clickPrivilege(dm_tNode n) {
		dm_nodeEvent ev = new dm_nodeEvent(n, dm_nodeEvent.nodeImageClicked);
		ev.setClickedImageIndex(applet.browse);
		applet.nodeAction(ev);
	}

	@Test
	public void privilegeClickChecksAndUnchecksASubtree() throws Exception {
		start(applet, Map.of());
		applet.addTreeData("/a;/a/b;/c;");
		dm_tNode root = applet.tree.getRoot();
		clickPrivilege(node("/a"));
		// Checking /a also checks its child, and the names are listed children first, each
		// followed by ';'.
		assertEquals("b;a;", applet.getSelectedChildrenNames(root));
		assertEquals(dm_treeApplet.uncheck, root.getStatus(applet.browse)); // no image for partial
		clickPrivilege(node("/a"));
		assertEquals("", applet.getSelectedChildrenNames(root));
		assertEquals(dm_treeApplet.uncheck, root.getStatus(applet.browse));
		clickPrivilege(node("/a"));
		clickPrivilege(node("/c"));
		// Once both of root's children are checked, root shows check.
		assertEquals(dm_treeApplet.check, root.getStatus(applet.browse));
		Vector images = applet.imageSets[applet.browse];
		assertNotSame(images.elementAt(dm_treeApplet.uncheck), images.elementAt(dm_treeApplet.check));
		// setStatus takes one value per image set: with no images for the first set, -1 is
		// accepted there and 0 is refused.
		node("/c").setImages(new Vector[] {null, images});
		assertTrue(node("/c").setStatus(new short[] {-1, dm_treeApplet.check}));
		assertFalse(node("/c").setStatus(new short[] {0, dm_treeApplet.check}));
	}
}
