import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;

/**
 * This class allows the user to navigate through
 * a tree using the scrollbars.<p> 
 *
 * Most methods of this class delegate to the dm_nodeContainer; through this
 * panel you can get the dm_nodeContainer instance by the getDisplayTree
 * method.
 * The dm_scrollable class contains three components: a dm_nodeContainer,
 * a vertical scrollbar (vBar) and a horizontal scrollbar (hBar).
 *<p>
 */

public class dm_scrollable extends Panel implements ComponentListener, AdjustmentListener {

	/**
	 * Created in init(), which the constructor calls; every delegating method below depends on it.
	 */
	dm_nodeContainer displayTree = null;

	/**
	 * Both bars start with all-zero values; componentResized gives them their real ranges.
	 */
	Scrollbar hBar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 0);
	Scrollbar vBar = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 0);

	/**
	 * The same Point is returned on every getScrollPosition call, so a later call overwrites what
	 * an earlier caller holds.
	 */
	Point position = new Point();

	/**
	 * The off-screen buffer for update(); it is replaced only when the panel grows beyond it.
	 */
	Image image = null;

	public void addNodeEventListener(dm_nodeEventListener l)
	/**
	 *  Add a node listener to the dm_nodeContainer of this dm_scrollable.
	 * <p>
	 */{
		displayTree.addNodeEventListener(l);
	}

	public void setControlPopupMenu(dm_treeControlPopupMenu menu)
	{
		displayTree.setControlPopupMenu(menu);
	}

	public void componentShown(ComponentEvent e) {
	}

	public void pageDown()
	// Attempt to scroll the tree downward by one
	// page.
	{
		int y = vBar.getValue() + vBar.getVisibleAmount();
		// With maximum 500, visible 200 and value 400, y is 600, so it is pulled back to 300. If
		// the content is shorter than the view, the result is negative and nothing moves.
		if (y > vBar.getMaximum())
			y = vBar.getMaximum() - vBar.getVisibleAmount();
		if (y < 0)
			return;
		vBar.setValue(y);
	}

	public void componentResized(ComponentEvent e) {
		componentResized();
	}

	public void componentResized() {
		// d1 is the size of the whole tree, d2 the visible part. Showing or hiding a bar changes
		// d2, so each toggle lays out again and recomputes. Each pass changes at most one bar and
		// returns.
		Dimension d1 = displayTree.getWorkArea();
		Dimension d2 = displayTree.getSize();

		boolean reLayout = false;

		if (d1.width > d2.width) {
			int x = hBar.getValue();
			// An old offset beyond the new content width is pulled back to that width.
			if (d1.width < x)
				hBar.setValues(d1.width, d2.width, 0, d1.width);
			else
				hBar.setValues(x, d2.width, 0, d1.width);
			if (!hBar.isVisible()) {
				hBar.setVisible(true);
				doLayout();
				componentResized();
				return;
			}
		} else {
			// Zero values make the bar idle while the content fits.
			hBar.setValues(0, 0, 0, 0);
			if (hBar.isVisible()) {
				hBar.setVisible(false);
				doLayout();
				componentResized();
				return;
			}
		}

		if (d1.height > d2.height) {
			int y = vBar.getValue();
			// A negative value is raised to 0 before the range is set.
			if (y < 0)
				y = 0;
			if (d1.height < y)
				vBar.setValues(d1.height, d2.height, 0, d1.height);
			else
				vBar.setValues(y, d2.height, 0, d1.height);
			if (!vBar.isVisible()) {
				vBar.setVisible(true);
				doLayout();
				componentResized();
				return;
			}
		} else {
			vBar.setValues(0, 0, 0, 0);
			if (vBar.isVisible()) {
				vBar.setVisible(false);
				doLayout();
				componentResized();
				return;
			}
		}

	}

	public void componentHidden(ComponentEvent e) {
	}

	public dm_tNode findNode(String path, String symbol) {
		return displayTree.findNode(path, symbol);
	}

	public dm_undoObject getUndoObject() {
		return displayTree.getUndoObject();
	}

	public Point getScrollPosition()
	// Determine the location of the two bars.
	{
		// A hidden bar reports 0, whatever its last value was.
		position.x = 0;
		position.y = 0;
		if (hBar.isVisible())
			position.x = hBar.getValue();
		if (vBar.isVisible())
			position.y = vBar.getValue();
		return position;
	}

	public void changeScrollPosition(int xpos, int ypos)
	// Change the location of the two scroll bars,
	// if necessary.
	{
		// Conservatively determine the new position,
		// so that the given location becomes visible.
		int x = -1;
		int y = -1;

		if (xpos < hBar.getValue())
			x = xpos;
		else if (xpos > hBar.getValue() + hBar.getVisibleAmount() / 2)
			x = xpos - hBar.getVisibleAmount() / 2;

		// Vertically, the whole row, imageHeight + hGap, is brought in at the bottom. With value
		// 100, visible 200, ypos 290, imageHeight 16 and hGap 4, 310 > 300, so y becomes 110.
		if (ypos < vBar.getValue())
			y = ypos;
		else if (ypos + displayTree.imageHeight + displayTree.hGap > vBar.getValue() + vBar.getVisibleAmount())
			y = ypos + displayTree.imageHeight + displayTree.hGap - vBar.getVisibleAmount();

		// Targets outside the range are skipped rather than clamped.
		if (x >= 0 && x <= hBar.getMaximum())
			hBar.setValue(x);
		if (y >= 0 && y <= vBar.getMaximum())
			vBar.setValue(y);
	}

	/**
	 * Overriding update skips AWT's default background clear before paint, and draws the whole
	 * frame from the buffer.
	 */
	public void update(Graphics g)
	// A typical double-buffering technique...
	{
		Graphics graphics = null;
		boolean resized = false;
		int w = getSize().width;
		int h = getSize().height;
		if (image == null)
			resized = true;
		else {
			int wi = image.getWidth(this);
			int hi = image.getHeight(this);
			// If the panel has shrunk, w and h take the buffer's size, so the whole buffer is
			// cleared and copied unscaled.
			if (w > wi)
				resized = true;
			else
				w = wi;
			if (h > hi)
				resized = true;
			else
				h = hi;
		}

		if (resized) {
			image = createImage(w, h);
			graphics = image.getGraphics();
		} else {
			graphics = image.getGraphics();
			graphics.clearRect(0, 0, w, h);
		}

		paint(graphics);
		graphics.dispose();
		g.drawImage(image, 0, 0, w, h, this);

	}

	public dm_nodeContainer getDisplayTree()
	/**
	 *  Get the dm_nodeContainer class object in this dm_scrollable
	 * <p>
	 */{
		return displayTree;
	}

	public void enableNameCheckEvent(boolean b)
	/**
	 *  Enable/disable the name checking event.
	 *  <p>
	 */{
		displayTree.enableNameCheckEvent(b);
	}

	public void showTree()
	/**
	 *  Show the tree in this nodeContainer
	 *  <p>
	 */{
		displayTree.showTree();
	}

	public boolean containShadowSymbols(String s)
	{
		return displayTree.containShadowSymbols(s);
	}

	public String getPath(dm_tNode node)
	/**
	 *  Get the unique path from the specified node to root node of
	 *  displayTree.
	 */{
		return displayTree.getPath(node);
	}

	public void enableDragDrop(boolean b)
	/**
	 *  Enable/disable the drag/drop capabilities of dm_nodeContainer class. 
	 * <p>
	 */{
		displayTree.enableDragDrop(b);
	}

	public Dimension getViewportSize()
	/**
	 *  Get the window size (viewport size)
	 * <p>
	 */{
		return displayTree.getSize();
	}

	public void removeNodeEventListener(dm_nodeEventListener l)
	/**
	 *  Remove the specified listener from node listeners.
	 * <p>
	 */{
		displayTree.removeNodeEventListener(l);
	}

	public void pageUp()
	// Attempt to scroll the tree upward by one
	// page.
	{
		int y = vBar.getValue() - vBar.getVisibleAmount();
		// Only a lower bound is needed because the value only decreases.
		if (y < 0)
			y = 0;
		vBar.setValue(y);
	}

	public void reset()
	/*
	* Remove all nodes below the root, clear the current node
	* and set both scroll bars to zero
	*/
	{
		// The current node is cleared after the children are removed, and showTree runs last,
		// after the bars are zeroed.
		displayTree.getRoot().removeAll();
		displayTree.setCurrent(null);
		hBar.setValue(0);
		vBar.setValue(0);
		displayTree.showTree();
	}

	/**
	 * Registered on both bars; the event is not inspected, so either bar causes the same hide and
	 * full repaint.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e)
	// From the AdjustmentListener interface; this
	// method hides the text field and repaints the tree
	// with the new scroll offset.
	{
		displayTree.hideTextField();
		displayTree.repaint();
	}

	public void enableMenuItem(int index, boolean enable)
	{
		displayTree.enableMenuItem(index, enable);
	}

	dm_scrollable()
	/**
	 *  The constructor of the dm_scrollable class. 
	 * <p>
	 */{
		super();
		init();
	}

	public boolean removeNode(boolean update)
	/**
	 *  Remove the current node from dm_nodeContainer, the same 
	 *  operation as {@link dm_nodeContainer#removeNode removeNode}. 
	 * <p>
	 */{
		return displayTree.removeNode(update);
	}

	public boolean removeNode()
	/**
	 *   Remove the current node from dm_nodeContainer, the same as call
	 *  removeNode(false).
	 * <p>
	 */{
		// The one-argument form passes update as false, as do the two addNode shortcuts.
		return removeNode(false);
	}

	public void enableModify(boolean b)
	/**
	 *  Enable/disable the drag/drop, removing, adding node capabilities of dm_nodeContainer class.
	 * <p>
	 */{
		displayTree.enableModify(b);
	}

	public void setLineColor(Color color)
	/**
	 *  Set the line color of dm_nodeContainer.
	 * <p>
	 */{
		displayTree.setLineColor(color);
	}

	public void removehotKeyListener(KeyListener h)
	/**
	 *  Remove the hotKey listener of nodeContainer.
	 * <p>
	 */{
		displayTree.removeKeyListener(h);
	}

	public void setRoot(dm_tNode r)
	/**
	 *  Set the root of dm_nodeContainer.
	 * <p>
	 */{
		displayTree.setRoot(r);
	}

	public dm_tNode getRoot()
	/**
	 *  Get the root of nodeContainer.
	 * <p>
	 */{
		return displayTree.getRoot();
	}

	public void removeShadowSymbols(String s)
	{
		displayTree.removeShadowSymbols(s);
	}

	public boolean addNode(dm_tNode node, boolean update)
	/**
	 *  Add a new dm_tNode to the tree.
	 * <p>
	 */{
		return displayTree.addNode(node, update);
	}

	public boolean addNode(dm_tNode parent, dm_tNode node, boolean update)
	/**
	 *  Add a new dm_tNode to the specified parent in the dm_nodeContainer. 
	 * <p>
	 */{
		return displayTree.addNode(parent, node, update);
	}

	public boolean addNode(dm_tNode node)
	/**
	 *   Add a dm_tNode to current node.
	 * <p>
	 */{
		return addNode(node, false);
	}

	public boolean addNode(dm_tNode parent, dm_tNode node)
	/**
	 *  Add a dm_tNode to the specified dm_tNode.
	 * <p>
	 */{
		return addNode(parent, node, false);
	}

	/**
	 * This overrides Component.addKeyListener, so listeners go to displayTree, not this panel.
	 * removehotKeyListener is the matching removal.
	 */
	public void addKeyListener(KeyListener h)
	/**
	 *  Add a hot key listener to this nodeContainer instance.
	 * <p>
	 */{
		displayTree.addKeyListener(h);
	}

	public void collapseAll(boolean b)
	/**
	 * Collapse or expand all the nodes in this nodeContainer.
	 */{
		displayTree.collapseAll(b);
	}

	public void setDivisionalSymbol(String symbol)
	// Change the symbol that divides the nodes in a path string;
	// after a change, the new symbol should be used to find nodes.
	{
		displayTree.setDivisionalSymbol(symbol);
	}

	public String getDivisionalSymbol()
	// obtains the symbol that divides the nodes in the path string.
	{
		return displayTree.getDivisionalSymbol();
	}

	public void init()
	// Create a new dm_nodeContainer and lay it out appropriately
	// together with the two scrollbars, and register the listeners.
	{
		setLayout(new BorderLayout());
		displayTree = new dm_nodeContainer();
		displayTree.setScroller(this);
		hBar.addAdjustmentListener(this);
		vBar.addAdjustmentListener(this);

		// BorderLayout gives the tree all space not taken by the bars at South and East.
		add("Center", displayTree);
		add("South", hBar);
		add("East", vBar);

		// Registers for its own resizes so the bar ranges follow the panel size.
		addComponentListener(this);

	}

	public void componentMoved(ComponentEvent e) {
	}

	public void setCurrent(dm_tNode c)
	// Set the current node being processed.
	{
		displayTree.setCurrent(c);
	}

	public dm_tNode getCurrent()
	// Obtain the current node being processed.
	{
		return displayTree.getCurrent();
	}

	public void enableUndo(boolean b)
	// Enable the undo and redo functionality for the
	// entire tree.
	{
		displayTree.enableUndo(b);
	}

	public void addShadowSymbols(String s)
	{
		displayTree.addShadowSymbols(s);
	}

}
