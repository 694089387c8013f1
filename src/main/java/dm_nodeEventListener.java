import java.util.EventListener;

/**
 *       dm_nodeEventListener interface processes the needs of listening to 
 *  the event triggered by the dm_nodeEvent objects.
 * 
 * @see dm_nodeEvent
 * @see dm_nodeContainer
 *<p>
 *
 */

public interface dm_nodeEventListener extends EventListener {
	/**
	 * Every event kind comes through this one method, so implementers switch on ev.getID().
	 */
	public void nodeAction(dm_nodeEvent ev);
}
