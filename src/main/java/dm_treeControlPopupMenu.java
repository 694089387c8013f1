/*
 * An AWT popup menu offers seven tree actions and forwards each click to a dm_nodeContainer. The
 * constructor that takes a container builds one MenuItem per label, listens to each and adds it to
 * the menu. actionPerformed turns the clicked item's label back into its index and calls the
 * matching container method.
 */
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class dm_treeControlPopupMenu extends PopupMenu implements ActionListener {

	dm_nodeContainer tree;
	/**
	 * These values are positions in itemName and items, so the label order must match them.
	 */
	public static final int new_folder = 0;
	public static final int delete = 1;
	public static final int edit = 2;
	public static final int undo = 3;
	public static final int redo = 4;
	public static final int find_Next = 5;
        public static final int help = 6;

	public static final int startIndexOfMenuItem = 0;
	public static final int endIndexOfMenuItem = 6;

	String itemName[] =
		{
			"New Folder",
			"Delete",
			"Edit",
			"Undo",
			"Redo",
			"Find Next",
			"Help"};

	MenuItem items[];

	public void enableMenuItem(int item, boolean enable) {
		// Indexes outside the array are ignored; for example, 7 with seven items returns without
		// change.
		if (item < startIndexOfMenuItem || item >= items.length)
			return;
		items[item].setEnabled(enable);
	}

	dm_treeControlPopupMenu() {
		super();
	}

	dm_treeControlPopupMenu(dm_nodeContainer dt) {
		super();
		tree = dt;
		items = new MenuItem[itemName.length];
		for (int i = 0; i < itemName.length; i++) {
			items[i] = new MenuItem(itemName[i]);
			items[i].addActionListener(this);
			add(items[i]);
		}
	}

	public void actionPerformed(ActionEvent e) {
		int i;
		String item = e.getActionCommand();
		// The lookup compares label text; a command matching no label leaves i at 7, which no case
		// handles, so nothing happens.
		for (i = 0; i < itemName.length; i++)
			if (item.equals(itemName[i]))
				break;

		switch (i) {
			case new_folder :
				tree.addNew();
				break;
			case delete :
				tree.delete();
				break;
			case edit :
				tree.edit();
				break;
			case undo :
				tree.undo();
				break;
			case redo :
				tree.redo();
				break;
			case find_Next :
				tree.next();
				break;
			case help :
				tree.help();
				break;
		}
	}

}
