import java.util.EventObject;

/**
 *   The dm_nodeEvent class represents the events triggered by the dm_nodeContainer class.
 *
 *<p>      
 * @see dm_nodeContainer
 * @see dm_nodeEventListener
 *<p>
 */

public class dm_nodeEvent extends EventObject {
	/**
	 * The IDs here are 0-5 and 21-25, and dm_nodeModifiedEvent uses 10-15, so getID alone tells
	 * every kind apart.
	 */
	static final public int nodeExpanded = 0;
	static final public int nodeSelected = 1;
	static final public int nodeImageClicked = 2;
	static final public int nodeMoveTo = 3;
	static final public int nodeNameCheck = 4;
	static final public int nodeDoubleClicked = 5;

	static final public int nodeOnMove = 21;
	static final public int nodeOnAdd = 22;
	static final public int nodeOnRemove = 23;
	static final public int nodeOnEdit = 24;

	static final public int nodeMenuPopup = 25;

	int id;
	/**
	 * -1 means no image index has been set; setClickedImageIndex does no range check.
	 */
	int index = -1;
	/**
	 * Starts true, so an event counts as accepted unless a listener calls setValid(false).
	 */
	boolean valid = true;

	Object object;
	Object desObject;

	public void setObject(Object ob)
	/**
	 *  Set the object involved in this event.
	 * <p>
	 */{
		object = ob;
	}

	public int getID()
	// Return the ID of this event: see
	// the constants defined above.
	{
		return id;
	}

	public boolean isValid()
	// Check the validity of the given string. The value
	// is set by an implementer of the dm_nodeEventListener.
	// A typical use is to check the given string before adding or
	// change its name.
	{
		return valid;
	}

	/**
	 * Leaves id at 0, which is the same value as nodeExpanded.
	 */
	dm_nodeEvent(Object source)
	/**
	 *  The constructor of dm_nodeEvent class.
	 * <p>
	 */{
		super(source);
	}

	/**
	 * Sets only the ID; object, destination and index keep their defaults until their setters are
	 * called.
	 */
	dm_nodeEvent(Object source, int i)
	// Create a dm_nodeEvent from the given
	// source with the given ID(cf. above). The state of the "valid"
	// field is initially TRUE. It is up to the implementer of the Listener
	// interface to set "valid" to FALSE if desired.
	{
		super(source);
		id = i;
	}

	public void setClickedImageIndex(int i)
	// Set the array index of the link image
	// that has been clicked.
	{
		index = i;
	}

	public int getClickedImageIndex()
	// Return the array index of the link image
	// that has been clicked.
	{
		return index;
	}

	public Object getDesObject()
	/**
	 *  Get the destination object of this dm_nodeEvent class.
	 * <p>
	 */{
		return desObject;
	}

	public void setDesObject(Object ob)
	/**
	 *  Set the destination object of this dm_nodeEvent class.
	 * <p>
	 */{
		desObject = ob;
	}

	public void setValid(boolean b)
	// Set the validity of the given string. The value
	// is set by an implementer of dm_nodeEventListener. A typical
	// use is to check the given string before adding or
	// change its name.
	{
		valid = b;
	}

	public Object getObject()
	// Return the object involved in the event.
	{
		return object;
	}

}
