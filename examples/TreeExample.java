/*
 * Builds the tree before the frame exists, then shows it and calls collapseAll(false). The
 * listener prints the event ID and node name, and adds two paths only for modification events.
 * Closing the window ends the process through System.exit.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * One short example of the tree control: a child of the root for each command-line argument,
 * with the popup menu, drag and drop and undo enabled, printing each node event on one line.
 */
public class TreeExample {

	public static void main(String[] args) {
		Frame frame = new Frame("TreeExample");
		dm_scrollable tree = new dm_scrollable();
		tree.enableModify(true);
		for (int i = 0; i < args.length; i++)
			tree.addNode(tree.getRoot(), new dm_tNode(args[i]));
		tree.addNodeEventListener(new dm_nodeEventListener() {
			public void nodeAction(dm_nodeEvent ev) {
				String line = ev.getID() + " " + ((dm_tNode) ev.getSource()).getName();
				if (ev instanceof dm_nodeModifiedEvent)
					line += " " + ((dm_nodeModifiedEvent) ev).getOrgPath() + " " + ((dm_nodeModifiedEvent) ev).getDesPath();
				System.out.println(line);
			}
		});
		frame.add("Center", tree);
		frame.setSize(400, 300);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setVisible(true);
		// In TreeControlTest, collapseAll(false) makes a tall tree show its vertical bar and
		// collapseAll(true) hides it, so false here opens the nodes.
		tree.collapseAll(false);
	}
}
