/**
 * Circular undo list: logical position i lives in slot (uStart + i) % len, e.g. len 20, uStart 18,
 * i 3 gives slot 1.
 */
public class dm_undoObject {
	public static final int maxUndoLength = 20;

	int len = maxUndoLength;
	int uStart = 0; // beginning index of undo list
	int uIndex = -1; // current index in the undo list
	int uSize = 0; // current size of undo list

	dm_nodeContainer tree = null;
	dm_nodeModifiedEvent[] undoList = null;

	public dm_nodeModifiedEvent getElementAT(int i) {
		if (i < 0 || i > uIndex)
			return null;
		return undoList[(uStart + i) % len];
	}

	public int getUndoQueueSize() {
		return uIndex + 1;
	}

	public boolean isUndo() {
		if (uIndex < 0)
			return false;
		return true;
	}

	public boolean isRedo() {
		if (uSize <= uIndex + 1)
			return false;
		return true;
	}

	dm_undoObject(dm_nodeContainer tr, int size) {
		// Zero or negative size keeps the default of maxUndoLength.
		if (size > 0)
			len = size;
		tree = tr;
		undoList = new dm_nodeModifiedEvent[len];
	}

	dm_undoObject(dm_nodeContainer tr) {
		this(tr, 0);
	}

	public dm_nodeModifiedEvent unDo() {
		if (uIndex < 0)
			return null;
		// Take the current entry and step back, so a later reDo returns this same slot.
		int i = (uStart + uIndex) % len;
		uIndex--;

		dm_nodeModifiedEvent undoEvent = undoList[i];
		int evID = undoEvent.getID();
		int oldRank = -1, newRank = -1;
		String oldPath = null, newPath = null;
		int index = -1;
		dm_tNode source = (dm_tNode)undoEvent.getSource();
		String symbol = tree.getDivisionalSymbol();
		// Build the inverse event: a move swaps paths and ranks, an add and a remove turn into each
		// other, a rename swaps paths.
		switch (evID) {
			case dm_nodeModifiedEvent.nodeMoved : // move: reverse source and destination
				newPath = undoEvent.getOrgPath();
				oldPath = undoEvent.getDesPath();
				// Destination plus node name, e.g. "a/b" and "x" with "/" gives "a/b/x".
				if (oldPath.endsWith(symbol))
					oldPath = oldPath + source.getName();
				else
					oldPath = oldPath + symbol + source.getName();
				index = newPath.lastIndexOf(source.getName());
				if (index > 0)
					newPath = newPath.substring(0, index);
				oldRank = undoEvent.getNewRank();
				newRank = undoEvent.getOldRank();
				break;
			case dm_nodeModifiedEvent.nodeAdded :
				evID = dm_nodeModifiedEvent.nodeRemoved;
				oldPath = undoEvent.getOrgPath();
				break;
			case dm_nodeModifiedEvent.nodeRemoved :
				evID = dm_nodeModifiedEvent.nodeAdded;
				oldPath = undoEvent.getOrgPath();
				oldRank = undoEvent.getOldRank();
				break;
			case dm_nodeModifiedEvent.nodeEdited :
				newPath = undoEvent.getOrgPath();
				oldPath = undoEvent.getDesPath();
				break;
		}
		dm_nodeModifiedEvent newUndoEvent =
			new dm_nodeModifiedEvent(undoEvent.getSource(), evID, oldPath, newPath);
		newUndoEvent.setRank(oldRank, newRank);
		return newUndoEvent;
	}

	public void rollback() {
		// the undolist becomes empty after rollback
		if (uSize > 0) {
			uStart = (uStart + uIndex + len) % len;
			uIndex = -1;
			// Leaves uSize 0 and uIndex -1, so isUndo and isRedo both return false.
			uSize = uIndex + 1;
		}
	}
	
	public dm_nodeModifiedEvent reDo() {
		if (uSize <= uIndex + 1)
			return null;
		uIndex++;
		int i = (uStart + uIndex) % len;
		return undoList[i];
	}

	public void sendEvent(int evID) { // evID is nodeUndoEventFull or nodeEventFlushed
		if (uSize > 0) {
			// Only fires while something is recorded, falling back to the root when no node is
			// current.
			dm_tNode source = tree.getCurrent();
			if (source == null)
				source = tree.getRoot();
			dm_nodeModifiedEvent event =
				new dm_nodeModifiedEvent(source, evID, null, null);
			tree.fireNodeEvent(event);
		}
	}

	public void doIt(dm_nodeModifiedEvent undoEvent) {
		// Recording a new action drops any entries still available for redo.
		uIndex++;
		uSize = uIndex + 1;
		int i = (uStart + uIndex) % len;
		undoList[i] = undoEvent;
		// Past capacity, the write above has reused the oldest slot, so the list starts one slot
		// later.
		if (uSize > len) {
			sendEvent(dm_nodeModifiedEvent.nodeUndoEventFull);
			sendEvent(dm_nodeModifiedEvent.nodeEventFlushed);
			uStart = (uStart + 1) % len;
			uIndex--;
			uSize--;
		}
	}
}
