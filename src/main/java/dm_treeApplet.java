/*
 * Applet that hosts a scrollable tree of dm_tNode objects and keeps check-box style status in its
 * privilege image columns. init builds two image columns, the second holding the browse off and on
 * images, and then names the root. Nodes are added from '/'-separated path strings, batched with
 * ';' and optionally carrying an id after ':'. Each new node then gets the shared image sets and
 * its starting status. As the node event listener, it updates column 0 on expansion and, on a
 * click in a privilege column, sets the subtree and recomputes the ancestors' status. Query
 * methods return the current node's path and the names of checked descendants.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

public class dm_treeApplet extends Applet implements dm_nodeEventListener{
 /**
  * Created in init, so every other method here needs init to have run first.
  */
 dm_scrollable tree;
 /**
  * One Vector per column, shared by reference with each node through setImages.
  */
 Vector imageSets[];
 /**
  * Status values are also indexes into a column's image Vector: uncheck 0 and check 1 match the
  * off and on images added in init.
  */
 public static final int uncheck = 0;
 public static final int check = 1;
 public static final int partial = 2;
 public static final int disable = 3;

 public static final String image_path = "images/";
 public static final String root_folder_image = image_path+"root_folder.gif";
 public static final String folder_open_image = image_path+"foldero.gif";
 public static final String folder_close_image = image_path+"folderc.gif";

 public static final String browse_on_image = image_path+"browse_on.gif";
 public static final String browse_off_image = image_path+"browse_off.gif";
 public static final String browse_partial_image = image_path+"browse_partial.gif";
 public static final String browse_disable_image = image_path+"disable.gif";

public static final String organize_on_image = image_path+"organize_on.gif";
public static final String organize_off_image = image_path+"organize_off.gif";
public static final String organize_partial_image = image_path+"organize_partial.gif";
public static final String organize_disable_image = image_path+"disable.gif";

public static final String view_on_image = image_path+"view_on.gif";
public static final String view_off_image = image_path+"view_off.gif";
public static final String view_partial_image = image_path+"view_partial.gif";
public static final String view_disable_image = image_path+"disable.gif";

public static final String execute_on_image = image_path+"execute_on.gif";
public static final String execute_off_image = image_path+"execute_off.gif";
public static final String execute_partial_image = image_path+"execute_partial.gif";
public static final String execute_disable_image = image_path+"disable.gif";

public static final String configure_on_image = image_path+"config_on.gif";
public static final String configure_off_image = image_path+"config_off.gif";
public static final String configure_partial_image = image_path+"config_partial.gif";
public static final String configure_disable_image = image_path+"disable.gif";


/**
 * Privilege columns run from startIndexOfPrivileges to endIndexOfPrivileges inclusive; with these
 * values that is only column 1.
 */
public int browse = 1;
public int startIndexOfPrivileges = browse;
public int endIndexOfPrivileges = browse;


// this function checks the direct children's given status index
// return true if consistent,otherwise returns false
  public boolean checkChildStatus( dm_tNode node, int c, int status ){
      for( int i=0; i < node.gChildSize(); i++){
          dm_tNode n = node.gElementAt(i);
          // Children marked disable do not count against consistency.
          if ( n.getStatus(c) != disable && n.getStatus(c) != status) return false;
      }
      return true;
  }

// This function set the image sets to the node according to given privileges
  public void setImageStatus( dm_tNode node ){
    if ( node == null ) return;
    // A node that already has image sets keeps them. setStatus results are ignored, so a rejected
    // value leaves that column at -1.
    if (node.getImageSetsLength() <= 0) node.setImages(imageSets);
    if ( node == tree.getRoot() ){
        node.setStatus(0, uncheck);
        }else{
        node.setStatus(0, partial);
    }
    // The loop runs end-start+1 times; with the defaults, 1-1+1 = 1 pass, which sets column 1.
    for( int c=0; c < (endIndexOfPrivileges - startIndexOfPrivileges + 1); c++){
        node.setStatus(startIndexOfPrivileges+c, uncheck );
    }
  }

  //This function sets the ancestry's status according to its children,
  //walking up until it reaches a node without that status or a disabled one,
  //or the top parent.
  public void setAncestryStatus( dm_tNode parent, int c, int check, int partial ){
      while( parent != null ){
        // Example: a child becomes check and every sibling is check or disable, so the parent
        // becomes check; if any sibling differs, the parent becomes partial. The climb continues
        // through each grandparent.
        if ( parent.getStatus(c) < 0 || parent.getStatus(c) == disable ) break;
        if ( checkChildStatus( parent, c , check ) ){
            if( parent.getStatus(c) != check ) parent.setStatus( c , check );
        }else{
            if(parent.getStatus(c) != partial) parent.setStatus( c , partial );
        }
        parent = parent.gParent();
      }
  }

  // This function recursively clears the descendants's status with default value
  public void clearChildStatus( dm_tNode n, int c, int d ){
    if ( n == null ) return;
    // Nodes with a negative status, a disabled status or already d are skipped, but recursion
    // still goes into their children.
    if ( n.getStatus(c) >= 0 && n.getStatus(c) != disable  && n.getStatus(c) != d){
     n.setStatus(c, d );
    }
    for ( int i=0; i < n.gChildSize() ; i++){
        clearChildStatus( n.gElementAt(i) , c, d );
    }
  }

//Returns the current node's path and info as "path:info"
  public String getSelectedNodeData(){
      dm_tNode node = tree.getCurrent();
      if( node == null ) return "";
      String str = tree.getPath( node );
      // The info is cast to String, so it must be a String or null; null is appended as the text
      // "null".
      String strInfo = (String) node.getNodeInfo();
      str += ":";
      str += strInfo;
      return str;
  }

//Adds a node at the given full path and stores the id as its info
  public boolean addNewNodeWithInfo( String strFullPath, String strID )
  {
      // "/" alone counts as already present and reports success.
      if ("/".equals(strFullPath)) return true;
      int n = strFullPath.lastIndexOf( "/" );
      String strPath = "TrendVCS";
      // The root's name, set in init, is prefixed to the parent part. Example: "/a/b" gives n=2,
      // lookup path "TrendVCS/a/" and name "b". A trailing '/' leaves an empty name and returns
      // false; a path with no '/' gives n=-1, so the whole string becomes the name under the root.
      strPath += strFullPath.substring(0, n + 1);
      dm_tNode node = tree.findNode( strPath, "/" );
      if( node != null ){
          String strName = strFullPath.substring( n + 1, strFullPath.length() );
          if ( strName.length() == 0 ) return false;
          dm_tNode newNode = new dm_tNode( strName ) ;
          newNode.setNodeInfo( strID );
          tree.addNode( node , newNode );
          setImageStatus( newNode );
          return true;
      }else return false;
  }

  public String tstString (String strAll )
  {
      String strID = "";
      int nSemicolon = 0;
      int nColon;

      // Only the first usable "path:id;" entry is added: entries with no ':' before their ';' are
      // skipped. Example: "x;/a:7;/b:8;" skips "x", adds /a with id 7 and returns "7"; with no
      // usable entry, "" is returned.
      while ( -1 != (nSemicolon = strAll.indexOf(";")) )
      {
          nColon = strAll.indexOf(":");
          if (-1 == nColon || nColon > nSemicolon)
          {
              strAll = strAll.substring(nSemicolon + 1, strAll.length());
              continue;
          }

          String str = strAll.substring(0, nColon);
          strID = strAll.substring(nColon + 1, nSemicolon);
          addNewNodeWithInfo( str , strID );
          strAll = strAll.substring(nSemicolon + 1, strAll.length());

          break;
      }

      return strID;
  }

 // THIS FUNCTION RETURNS THE NAMES OF ALL DESCENDANTS WHOSE BROWSE STATUS IS CHECKED.
  public String getSelectedChildrenNames( dm_tNode node ){
    if ( node == null ) return "";
    String str = "";
    // Builds the list post-order: the names under a child come before that child's own name, each
    // name is followed by ';', and the starting node itself is left out. Example: child a checked,
    // with checked child b, gives "b;a;".
    for( int c=0; c < node.gChildSize(); c++){
        dm_tNode n = node.gElementAt( c );
        str += getSelectedChildrenNames( n );
        if( n.getStatus(browse) == check  ){
            str += n.getName();
            str += ";";
        }
    }
    return str;
  }

public void   nodeAction( dm_nodeEvent e ){
    dm_tNode node = (dm_tNode)e.getSource();
    switch( e.getID() ){
        // An expansion change: the folder column shows check when expanded and partial
        // when collapsed.
        case dm_nodeEvent.nodeExpanded:
            if ( node == tree.getRoot() ){
                break;  // root status image stays unchanged
        }
        // Expanded nodes get check in column 0 and collapsed ones get partial; the root is left
        // out.
        if ( node.isExpanded() ){
            node.setStatus( 0,	check );
            }else{
                node.setStatus( 0, partial);
            }
            break;
        // An image click: s must be non-null for a click inside the privilege range.
        case dm_nodeEvent.nodeImageClicked:
            int c = e.getClickedImageIndex();
            dm_tNode parent = node.gParent();
            short s[] = node.getStatus();
            // A click outside the privilege columns selects the node instead.
            if ( c < startIndexOfPrivileges || c > endIndexOfPrivileges ){
                node.selecting();
                }else{
                // uncheck or partial checks the whole subtree and check unchecks it; the ancestors
                // are then recomputed. Any other value, such as disable, selects the node.
                switch( s[c] ){
                    case uncheck:
                    case partial:
                        node.setChildStatus(browse, check);
                        setAncestryStatus(parent, browse, check, partial);
                        break;
                    case check:
                        node.setChildStatus(c, uncheck);
                        setAncestryStatus( parent, c, uncheck, partial );
                        break;
                    default:
                        node.selecting();
                        break;
            }
        }
        break;
    }
}

public boolean addTreeData( String strAll )
{
    int nSemicolon = 0;
    // Each ';'-terminated piece is added as a plain path, and text after the last ';' is ignored.
    // The result is true even when adds fail.
    while ( -1 != (nSemicolon = strAll.indexOf(";")) )
    {
        String str = strAll.substring(0, nSemicolon);
        addNewNode (str);
        strAll = strAll.substring(nSemicolon + 1, strAll.length());
    }
    return true;
}
public boolean addNewNode2( String parentName, String strFullPath )
{
    // Both names are looked up as full paths; a node is added only when the parent exists and
    // strFullPath is not found, and the new node's name is the whole strFullPath.
    dm_tNode parent = tree.findNode( parentName, "/" );
    dm_tNode node = tree.findNode( strFullPath, "/" );
    if( parent != null && node==null ){
       dm_tNode newNode = new dm_tNode( strFullPath ) ;
       tree.addNode( parent , newNode );
       setImageStatus( newNode );
       return true;
    }
    return false;
}
public String getPath(){
 dm_tNode node = tree.getCurrent();
 if( node == null ) return "";
 return tree.getPath( node );
}
public String displaySelectedName(){
 return getPath();
}
public void init(){
 // The order matters: the image sets exist before setImageStatus(root) so the root takes them, and
 // the root is named "TrendVCS" so that the path prefix used by addNewNode and addNewNodeWithInfo
 // matches it.
 setLayout( new BorderLayout());
 tree = new dm_scrollable();
 tree.addNodeEventListener( this );
 add("Center", tree );
 // create image
 Image browseOffImage = getImage( getCodeBase() , browse_off_image );
 Image browseOnImage = getImage( getCodeBase() , browse_on_image );
    // Column 0 gets an empty Vector; column 1 holds off at index 0 (uncheck) and on at index 1
    // (check).
    imageSets = new Vector[2];
    Vector images = new Vector();
    imageSets[0] = images;
    images = new Vector();
    images.addElement(browseOffImage);
    images.addElement(browseOnImage);
    imageSets[1] = images;
    setBackground(Color.white);
 setImageStatus( tree.getRoot() );

    tree.getRoot().setName("TrendVCS");
    tree.getRoot().setNodeInfo("1");
}

public boolean addTreeData2( String strAll )
{
    int nSemicolon = 0;
    int nColon;

    // Unlike tstString, this handles every entry, and it drops a '/' just before the ':': "/a/:5;"
    // adds path "/a" with id "5".
    while ( -1 != (nSemicolon = strAll.indexOf(";") ))
    {
        nColon = strAll.indexOf(":");
        if (-1 == nColon || nColon > nSemicolon)
        {
            strAll = strAll.substring(nSemicolon + 1, strAll.length());
            continue;
        }

        String str;
        if ('/' == strAll.charAt(nColon - 1))
            str = strAll.substring(0, nColon - 1);
        else str = strAll.substring(0, nColon);

        String strID = strAll.substring(nColon + 1, nSemicolon);
        addNewNodeWithInfo( str , strID );

        strAll = strAll.substring(nSemicolon + 1, strAll.length());
    }
    return true;
}

public boolean addNewNode( String strFullPath )
{
    // Splits the path as addNewNodeWithInfo does, but stores no info on the new node.
    if( "/".equals(strFullPath) ) return true;
    int n = strFullPath.lastIndexOf( "/" );
    String strPath = "TrendVCS";
    strPath += strFullPath.substring(0, n + 1);

    dm_tNode node = tree.findNode( strPath, "/" );
    if( node != null ){
       String strName = strFullPath.substring( n + 1, strFullPath.length() );
       if ( strName.length() == 0 ) return false;
       dm_tNode newNode = new dm_tNode( strName ) ;
       tree.addNode( node , newNode );
       setImageStatus( newNode );
       return true;
    }
    return false;
}

public void showIt(){
tree.showTree();
}
}
