/**
 *dm_nodeModifiedEvent class extends dm_nodeEvent, it is sent to the classes which 
 *implement the dm_nodeEventListener interface when an existing node has been
 *moved, added, deleted, or renamed in dm_nodeContainer.
 *<p>
 *@see dm_nodeEvent
 *@see dm_nodeContainer
 *@see dm_nodeEventListener
 * 
 */

public class dm_nodeModifiedEvent extends dm_nodeEvent {

	/**
	 * These IDs sit between the base class's two ranges, so the two sets never collide.
	 */
	static final public int nodeMoved = 10;
	static final public int nodeAdded = 11;
	static final public int nodeRemoved = 12;
	static final public int nodeEdited = 13;
	static final public int nodeEventFlushed = 14;

	static final public int nodeUndoEventFull = 15;

	/**
	 * -1 means no rank was set; setRank always sets both values together.
	 */
	int oldRank = -1;
	int newRank = -1;

	String orgPath = null;
	String desPath = null;

	public int getID()
	// Return the ID of a dm_nodeModifiedEvent: see
	// the constants defined above.
	{
		return id;
	}

	public String getDesPath()
	/**
	 *  Get the destination path of the selected node, the destination means
	 *  the node will be moved to a new path.
	 *  <p>
	 */{
		return desPath;
	}

	/**
	 * Goes through dm_nodeEvent(source), so valid starts true and the image index stays -1. Either
	 * path may be null.
	 */
	dm_nodeModifiedEvent(Object source, int i, String org, String des)
	/**
	 *    Constructor for this dm_nodeModifiedEvent class.
	 * <p>
	 */{
		super(source);
		id = i;
		orgPath = org;
		desPath = des;
	}

	/**
	 * Both paths are null here, and getOrgPath and getDesPath return null until setModifiedPath is
	 * called.
	 */
	dm_nodeModifiedEvent(Object source, int i)
	// Create a dm_nodeModifiedEvent from the given source
	// with the given ID and no source or destination path.
	{
		this(source, i, null, null);
	}

	public void setModifiedPath(String org, String des)
	/**
	 *  Set the source path and destination path of the selected node.
	 *  <p>
	 */{
		orgPath = org;
		desPath = des;
	}

	public String getOrgPath()
	/**
	 *   Get the source path of the selected node.
	 *  <p>
	 */{
		return orgPath;
	}

	/**
	 * Both arguments are stored as given, with no check that they fit within the sibling count.
	 */
	public void setRank(int r1, int r2)
	// Set the rank of the dm_tNode modified,
	// that is, the old and new ranks of the dm_tNode
	// within its siblings.
	{
		oldRank = r1;
		newRank = r2;
	}

	public int getOldRank()
	// Return the old rank of the dm_tNode modified,
	// that is, the old rank of the dm_tNode
	// within its siblings.
	{
		return oldRank;
	}

	public int getNewRank()
	// Return the new rank of the dm_tNode modified,
	// that is, the new rank of the dm_tNode
	// within its siblings.
	{
		return newRank;
	}

}
