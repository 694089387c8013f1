/*
 * Shows a tree of dm_tNode objects as rows in a scrollable AWT container and lets the user browse,
 * select, add, rename, delete and drag nodes. showTree walks the expanded tree with measure, which
 * gives each node a level and row number, and then sizes the work area. paint reads the scroll
 * position into view, gathers the rows in sight into list, and draws branch lines and nodes; the
 * mouse handlers hit-test against that list. User-started changes first ask listeners through a
 * dm_nodeEvent they can invalidate, then report a dm_nodeModifiedEvent that undoList can record
 * and exec can replay.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * The constructor registers the container as its own mouse, key and focus listener; the motion
 * listener that drives dragging is added only while modification is enabled.
 */
class dm_nodeContainer extends Container implements MouseListener, KeyListener, FocusListener, MouseMotionListener {

	/**
	 * Must be set through setScroller before showTree, paint or page keys run, since they call it
	 * without a null check.
	 */
	dm_scrollable scroller = null;

	dm_tNode root; // the root node

	dm_tNode current = null; // current selected node

	/**
	 * Holds the scroll offset and viewport size, refreshed from the scroller at the start of each
	 * paint; mouse points are shifted by view.x and view.y to reach content coordinates.
	 */
	Rectangle view; // visible area to dm_tNode object

	/**
	 * Written by showTree through setWorkArea; the same Dimension object is reused, so getWorkArea
	 * hands out a live reference.
	 */
	Dimension area; // work area to dm_tNode object

	Vector listeners = null; // listeners for node event

	Color currentFocusColor; // color for current selected node

	Color lineColor; // color for tree structure

	dm_treeControlPopupMenu menu = null; // menu to modify the nodes

	tField text; // for editing name field

	/**
	 * Holds the rows that reached the viewport during the last paint, in top-to-bottom order;
	 * clickNode and isViewable read it, so hit-testing follows the last painted layout.
	 */
	Vector list = null; // current displayed nodes

	dm_tNode draggedNode = null; // the selected node when dragging

	/**
	 * Null unless undo is enabled; every use here checks enableUndo first.
	 */
	dm_undoObject undoList = null;

	String dSymbol = "\\"; // path symbol

	Vector shadowSymbols = null; // shadow symbols

	boolean dragging = false; // dragging flag

	boolean popupPressed = false; // X11 reports the popup trigger on the press, Windows on the release

	boolean enableModify = false; // can press or click menu to modify container.

	boolean enableUndo = false; // enabled undo operation.

	boolean enableDragDrop = false; // enable or disable drag and drop

	boolean enableNameCheckEvent = false; // enable name check event

	/**
	 * Row counter shared with measure: showTree seeds it with the root's row, and each measured
	 * node takes the next row, so afterwards it is one past the last laid-out row.
	 */
	int count = 0;

	// images size

	public int imageWidth = 17;

	/**
	 * Each image column of a row is imageWidth + wGap wide; mousePressed divides the click offset
	 * by this to find which column was hit.
	 */
	public int imageHeight = 17;

	// default font size

	public int defFontSize = 8;

	// gaps
	public int wGap = 0; // width gap

	/**
	 * Rows are imageHeight + hGap pixels apart (17 + 2 = 19 by default), the step used by
	 * showTree, clickNode and drag scrolling.
	 */
	public int hGap = 2; // height gap

	// cross size

	public int crossWidth = 2;

	public int crossHeight = 2;

	public int strGap = 2; // string start gap

	// highest number tried when naming a new node

	public static int maxNodeNum = 1000000;

	// long file name size

	public int maxFileNameLength = 40;

	// Register listeners for node

	public void addNodeEventListener(dm_nodeEventListener l) {
		// The listener vector is created on first registration; both fire methods return early
		// while it is null or empty.
		if (listeners == null)
			listeners = new Vector();
		listeners.addElement(l);
	}

	// get string's width

	public int getStringPoints(String s) {
		if (s == null)
			return 0;
		// Without a font or font metrics the width is estimated as characters times defFontSize,
		// e.g. "abc" gives 3 × 8 = 24.
		Font f = getFont();
		if (f == null)
			return s.length() * defFontSize;
		FontMetrics fm = getFontMetrics(f);
		if (fm == null)
			return s.length() * defFontSize;
		return fm.stringWidth(s);
	}

	/**
	 * Handles two independent gestures: opening the modify menu, and ending a drag by moving
	 * current onto the node under the pointer.
	 */
	public void mouseReleased(MouseEvent e) {
		// if popup menu trigger, show menu

		if ((e.isPopupTrigger() || popupPressed) && enableModify) {

			popupPressed = false;

			// Listeners get a nodeMenuPopup event from the root, carrying the selected node or
			// null when none is selected, before the menu is shown.
			dm_nodeEvent ne = new dm_nodeEvent(root, dm_nodeEvent.nodeMenuPopup);

			if (current != null) {

				ne.setObject(current);

				fireNodeEvent(ne);

			} else {

				ne.setObject(null);

				fireNodeEvent(ne);

			}

			menu.show(this, e.getX(), e.getY());

		}

		// return if not dragging.

		if (!dragging)
			return;

		// clear dragging flag and remove dragged node mark.

		dragging = false;

		// clear(true) removes the drop-target mark that mouseDragged set.
		draggedNode.clear(true);

		draggedNode = null;

		// get node clicked

		Point point = e.getPoint();

		// Event points are viewport-relative; adding the scroll offset gives the content
		// coordinates clickNode expects.
		point.x += view.x;

		point.y += view.y;

		dm_tNode node = clickNode(point);

		// A release outside any row moves nothing; the repaint erases the mark.
		if (node == null) {

			this.repaint();

			return;

		}

		// move current node to node clicked.

		if (moveToCheck(current, node))
			moveTo(current, node, -1, true);

		else
			this.repaint();

	}

	// handle key events

	public void keyPressed(KeyEvent e) {

		// handle key events.

		switch (e.getKeyCode()) {

		case KeyEvent.VK_PAGE_UP:

			scroller.pageUp();

			repaint();

			break;

		case KeyEvent.VK_PAGE_DOWN:

			scroller.pageDown();

			repaint();

			break;

		case KeyEvent.VK_LEFT:

			if (current != null) {

				// if current node is expanded, collapse it

				if (current.isExpanded()) {

					current.selecting();

					scroller.changeScrollPosition(current.getXLocation(),

					current.getYLocation());

					showTree();

					break;

				} else {// select parent.

					dm_tNode parent = current.gParent();

					if (parent != null) {

						parent.selecting();

						scroller.changeScrollPosition(parent.getXLocation(),

						parent.getYLocation());

						repaint();

					}

				}

			}

			break;

		case KeyEvent.VK_UP:

			// find previous node, if found, select previous node.

			if (current != null) {

				// The root has no parent, so Up on the root does nothing.
				dm_tNode parent = current.gParent();

				if (parent == null)
					break;

				int i = parent.gIndexOf(current);

				if (i < 0)
					break;

				dm_tNode node = null;

				// The row above is the previous sibling's deepest last descendant, followed
				// through expanded nodes: if the previous sibling is expanded and its last child
				// is collapsed, that child is chosen. A first child goes up to its parent.
				if (i != 0) { // get last element

					node = parent.gElementAt(i - 1);

					while (!node.isEmpty() && node.isExpanded())
						node = node.gLastElement();

				} else
					node = parent;

				node.selecting();

				scroller.changeScrollPosition(node.getXLocation(), node

				.getYLocation());

				repaint();

			}

			break;

		case KeyEvent.VK_RIGHT:

			// if current node is unexpanded, expand it

			if (current != null) {

				if (current.isExpanded() && !current.isEmpty()) {

					// if expanded, select first child

					dm_tNode child = current.gFirstElement();

					child.selecting();

					scroller.changeScrollPosition(child.getXLocation(),

					child.getYLocation());

					repaint();

					break;

				} else {

					current.selecting();

					scroller.changeScrollPosition(current.getXLocation(),

					current.getYLocation());

					if (!current.isEmpty())
						showTree();

					else
						repaint();

				}

			}

			break;

		case KeyEvent.VK_DOWN:

			// find next node, if found, select next node

			if (current != null) {

				// For a leaf or collapsed node, the next row is the next sibling of the nearest
				// node, itself or an ancestor, that has one; climbing past the root means current
				// is the last row and nothing changes.
				if (current.isEmpty() || !current.isExpanded()) {

					dm_tNode parent, cc = current;

					parent = cc.gParent();

					while (parent != null) {

						int i = parent.gIndexOf(cc);

						if (i < 0)
							break;

						if (i + 1 < parent.gChildSize()) {

							dm_tNode node = parent.gElementAt(i + 1);

							node.selecting();

							scroller.changeScrollPosition(node.getXLocation(),

							node.getYLocation());

							repaint();

							return;

						}

						cc = parent;

						parent = cc.gParent();

					}

				} else { // if expanded, select first child

					dm_tNode node = current.gFirstElement();

					node.selecting();

					scroller.changeScrollPosition(node.getXLocation(),

					node.getYLocation());

					repaint();

				}

			}

			break;

		}

	}

	public dm_undoObject getUndoObject() {
		return undoList;
	}

	// compute nodes positions.

	public void showTree() {
		int w = 0, h = 0;

		Point p = root.getPosition();

		count = p.y;
		w = measure(root, p.x);
		// count times the row step is the content height, e.g. 12 rows give 12 × 19 = 228 pixels
		// by default.
		h = count * (imageHeight + hGap);
		setWorkArea(w, h);
		// componentResized runs after setWorkArea so the scroller sees the new size before the
		// repaint.
		scroller.componentResized();
		repaint();

	}

	public void mouseExited(MouseEvent e) {

	}

	// need to check the name or not when add or modify nodes.

	public void enableNameCheckEvent(boolean b) {
		enableNameCheckEvent = b;
	}

	public void setScroller(dm_scrollable s) {
		scroller = s;
	}

	public dm_scrollable getScroller() {
		return scroller;
	}

	// enable menu item

	public void enableMenuItem(int index, boolean enable) {

		if (menu != null && enableModify)
			menu.enableMenuItem(index, enable);

	}

	public void keyTyped(KeyEvent e) {

	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Turning modification on also turns on undo and drag-and-drop and adds the popup menu and
	 * drag listener; each enableUndo(true) starts a fresh history. Turning it off always clears
	 * undo and drag, but removes the menu and listener only if modification was on, since only
	 * then were they added.
	 */
	public void enableModify(boolean b) {

		if (b) { // enable modify node.

			enableUndo(true);

			enableDragDrop(true);

			add(menu);

			addMouseMotionListener(this);

			enableModify = true;

		} else { // disable modify node.

			enableUndo(false);

			enableDragDrop(false);

			if (enableModify) {

				remove(menu);

				removeMouseMotionListener(this);

				enableModify = false;

			}

		}

	}

	// show a short help in a dialog owned by the frame that holds the control

	public void help() {

		// Walks up the parents to the nearest Frame to own the dialog; if none is found, the owner
		// passed is null.
		Container c = getParent();

		while (c != null && !(c instanceof Frame))
			c = c.getParent();

		final Dialog d = new Dialog((Frame) c, "Help");

		TextArea t = new TextArea("Click the box beside a folder to expand or collapse it.\n"
				+ "Click a name to select it; double-click it to expand or collapse it.\n"
				+ "Up and Down move to the row above or below; Right expands the node,\n"
				+ "then goes to its first child; Left collapses it, then goes to its parent;\n"
				+ "Page Up and Page Down scroll a page.\n"
				+ "Drag the selected node onto another node to move it there.\n\n"
				+ "The menu (right button):\n"
				+ "New Folder adds New_File_n under the selected node and opens its name.\n"
				+ "Delete removes the selected node.\n"
				+ "Edit opens the selected node's name.\n"
				+ "Undo takes back the last move, addition, removal or renaming; Redo does it again.\n"
				+ "Find Next selects the next node that has the selected node's name.\n"
				+ "Help shows this text.\n\n"
				+ "In the name field, Enter keeps the new name, unless it is empty, too long,\n"
				+ "holds the path symbol, starts or ends with a space, or a sibling has it.\n"
				+ "Escape closes the field and keeps the old name.", 18, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);

		t.setEditable(false);

		d.add(t);

		// The dialog is modeless, so help returns once it is shown; closing the window disposes
		// it.
		d.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				d.dispose();

			}

		});

		d.pack();

		d.setVisible(true);

	}

	// set a root as tree object root

	public void setRoot(dm_tNode r) {

		// Only the root itself is reset to level 0, row 0 and bound to this container; its
		// descendants keep their old positions until showTree runs.
		root = r;

		root.setPosition(0, 0);

		root.setTree(this);

		root.setParent(null);

	}

	public dm_tNode getRoot() {

		return root;

	}

	// find specify name node

	public dm_tNode findFrom(dm_tNode temp, String name) {

		// Preorder depth-first search that also looks inside collapsed nodes; the name comparison
		// is exact and case-sensitive, unlike nameCheck.
		if (temp.getName().equals(name))
			return temp;

		if (!temp.isEmpty())
			for (int i = 0; i < temp.gChildSize(); i++) {

				dm_tNode p = findFrom(temp.gElementAt(i), name);

				if (p != null)
					return p;
			}

		else
			return null;

		return null;

	}

	public void keyReleased(KeyEvent e) {

	}

	// collapse or expand all tree nodes.

	public void collapseAll(boolean b) {

		root.setChildStatus(b);

		showTree();

	}

	// set divisional symbol as string

	public void setDivisionalSymbol(String symbol) {

		this.dSymbol = symbol;

	}

	// get divisional symbol

	public String getDivisionalSymbol() {

		return dSymbol;

	}

	/**
	 * The previous node gets clearSelection(true) and the new one clearSelection(false);
	 * reselecting the same node skips the first call. A null argument leaves nothing selected.
	 */
	public void setCurrent(dm_tNode c) {

		if (current != null && current != c)
			current.clearSelection(true);

		current = c;

		if (current != null)
			current.clearSelection(false);

	}

	public void focusGained(FocusEvent e) {

		currentFocusColor = Color.pink;

		if (current != null)
			repaint();

	}

	public dm_tNode getCurrent() {

		return current;

	}

	// enable undo operation

	public void enableUndo(boolean b) {

		// Each true call replaces undoList, so earlier history is lost; false drops it, and undo
		// and redo become no-ops.
		if (b)
			undoList = new dm_undoObject(this);

		else undoList = null;

		enableUndo = b;

	}

	public Color getCurrentFocusColor() {

		return currentFocusColor;

	}

	// check whether the node is currently displayed

	public boolean isViewable(dm_tNode node) {

		// Relies on list from the last paint, so a node scrolled into view since then reports
		// false until the next repaint.
		return list.contains(node);

	}

	// get x position

	public int getXLocation() {

		return view.x;

	}

	public void hideTextField() {

		if (text.isVisible()) {

			text.setEditable(false);

			text.setVisible(false);

		}

	}

	public void setControlPopupMenu(dm_treeControlPopupMenu menu) {

		// If modification is on, the old menu and drag listener are detached and enableModify is
		// cleared; the new menu is added only by a later enableModify(true). Undo and drag flags
		// are left as they were.
		if (this.enableModify) {

			remove(this.menu);

			removeMouseMotionListener(this);

			this.enableModify = false;

		}

		this.menu = menu;

	}

	// undo or redo operation

	public void exec(dm_nodeModifiedEvent ne, boolean isUndo) {

		if (ne == null)
			return;

		dm_tNode node = (dm_tNode) ne.getSource();

		String org = ne.getOrgPath(), des = ne.getDesPath();

		switch (ne.getID()) {

		case dm_nodeModifiedEvent.nodeEdited: // rename

			// A rename's destination path ends in the new name. Dropping a trailing symbol and
			// everything up to the last symbol leaves the bare name, e.g. "\a\b" gives "b". A bare
			// name, as recorded for the root, passes through unchanged.
			if (des.endsWith(dSymbol))
				des = des.substring(0, des.length() - 1);

			int i = des.lastIndexOf(dSymbol);

			if (i >= 0)
				des = des.substring(i + 1, des.length());

			node.setName(des);

			// Root renames are applied without notifying listeners.
			if (node != root)
				fireNodeEvent(ne);

			repaint();

			break;

		case dm_nodeModifiedEvent.nodeMoved: // move

			// enable is false, so replaying a move is not recorded again as a new undo step.
			moveTo(node, ne.getDesPath(), ne.getNewRank(), false);

			break;

		case dm_nodeModifiedEvent.nodeAdded: // re-insert

			// Cuts the node's own name off its recorded path to get the parent path, e.g.
			// "\a\New_File_0" gives "\a\", whose trailing symbol findNode drops. The node goes
			// back in at its old rank, with relayout.
			i = org.lastIndexOf(node.getName());

			if (i > 0)
				org = org.substring(0, i);

			insertNodeAt(org, node, ne.getOldRank(), true);

			fireNodeEvent(ne);

			break;

		case dm_nodeModifiedEvent.nodeRemoved: // remove

			removeNode(node, true);

			fireNodeEvent(ne);

		}

	}

	// check move events

	public boolean moveToCheck(dm_tNode org, dm_tNode des) {

		// Rejects, in this order: a missing end, a drop on the current parent, a drop onto the
		// node itself or any of its descendants, and a name already used in the destination.
		// Listeners then get a nodeOnMove event with des as its object, and its validity decides.
		if (org == null || des == null)
			return false;

		dm_tNode parent = org.gParent();

		if (des == parent)
			return false;

		// a node cannot be moved into itself or its own subtree
		for (dm_tNode temp = des; temp != null; temp = temp.gParent()) {

			if (temp == org)
				return false;

		}

		if (!nameCheck(org, des))
			return false;

		dm_nodeEvent e = new dm_nodeEvent(org, dm_nodeEvent.nodeOnMove);

		e.setObject(des);

		fireNodeEvent(e);

		return e.isValid();

	}

	public boolean moveToCheck(dm_tNode node, String path) {

		// An unresolved path gives null, which the two-node check rejects.
		return moveToCheck(node, findNode(path, this.dSymbol));

	}

	// edit current selected node name

	public void edit() {

		// Listeners can veto editing through nodeOnEdit; current must not be null here.
		dm_nodeEvent e = new dm_nodeEvent(current, dm_nodeEvent.nodeOnEdit);

		fireNodeEvent(e);

		if (!e.isValid())
			return;

		text.setText(current.name);

		Rectangle r = current.getBounds();

		// Places the field over the name. r.x first becomes the node's right edge in viewport
		// coordinates, then moves left by the name width plus hGap, and the field reaches
		// imageWidth past that edge. E.g. bounds x 40 and width 80, view.x 10 and a name 30 wide
		// give a right edge of 110, x 78 and width 32 + 17 = 49.
		r.x += r.width - view.x;

		r.y -= view.y;

		r.width = getStringPoints(current.name) + hGap;

		r.x -= r.width;

		r.height = imageHeight;

		r.width += imageWidth;

		text.setBounds(r);

		text.setEditable(true);

		text.setVisible(true);

		text.requestFocus();

	}

	// undo operation

	public void undo() {

		// Does nothing while undo is disabled; exec ignores a null event.
		if (enableUndo) {

			dm_nodeModifiedEvent ne = undoList.unDo();

			exec(ne, true);

		}

	}

	// find node, they node must have absolute path and the symbol is

	// dividing symbol

	public dm_tNode findNode(dm_tNode node, String path, String symbol) {

		// Matches one segment at a time: the first segment must equal node's name, or be empty for
		// a leading symbol, and the rest is tried against each child. E.g. for "\a\b" from the
		// root, the empty first segment passes, "a\b" goes to child a, whose name matches, and "b"
		// equals child b's whole name. Matching is exact and case-sensitive.
		if (path.equals(node.getName()))
			return node;

		int index = path.indexOf(symbol);

		if (index < 0)
			return null;

		if (index > 0) {

			String name = path.substring(0, index);

			if (!name.equals(node.getName()))
				return null;

		}

		path = path.substring(index + 1);

		for (int i = 0; i < node.gChildSize(); i++) {

			dm_tNode temp = node.gElementAt(i);

			temp = findNode(temp, path, symbol);

			if (temp != null)
				return temp;

		}

		return null;

	}

	// find node, node path must be absolute path

	public dm_tNode findNode(String path, String symbol) {

		// A lone symbol is the root's path; a trailing symbol is dropped so that "\a\" finds the
		// same node as "\a".
		if (path.equals(symbol))
			return root;

		if (path.endsWith(symbol))
			path = path.substring(0, path.length() - 1);

		return findNode(root, path, symbol);

	}

	public dm_tNode findNode(String path) {

		return findNode(path, this.dSymbol);

	}

	// find the first match node from specify node

	public dm_tNode findNext(dm_tNode pos, String name) {

		// Continues a preorder walk after pos: first pos's own descendants, then each later
		// sibling's subtree, then the siblings after each ancestor in turn. It does not wrap to
		// the top, so null means there is no later match.
		dm_tNode node = null;

		for (int i = 0; i < pos.gChildSize(); i++) {

			node = findFrom(pos.gElementAt(i), name);

			if (node != null)
				return node;

		}

		dm_tNode parent = pos.gParent();

		while (parent != null) {

			int i = parent.gIndexOf(pos);

			for (int j = i + 1; j < parent.gChildSize(); j++) {

				node = findFrom(parent.gElementAt(j), name);

				if (node != null)
					return node;

			}

			pos = parent;

			parent = pos.gParent();

		}

		return null;

	}

	public void mouseEntered(MouseEvent e) {

	}

	public boolean containShadowSymbols(String s) {

		// A plain substring test against each symbol; the constructor seeds the list with the path
		// symbol.
		for (int i = 0; i < shadowSymbols.size(); i++)

		if (s.indexOf((String) shadowSymbols.elementAt(i)) >= 0)
			return true;

		return false;

	}

	// get absolute path from current specify .

	public String getPath(dm_tNode node, String symbol) {

		// Builds the path upward and leaves out the root's own name. For b under a under the root,
		// the loop gives "a\b\", the last character is dropped and the symbol is prefixed, giving
		// "\a\b". The root yields just the symbol, and null yields null.
		String path = "";

		if (node == null)
			return null;

		dm_tNode parent = node.gParent();

		while (parent != null) {

			path = node.getName() + symbol + path;

			node = parent;

			parent = node.gParent();

		}

		if (path.length() == 0)
			path = symbol;

		else {

			path = path.substring(0, path.length() - 1);

			path = symbol + path;

		}

		return path;

	}

	public String getPath(dm_tNode node) {

		return getPath(node, this.dSymbol);

	}

	// enable drag and drop operation

	public void enableDragDrop(boolean b) {

		this.enableDragDrop = b;

	}

	// remove node event listener.

	public void removeNodeEventListener(dm_nodeEventListener l) {

		if (listeners == null)
			return;

		listeners.removeElement(l);

	}

	// add new node

	public void addNew() {

		// check edit mode.

		dm_nodeEvent e = new dm_nodeEvent(current, dm_nodeEvent.nodeOnAdd);

		// Listeners can veto through nodeOnAdd. Names New_File_0, New_File_1 and so on are tried
		// until nameCheck accepts one among current's children; with the default maxNodeNum that
		// is at most New_File_0 to New_File_999999. If current is null, nameCheck fails for every
		// name and nothing is added.
		fireNodeEvent(e);

		if (!e.isValid())
			return;

		// check name.

		dm_tNode p;

		int num = 0; // begin number for new file name

		p = new dm_tNode("New_File_" + String.valueOf(num++));

		do {

			// find a unique name for the new node

			if (nameCheck(p, current)) {

				// sure to add new file, it can add file directly to current

				addNode(p, true);

				// add new event.

				dm_nodeModifiedEvent ne = new dm_nodeModifiedEvent(p,

				dm_nodeModifiedEvent.nodeAdded, getPath(p), null);

				// The event keeps the parent as desObject and only the new path, which exec later
				// cuts back to the parent path when re-inserting.
				ne.setDesObject(current);

				fireNodeEvent(ne);

				if (enableUndo)
					undoList.doIt(ne);

				// Selecting first matters because edit works on current, so the field opens on the
				// new node.
				p.selecting(); // let the new node be selected node.

				// edit the new node

				edit();

				return;

			}

			p.setName("New_File_" + String.valueOf(num++));

		}

		while (num <= maxNodeNum);

	}

	// get work area to dm_tNode object

	public Dimension getWorkArea() {

		return area;

	}

	public void setWorkArea(int w, int h) {

		area.width = w;

		area.height = h;

	}

	public int getYLocation() {

		return view.y;

	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

		// Remembers whether the press was the popup trigger, so mouseReleased can show the menu
		// where the trigger comes on press.
		popupPressed = e.isPopupTrigger();

		requestFocus();

		Point point = e.getPoint();

		point.x += view.x;

		point.y += view.y;

		dm_tNode node = clickNode(point);

		if (node == null)
			return;

		// Columns are imageWidth + wGap wide from the node's x; with the defaults, a click 40
		// pixels in gives column 40 / 17 = 2.
		int offset = point.x - node.getXLocation();

		int i = offset / (imageWidth + wGap);

		switch (i) {

		case 0: // image clicked.

			node.doublePressed();

			break;

		default:

			// Custom handling: allow user to handle clicks on their images.

			short[] s = node.getStatus();

			if (s != null) { // node selected or cross clicked.

				// Maps the clicked column to a status slot. Slots whose value is not a valid image
				// index take no column, so each one met while k is still positive shifts i up by
				// one. E.g. column 2 with s = {-1, 0, 0} and one image per slot: slot 0 is skipped
				// (i becomes 3), slots 1 and 2 count, and image index 2 is reported.
				int k = i;

				int j;

				for (j = 0; j < s.length; j++)

				if ((s[j] < 0 || s[j] >= node.getImagesLengthAt(j)) && k > 0)

					i++;

				else
					k--;

				if (i > 0 && i <= s.length) {

					dm_nodeEvent ne = new dm_nodeEvent(node, dm_nodeEvent.nodeImageClicked);

					ne.setClickedImageIndex(i - 1);

					fireNodeEvent(ne);

					break;

				}

			}

			// Clicks beyond the node's width select nothing.
			if (!(point.x - node.getXLocation() < node.getSize().width))
				break;

			// a single click on an already selected node does nothing.

			if (node.isSelected() && e.getClickCount() <= 1)
				break;

			// select the node clicked

			node.selecting();

		}

		// Every press on a row lays out and repaints, image clicks included.
		showTree();

	}

	// moving a node

	public void mouseDragged(MouseEvent e) {

		// Dragging needs both flags and a selected node; a drag starts only once the pointer moves
		// over the current node, and until then motion is ignored.
		if (!enableDragDrop || !enableModify || current == null)
			return;

		// get node clicked

		Point point = e.getPoint();

		point.x += view.x;

		point.y += view.y;

		dm_tNode tempNode = clickNode(point);

		// if no any nodes selected

		if (tempNode == null) {

			// Off every row, the previous target loses its mark, but draggedNode still points at
			// it.
			if (draggedNode != null)
				draggedNode.clear(true);

			repaint();

			return;

		}

		// if node selected

		if (dragging) { // dragging now

			draggedNode.clear(true);

			draggedNode = tempNode;

			draggedNode.clear(false);

			// Hovering over the first or last listed row scrolls one row step (19 pixels by
			// default) beyond it, so the drag can reach rows outside the view.
			if (list.firstElement() == tempNode)
				scroller.changeScrollPosition(tempNode.getXLocation(),
						tempNode.getYLocation() - imageHeight - hGap);
			else if (list.lastElement() == tempNode)
				scroller.changeScrollPosition(tempNode.getXLocation(),
						tempNode.getYLocation() + imageHeight + hGap);
			else
				scroller.changeScrollPosition(tempNode.getXLocation(),
						tempNode.getYLocation());
			repaint();

		} else // not dragging,

		// if click at the current node, open dragging.

		if (tempNode == current) {

			dragging = true;

			draggedNode = current;

		}

	}

	// redo operation

	public void redo() {

		if (enableUndo) {

			dm_nodeModifiedEvent ne = undoList.reDo();

			exec(ne, false);

		}

	}

	dm_nodeContainer() {

		// The null layout lets edit place the text field with setBounds.
		setLayout(null);

		root = new dm_tNode("default_root");

		root.setPosition(0, 0);

		root.setTree(this);

		root.setParent(null);

		view = new Rectangle();

		area = new Dimension();

		currentFocusColor = Color.lightGray;

		lineColor = Color.black;

		menu = new dm_treeControlPopupMenu(this);

		text = new tField(this);

		list = new Vector();

		shadowSymbols = new Vector();

		// The path symbol is the first shadow symbol, so tField's built-in check rejects names
		// that contain it.
		shadowSymbols.addElement(dSymbol);

		add(text);

		addFocusListener(this);

		addKeyListener(this);

		// Mouse motion is not registered here; enableModify adds it.
		addMouseListener(this);

	}

	public void paint(Graphics g) {

		// view is refreshed first because collectRows, showBranches and later hit-tests all read
		// it. Branch lines are drawn before nodes, and only nodes whose bounds meet the view are
		// painted.
		Point p = scroller.getScrollPosition();

		Dimension d = scroller.getViewportSize();

		view.x = p.x;

		view.y = p.y;

		view.width = d.width;

		view.height = d.height;

		list.removeAllElements();

		collectRows(view.y, view.height, root);

		showBranches(g, view.y, view.height, root);

		for (int i = 0; i < list.size(); i++) {

			dm_tNode node = (dm_tNode) list.elementAt(i);

			Rectangle r = node.getBounds();

			if (view.intersects(r))
				node.paint(g);

		}

	}

	public void setLineColor(Color color) {

		if (color != null)
			lineColor = color;

	}

	public Color getLineColor() {

		return lineColor;

	}

	/**
	 * Gives p level x and the next row, then returns the pixel width its displayed subtree needs.
	 * A collapsed or childless node needs its own width; an expanded one needs its widest child's
	 * result plus one column. E.g. children needing 40 and 60 give 60 + 17 = 77 by default. Rows
	 * increase downward in preorder.
	 */
	public int measure(dm_tNode p, int x) {

		int widest = 0;

		p.setPosition(x, count);

		Dimension d = p.getSize();

		++count;

		if (!p.isExpanded())
			return d.width;

		if (p.isEmpty())
			return d.width;

		for (int i = 0; i < p.gChildSize(); i++) {

			dm_tNode node = p.gElementAt(i);

			int width = measure(node, x + 1);

			if (widest < width)
				widest = width;

		}

		return widest + imageWidth + wGap;

	}

	// remove specified node

	public boolean removeNode(dm_tNode node, boolean update) {

		// Refuses null, the root, and a node with no parent.
		if (node == null)
			return false;

		if (node == root)
			return false;

		dm_tNode p = node.gParent();

		if (p == null)
			return false;

		// The old index is kept so that the sibling sliding into it is selected: removing b from
		// a, b, c selects c, while removing c selects nothing, since index 2 is then past the end.
		int i = p.gIndexOf(node);

		if (p.removeChild(node)) {

			// Dropped from list at once so that clicks before the next paint cannot hit it.
			list.removeElement(node);

			if (p.isEmpty())
				p.expanding();

			if (update) {

				// set selected

				if (!p.isEmpty() && i >= 0 && i < p.gChildSize())

					p.gElementAt(i).selecting();

				showTree();

			}

			return true;

		} else
			return false;

	}

	public boolean removeNode(boolean update) {

		return removeNode(current, update);

	}

	// fire node event

	public void fireNodeEvent(dm_tNode e, int id) {

		if (listeners == null)
			return;

		if (listeners.isEmpty())
			return;

		for (int i = 0; i < listeners.size(); i++) {

			dm_nodeEventListener l = (dm_nodeEventListener) listeners

			.elementAt(i);

			// A fresh event is built for each listener, so no listener sees another's changes.
			dm_nodeEvent ne = new dm_nodeEvent(e, id);

			l.nodeAction(ne);

		}

	}

	public void fireNodeEvent(dm_nodeEvent e) {

		if (listeners == null)
			return;

		if (listeners.isEmpty())
			return;

		for (int i = 0; i < listeners.size(); i++) {

			dm_nodeEventListener l = (dm_nodeEventListener) listeners

			.elementAt(i);

			// All listeners share one event, so a change one of them makes, such as its validity
			// later read through isValid, is seen by later listeners and by the caller.
			l.nodeAction(e);

		}

	}

	// name check

	public boolean nameCheck(dm_tNode org, dm_tNode des) {

		// With enableNameCheckEvent on, listeners alone decide through a nodeNameCheck event from
		// des that carries org. Otherwise org clashes with any other child of des whose name
		// matches ignoring case, e.g. "Docs" against "docs"; org itself is skipped, so it can keep
		// or recase its own name.
		if (org == null || des == null)
			return false;

		if (enableNameCheckEvent) {

			dm_nodeEvent e = new dm_nodeEvent(des, dm_nodeEvent.nodeNameCheck);

			e.setObject(org);

			fireNodeEvent(e);

			return e.isValid();

		} else

		for (int i = 0; i < des.gChildSize(); i++) {

			dm_tNode temp = des.gElementAt(i);

			if (temp != org && temp.getName().equalsIgnoreCase(org.getName()))
				return false;

		}

		return true;

	}

	public void focusLost(FocusEvent e) {

		currentFocusColor = Color.lightGray;

		if (current != null)
			repaint();

		// Losing focus cancels a drag, so a later release moves nothing.
		dragging = false;

		draggedNode = null;

	}

	// insert a node at specified position.

	public boolean insertNodeAt(dm_tNode dir, dm_tNode node, int i, boolean update) {

		if (dir == null)
			return false;

		// The node is bound to this container before insertion, and stays bound even when
		// insertChildAt refuses it.
		node.setTree(this);

		if (dir.insertChildAt(node, i)) {

			if (update) {

				// A collapsed target is expanded so that the inserted node gets a row.
				if (!dir.isExpanded())
					dir.expanding();

				showTree();

			}

			return true;

		} else
			return false;

	}

	public boolean insertNodeAt(dm_tNode node, int i, boolean update) {

		return insertNodeAt(current, node, i, update);

	}

	public boolean insertNodeAt(String path, dm_tNode node, int i, boolean update) {

		return insertNodeAt(findNode(path), node, i, update);

	}

	// remove a shadow symbol.

	public void removeShadowSymbols(String s) {

		// addShadowSymbols keeps entries unique, so at most one match is removed, and the index
		// skipped after a removal cannot hide a second one.
		for (int i = 0; i < shadowSymbols.size(); i++) {

			String temp = (String) shadowSymbols.elementAt(i);

			if (s.equals(temp))
				shadowSymbols.removeElementAt(i);

		}

	}

	public boolean addNode(dm_tNode dir, dm_tNode node, boolean update) {

		return insertNodeAt(dir, node, -1, update);

	}

	public boolean addNode(dm_tNode node, boolean update) {

		return addNode(current, node, update);

	}

	// get node clicked.

	public dm_tNode clickNode(Point point) {

		// Finds the row by arithmetic: the offset from the first listed row divided by the row
		// step indexes list, which holds consecutive rows. E.g. a first row at y 38 and a click at
		// y 80 give (80 - 38) / 19 = 2. Clicks left of the row's x, in the indent, return null.
		if (list.isEmpty())
			return null;

		int y = point.y;

		dm_tNode node = (dm_tNode) list.firstElement();

		y -= node.getYLocation();

		y /= (imageHeight + hGap);

		if (y < 0 || y >= list.size())
			return null;

		node = (dm_tNode) list.elementAt(y);

		if (point.x > node.getXLocation())
			return node;

		return null;

	}

	// find next match nodes.

	public void next() {

		if (current == null)
			return;

		dm_tNode node = findNext(current, current.getName());

		if (node == null)
			return;

		// The match and each of its ancestors are expanded so that it gets a row before showTree
		// lays out and the view scrolls to it.
		dm_tNode parent = node;

		while (parent != null) {

			if (!parent.isExpanded())
				parent.expanding();

			parent = parent.gParent();

		}

		if (current != node)
			setCurrent(node);

		showTree();

		scroller.changeScrollPosition(node.getXLocation(), node

		.getYLocation());

		repaint();

	}

	/**
	 * Draws one vertical line per expanded parent, children first, from below the parent's image
	 * down to the middle of its last child. Every non-null call returns true, so last ends as the
	 * final child. The line sits imageWidth + wGap + imageWidth / 2 right of the parent's x (25 by
	 * default), shifted by view, and is skipped or clipped outside the viewport.
	 */
	public boolean showBranches(Graphics g, int y, int h, dm_tNode parent) {

		if (parent == null)
			return false;

		if (parent.getYLocation() > y + h)
			return true;

		if (!parent.isExpanded())
			return true;

		if (parent.isEmpty())
			return true;

		// Halving from the last child stops at the first index whose child row begins above the
		// viewport top, or at 0. Rows grow downward, so children before it and their subtrees lie
		// higher still and can be skipped.
		int i = parent.gChildSize() - 1;

		while (i > 0 && parent.gElementAt(i).getYLocation() >= y) {

			i /= 2;

		}

		dm_tNode last = null;

		for (; i < parent.gChildSize(); i++) {

			dm_tNode node = parent.gElementAt(i);

			if (showBranches(g, y, h, node))

			last = node;

		}

		if (last == null)
			return true;

		int x = parent.getXLocation();

		x += imageWidth + wGap + imageWidth / 2;

		x = x - view.x;

		int y1 = parent.getYLocation() + imageHeight;

		y1 -= view.y;

		int y2 = last.getYLocation() + imageHeight / 2;

		y2 -= view.y;

		// check width

		if (x < 0 || x > view.width)
			return true;

		// check height

		if (!(y2 < 0 || y1 > view.height)) {

			if (y1 < 0)
				y1 = 0;

			if (y2 > view.height)
				y2 = view.height;

			g.setColor(lineColor);

			g.drawLine(x, y1, x, y2);

			g.setColor(Color.black);

		}

		return true;

	}

	// move the current node to another node,

	public void moveTo(dm_tNode org, dm_tNode des, int index, boolean enable) {

		dm_tNode parent = org.gParent();

		int i = -1;

		// Paths are taken before the node is detached, since getPath walks the live parent chain.
		String orgPath = getPath(org);

		String desPath = getPath(des);

		if (parent != null) { // remove the current

			i = parent.gIndexOf(org);

			parent.removeChild(org);

			if (parent.isEmpty())
				parent.expanding();

		}

		// insert the node into the destination, or put it back on failure

		if (insertNodeAt(des, org, index, true)) {

			setCurrent(org);

			dm_nodeModifiedEvent ne = new dm_nodeModifiedEvent(org, dm_nodeModifiedEvent.nodeMoved, orgPath, desPath);

			ne.setObject(parent);

			ne.setDesObject(des);

			// Ranks are the old index among the old parent's children (-1 for a parentless node)
			// and the index asked for; exec passes the latter back when replaying.
			ne.setRank(i, index);

			fireNodeEvent(ne);

			// enable is true for user moves and false for replays from exec, so replays are not
			// recorded.
			if (enable && enableUndo)
				undoList.doIt(ne);

		} else
			insertNodeAt(parent, org, i, false);

	}

	public void moveTo(dm_tNode org, String des, int index, boolean enable) {

		dm_tNode node = findNode(des, this.dSymbol);

		moveTo(org, node, index, enable);

	}

	// delete current node

	public void delete() {

		// current must be set; the root, having no parent, is never deleted. The index and path
		// are captured before removal for the undo record, and listeners can veto through
		// nodeOnRemove.
		dm_tNode parent = current.gParent();

		if (parent != null) {

			int index = parent.gIndexOf(current);

			String path = getPath(current);

			dm_tNode temp = current;

			dm_nodeEvent e = new dm_nodeEvent(current, dm_nodeEvent.nodeOnRemove);

			fireNodeEvent(e);

			if (!e.isValid())
				return;

			if (removeNode(true)) {

				dm_nodeModifiedEvent ne = new dm_nodeModifiedEvent(temp, dm_nodeModifiedEvent.nodeRemoved, path, null);

				ne.setObject(parent);

				ne.setRank(index, -1);

				fireNodeEvent(ne);

				if (enableUndo)
					undoList.doIt(ne);

			}

		}

	}

	// add those shadow symbols for searching node.

	public void addShadowSymbols(String s) {

		for (int i = 0; i < shadowSymbols.size(); i++) {

			String temp = (String) shadowSymbols.elementAt(i);

			if (s.equals(temp))
				return;

		}

		shadowSymbols.addElement(s);

	}

	/**
	 * Fills list in preorder with every laid-out row that overlaps the band from y to y + h. A
	 * node is listed when its image bottom lies below the band top, and a node that starts below
	 * the band ends the walk of its subtree.
	 */
	public void collectRows(int y, int h, dm_tNode parent) {

		if (parent == null)
			return;

		if (parent.getYLocation() > y + h)
			return;

		if (parent.getYLocation() + imageHeight > y)
			list.addElement(parent);

		if (!parent.isExpanded())
			return;

		if (parent.isEmpty())
			return;

		// This is the same coarse skip of rows above the viewport as in showBranches.
		int i = parent.gChildSize() - 1;

		while (i > 0 && parent.gElementAt(i).getYLocation() >= y) {

			i /= 2;

		}

		for (; i < parent.gChildSize(); i++) {

			dm_tNode node = parent.gElementAt(i);

			collectRows(y, h, node);

		}

	}

	// for modifying node's name.

	static class tField extends TextField implements KeyListener,

	FocusListener, AdjustmentListener {

		final dm_nodeContainer container;

		/**
		 * The field's bounds were set for one scroll position, so any scroll adjustment hides it.
		 */
		public void adjustmentValueChanged(AdjustmentEvent e) {

			setEditable(false);

			setVisible(false);

		}

		tField(dm_nodeContainer container) {

			super();

			this.container = container;

			setVisible(false);

			addKeyListener(this);

			addFocusListener(this);

		}

		public void keyTyped(KeyEvent e) {

		}

		public void keyPressed(KeyEvent e) {

			// handle key pressed

			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

				setEditable(false);

				setVisible(false);

			} else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {

				if (!isEditable())
					setEditable(true);

			} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

				// without check file name

				if (!container.enableNameCheckEvent) {

					// if content changed and is an empty string, or file name

					// is too long, exit.

					if (getText().length() <= 0)
						return;

					// Unless listeners check names, Enter is ignored and the field stays open for
					// an empty name, a name over maxFileNameLength bytes, one holding a shadow
					// symbol, or one with a leading or trailing space. Bytes use the platform
					// default charset, so with the default of 40, 40 ASCII characters pass and 41
					// do not.
					if (getText().getBytes().length > container.maxFileNameLength)
						return;

					if (container.containShadowSymbols(getText()))
						return;

					if (getText().startsWith(" "))
						return;

					if (getText().endsWith(" "))
						return;

				}

				// check name changed case.

				if (container.current.getName().equals(getText())) {

					// An unchanged name just closes the field, with no event or undo step.
					setEditable(false);

					setVisible(false);

					container.repaint();

					container.requestFocus(); // focusEvent

					// requestFocus to current

					return;

				}

				// for undo event

				dm_tNode parent = container.current.gParent();

				// The old path is taken before the rename and the new one after, giving both paths
				// for the nodeEdited event.
				String org = container.getPath(container.current);

				String old_name = container.current.getName();

				String des = null;

				// The new name is set before nameCheck because the check compares current's name
				// with its siblings; on a clash the old name is restored and the field stays open.
				container.current.setName(this.getText());

				des = container.getPath(container.current);

				if (parent != null)
					if (!container.nameCheck(container.current, parent)) {

						container.current.setName(old_name);

						return;

					}

				// For the root, whose path is only the symbol, both paths fall back to the bare
				// names, which exec handles.
				if (org.indexOf(old_name) < 0)
					org = old_name;

				if (des.indexOf(container.current.getName()) < 0)
					des = container.current.getName();

				setEditable(false);

				setVisible(false);

				// notify modify event.

				dm_nodeModifiedEvent ne = new dm_nodeModifiedEvent(container.current, dm_nodeModifiedEvent.nodeEdited, org, des);

				container.fireNodeEvent(ne);

				if (container.enableUndo)
					container.undoList.doIt(ne);

				container.repaint();

				// Moving focus to the container also fires this field's focusLost.
				container.requestFocus(); // focusEvent requestFocus to

				// current

			}

		}

		public void keyReleased(KeyEvent e) {

			// handle key released

		}

		/**
		 * Losing focus discards the edit; only Enter applies a name.
		 */
		public void focusLost(FocusEvent e) {

			// hide components

			setEditable(false);

			setVisible(false);

		}

		public void focusGained(FocusEvent e) {

		}

	}

}
