/*
 * Tests the tree control by calling its container's handlers (edit, keyPressed, mousePressed, the
 * menu's actionPerformed) directly, so each step finishes before the next assertion. setUp builds
 * default_root(a(b),c), shows it, expands the root and then drops the events of building, so each
 * test sees only its own events. Event IDs are compared as plain numbers: 10 for move, 11 add, 12
 * delete, 13 rename, and 15 then 14 when the undo list overflows.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/**
 * The tree control as a program holds it: a dm_scrollable with enableModify(true) in a shown
 * Frame, each test run on the event dispatch thread.
 */
public class TreeControlTest {

	@Rule
	public TestRule onEventThread = (base, description) -> new Statement() {
		public void evaluate() throws Throwable {
			Throwable[] failure = {null};
			EventQueue.invokeAndWait(() -> {
				try {
					base.evaluate();
				} catch (Throwable t) {
					failure[0] = t;
				}
			});
			if (failure[0] != null)
				throw failure[0];
		}
	};

	Frame frame;
	dm_scrollable tree;
	dm_nodeContainer c;
	dm_tNode root, a, b, cNode;
	List<dm_nodeEvent> events = new ArrayList<>();
	int veto = -1; // the listener calls setValid(false) on this event ID

	@Before
	public void setUp() {
		tree = new dm_scrollable();
		tree.enableModify(true);
		c = tree.getDisplayTree();
		root = tree.getRoot();
		a = new dm_tNode("a");
		b = new dm_tNode("b");
		cNode = new dm_tNode("c");
		tree.addNode(root, a);
		tree.addNode(a, b);
		tree.addNode(root, cNode);
		tree.addNodeEventListener(ev -> {
			events.add(ev);
			if (ev.getID() == veto)
				ev.setValid(false);
		});
		frame = new Frame();
		frame.add("Center", tree);
		frame.setSize(300, 200);
		frame.setVisible(true);
		root.expanding();
		tree.showTree();
		// Building and expanding send events of their own; clearing them here gives every test an
		// empty list to start from.
		events.clear();
	}

	@After
	public void tearDown() {
		frame.dispose();
	}

	/**
	 * Writes the tree as name(child,child) recursively, with bare leaves; the starting tree gives
	 * default_root(a(b),c).
	 */
	static String dump(dm_tNode n) {
		String s = n.getName();
		if (n.gChildSize() > 0) {
			s += "(";
			for (int i = 0; i < n.gChildSize(); i++)
				s += (i > 0 ? "," : "") + dump(n.gElementAt(i));
			s += ")";
		}
		return s;
	}

	List<Integer> ids() {
		List<Integer> ids = new ArrayList<>();
		for (dm_nodeEvent e : events)
			ids.add(e.getID());
		return ids;
	}

	/**
	 * Returns the newest event with this ID and fails the test if there is none; the cast means
	 * callers may only ask for IDs that modification events use.
	 */
	dm_nodeModifiedEvent last(int id) {
		dm_nodeModifiedEvent found = null;
		for (dm_nodeEvent e : events)
			if (e.getID() == id)
				found = (dm_nodeModifiedEvent) e;
		assertNotNull("event " + id, found);
		return found;
	}

	/**
	 * Renames the way a user does: select the node, open the name field, type, and press Enter in
	 * the field, which commits the name.
	 */
	void rename(dm_tNode node, String name) {
		tree.setCurrent(node);
		c.edit();
		c.text.setText(name);
		c.text.keyPressed(new KeyEvent(c.text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	}

	void key(int code) {
		c.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	void press(int x, int y) {
		// Painting into an off-screen image gives each node the x and y location that the press is
		// tested against.
		c.paint(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).getGraphics()); // the rows
		c.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Checks the state after the action, then that one undo restores the before state and one redo
	 * restores the after state.
	 */
	void undoRedo(String before, String after) {
		assertEquals(after, dump(root));
		c.undo();
		assertEquals(before, dump(root));
		c.redo();
		assertEquals(after, dump(root));
	}

	@Test
	public void addNewAddsNewFile0UnderTheCurrentNodeAndOpensItsName() {
		tree.setCurrent(cNode);
		c.addNew();
		// The new child of c gets the backslash default separator in its path, and its name is
		// left open in the field.
		assertEquals("\\c\\New_File_0", last(11).getOrgPath());
		assertTrue(c.text.isVisible());
		assertEquals("New_File_0", c.text.getText());
		undoRedo("default_root(a(b),c)", "default_root(a(b),c(New_File_0))");
	}

	@Test
	public void deleteRemovesTheCurrentNodeAndUndoPutsItBackInItsPlace() {
		tree.setCurrent(a);
		c.delete();
		assertEquals("\\a", last(12).getOrgPath());
		undoRedo("default_root(a(b),c)", "default_root(c)");
	}

	@Test
	public void renameThroughTheNameField() {
		rename(b, "z");
		assertFalse(c.text.isVisible());
		assertEquals("\\a\\b", last(13).getOrgPath());
		assertEquals("\\a\\z", last(13).getDesPath());
		undoRedo("default_root(a(b),c)", "default_root(a(z),c)");
	}

	@Test
	public void moveToMovesTheNodeUnderTheDestination() {
		c.moveTo(b, cNode, -1, true);
		assertEquals("\\a\\b", last(10).getOrgPath());
		assertEquals("\\c", last(10).getDesPath());
		undoRedo("default_root(a(b),c)", "default_root(a,c(b))");
	}

	@Test
	public void renameRefusesEmptyPathSymbolSiblingAndVetoedNames() {
		// The refused names are an empty name, one containing the separator, and A, which clashes
		// with sibling a even though the case differs.
		for (String name : new String[] {"", "x\\y", "A"}) {
			rename(cNode, name);
			assertEquals("c", cNode.getName());
		}
		// Once the listener vetoes the name check, the rename is dropped and no event 13 is sent.
		veto = dm_nodeEvent.nodeNameCheck;
		tree.enableNameCheckEvent(true);
		rename(cNode, "d");
		assertEquals("c", cNode.getName());
		assertFalse(ids().contains(13));
	}

	@Test
	public void moveToCheckRefusesOwnSubtreeCurrentParentAndVeto() {
		// b is a's own child and a is b's present parent, so both moves are refused; b into c
		// passes until nodeOnMove is vetoed.
		assertFalse(c.moveToCheck(a, b));
		assertFalse(c.moveToCheck(b, a));
		assertTrue(c.moveToCheck(b, cNode));
		veto = dm_nodeEvent.nodeOnMove;
		assertFalse(c.moveToCheck(b, cNode));
	}

	@Test
	public void findNextSelectsTheNextNodeOfTheSameNameAndExpandsItsAncestors() {
		// A second b under c is the next match after the current b, so next selects it and expands
		// c to show it.
		dm_tNode b2 = new dm_tNode("b");
		tree.addNode(cNode, b2);
		tree.setCurrent(b);
		c.next();
		assertSame(b2, tree.getCurrent());
		assertTrue(cNode.isExpanded());
	}

	@Test
	public void arrowKeysWalkTheVisibleRows() {
		// DOWN from a skips b while a is collapsed. RIGHT first expands a and then steps into its
		// first child. LEFT goes from a child to its parent, then collapses the parent.
		tree.setCurrent(a);
		key(KeyEvent.VK_DOWN);
		assertSame(cNode, tree.getCurrent());
		key(KeyEvent.VK_UP);
		assertSame(a, tree.getCurrent());
		key(KeyEvent.VK_RIGHT);
		assertTrue(a.isExpanded());
		assertSame(a, tree.getCurrent());
		key(KeyEvent.VK_RIGHT);
		assertSame(b, tree.getCurrent());
		key(KeyEvent.VK_DOWN);
		assertSame(cNode, tree.getCurrent());
		key(KeyEvent.VK_UP);
		assertSame(b, tree.getCurrent());
		key(KeyEvent.VK_LEFT);
		assertSame(a, tree.getCurrent());
		key(KeyEvent.VK_LEFT);
		assertFalse(a.isExpanded());
		assertSame(a, tree.getCurrent());
		cNode.clearExpansion(false); // expanded with no children
		tree.setCurrent(cNode);
		// RIGHT on an expanded node with no children neither moves nor changes anything.
		key(KeyEvent.VK_RIGHT);
		assertSame(cNode, tree.getCurrent());
	}

	@Test
	public void mousePressSelectsARowAndItsBoxExpandsOrCollapses() {
		// The press lands 8 pixels into a's row: past imageWidth it hits the name and selects a,
		// while 8 pixels in it hits the box, which toggles expansion.
		int row = a.getYLocation() + 8;
		press(a.getXLocation() + c.imageWidth + 5, row);
		assertSame(a, tree.getCurrent());
		press(a.getXLocation() + 8, row);
		assertTrue(a.isExpanded());
		press(a.getXLocation() + 8, row);
		assertFalse(a.isExpanded());
	}

	@Test
	public void findNodeAndGetPathAgreeForEitherSymbol() {
		assertEquals("\\a\\b", tree.getPath(b));
		assertSame(b, c.findNode("\\a\\b"));
		assertSame(root, c.findNode(tree.getPath(root)));
		tree.setDivisionalSymbol("/");
		assertEquals("/a/b", tree.getPath(b));
		// With '/' as the separator, a trailing '/' is still accepted, and a path that matches no
		// node gives null.
		assertSame(b, c.findNode("/a/b/"));
		assertNull(c.findNode("/a/c"));
		assertEquals(-1, b.gIndexOf(a)); // b never had children
	}

	@Test
	public void undoListPastItsSizeSendsFullAndFlushedAndKeepsTheNewest() {
		// With the list at size N, renames b1 to bN fill it without event 15. The next rename
		// sends 13, then 15 and 14, and drops the oldest entry b→b1. So undoing N+1 times stops at
		// b1.
		for (int i = 1; i <= dm_undoObject.maxUndoLength; i++)
			rename(b, "b" + i);
		assertFalse(ids().contains(15));
		rename(b, "last");
		assertEquals(List.of(13, 15, 14), ids().subList(ids().size() - 3, ids().size()));
		for (int i = 0; i <= dm_undoObject.maxUndoLength; i++)
			c.undo();
		assertEquals("b1", b.getName());
		// Rolling back after everything is undone leaves nothing to undo or redo.
		c.getUndoObject().rollback();
		assertFalse(c.getUndoObject().isUndo());
		assertFalse(c.getUndoObject().isRedo());
		// Rolling back with the pointer at the list's first slot still lets later renames be
		// recorded and undone.
		rename(b, "x");
		c.undo();
		c.getUndoObject().rollback(); // at the list's first slot
		rename(b, "y");
		c.undo();
		assertEquals("b1", b.getName());
	}

	@Test
	public void verticalBarFollowsTheTreeHeightAndPagingStaysInRange() {
		// Thirty open children under c make the tree taller than the 200-pixel frame. Five
		// page-downs then clamp the bar value at maximum minus visible amount, and five page-ups
		// clamp it at 0.
		for (int i = 0; i < 30; i++)
			tree.addNode(cNode, new dm_tNode("n" + i));
		tree.collapseAll(false);
		assertTrue(tree.vBar.isVisible());
		for (int i = 0; i < 5; i++)
			tree.pageDown();
		assertEquals(tree.vBar.getMaximum() - tree.vBar.getVisibleAmount(), tree.vBar.getValue());
		for (int i = 0; i < 5; i++)
			tree.pageUp();
		assertEquals(0, tree.vBar.getValue());
		tree.collapseAll(true);
		assertFalse(tree.vBar.isVisible());
	}

	@Test
	public void popupTriggerPressSelectsTheRowAndTheReleaseSendsEvent25ForIt() {
		tree.setCurrent(a);
		c.paint(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).getGraphics()); // the rows
		events.clear();
		int x = cNode.getXLocation() + c.imageWidth + 5, y = cNode.getYLocation() + 8;
		// This press has isPopupTrigger set and moves the selection to c; the events it sends are
		// then dropped, so the release's events are checked alone.
		c.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
		assertSame(cNode, tree.getCurrent());
		events.clear();
		c.mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
		assertEquals(List.of(dm_nodeEvent.nodeMenuPopup), ids());
		assertSame(cNode, events.get(0).getObject());
	}

	@Test
	public void sortByNameOrdersTheChildrenEitherWay() {
		dm_tNode p = new dm_tNode("p");
		for (String n : new String[] {"c", "b", "a"})
			p.addChild(new dm_tNode(n));
		// false sorts the children ascending and true descending.
		p.sortByName(false);
		assertEquals("p(a,b,c)", dump(p));
		p.sortByName(true);
		assertEquals("p(c,b,a)", dump(p));
	}

	@Test
	public void menuItemLabelRunsItsAction() {
		tree.setCurrent(b);
		// The menu chooses its action by the command string, here the Delete label, which removes
		// the current node b.
		c.menu.actionPerformed(new ActionEvent(c.menu, ActionEvent.ACTION_PERFORMED, "Delete"));
		assertEquals("default_root(a,c)", dump(root));
	}

	@Test
	public void helpOpensADialogOfTheFrameThatClosingDisposes() {
		// Help opens one dialog owned by the frame, holding a read-only text area. Closing the
		// dialog disposes it and leaves the tree as it was.
		c.menu.actionPerformed(new ActionEvent(c.menu, ActionEvent.ACTION_PERFORMED, "Help"));
		Window[] owned = frame.getOwnedWindows();
		assertEquals(1, owned.length);
		Dialog help = (Dialog) owned[0];
		assertTrue(help.isVisible());
		TextArea text = (TextArea) help.getComponent(0);
		assertFalse(text.isEditable());
		assertTrue(text.getText().contains("Find Next"));
		help.dispatchEvent(new WindowEvent(help, WindowEvent.WINDOW_CLOSING));
		assertFalse(help.isDisplayable());
		assertEquals("default_root(a(b),c)", dump(root));
	}
}
