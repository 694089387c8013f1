/*
 * Models one node of a tree drawn on a grid: it holds a name, a Vector of child nodes, a parent
 * link, a link to the owning container, and per-column image sets with a status index for each
 * column. The grid position in p is turned into pixels by multiplying it by the container's cell
 * pitch (imageWidth+wGap, imageHeight+hGap). setSize derives the pixel width from the name width
 * and the number of status columns showing an image. Selection and expansion changes are reported
 * through the container's fireNodeEvent. Most drawing, location and expansion methods dereference
 * tree, so setTree must be called before them. Children inserted with insertChildAt take the
 * parent's tree, and take its image sets if they have none.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class dm_tNode {

 /**
  * Grid cell coordinates, not pixels; getXLocation, getBounds, getLocation and paint scale them by
  * the cell pitch.
  */
 protected Point p = null;
 /**
  * Pixel size written by setSize; the constructor creates it, and setSize needs it to exist.
  */
 protected Dimension d = null;
 /**
  * getBounds overwrites and returns this same object, so every caller shares one Rectangle.
  */
 protected Rectangle r = null;
 String name = null;	
 Vector child = null;
 dm_nodeContainer tree = null;
 dm_tNode parent = null;
 Object info = null;
 /**
  * One Vector of Images per column; status[c] indexes into imageSets[c], and -1 means the column
  * shows no image. setImages stores the array itself, so a parent and the children that took its
  * sets share one array.
  */
 protected Vector imageSets[] = null;
 protected short status[] = null;

 public static final int defWidth = 60;
 public static final int defHeight = 20;

 /**
  * true means collapsed; isExpanded returns the inverse.
  */
 protected boolean nonExpand = true;
 protected boolean selected = false;
 protected boolean dragged = false;
 protected boolean folder = false;
 protected boolean cached = false;
 protected boolean completed = false;

  public void setChild(Vector vec){
  child = vec;
 }

 public int getXLocation(){
  // Example: imageWidth 16, wGap 4 and p.x 3 give 3*20 = 60.
  return(p.x * ( tree.imageWidth + tree.wGap));
 }

 public int gChildSize(){
   if (isEmpty()){
       return 0;
       }else{
       return(child.size());
       }
  }

/**
 * Counts this node as well, so a root returns 1 and a child of the root returns 2.
 */
public int getDepth(){
 int depth = 0;
 dm_tNode node = this;
 while( node != null ){
  node = node.gParent();
  depth++;
 }
 return depth;
}

public boolean isExpanded(){
    return !nonExpand;
}


/**
 * When the node is already selected, a further select also toggles its expansion; otherwise it
 * only becomes the current node.
 */
public void selecting(){
 if (isSelected()){
  tree.setCurrent(this);
  expanding();
 }else{
   tree.setCurrent(this);
 }
}

public boolean isFolder(){
 return folder;
}

/**
 * The flag works inverted: true clears the selection, while false selects the node and fires
 * nodeSelected.
 */
public void clearSelection( boolean b){
  if( b ){
   selected = false;
  }else{
   selected = true;
   tree.fireNodeEvent(this , dm_nodeEvent.nodeSelected);
  }
}


public void setTree( dm_nodeContainer arg){
 tree = arg;
 // The size depends on the container's metrics, so it is recomputed whenever the tree changes.
 setSize();
}

public dm_nodeContainer getTree(){
 return(tree);
}

public synchronized boolean isCompleted(){
    return( completed);
}

public dm_tNode gLastElement(){
   if (isEmpty()){
       return null;
       }
   return (dm_tNode)child.lastElement();
}

public int getImagesLengthAt( int index ){
  if (imageSets==null ) return 0;
  if ( index < 0 || index >= imageSets.length ){
    return 0;
  }else{
    if ( imageSets[index] == null ){
       return 0;
       }else{
        return imageSets[index].size();
   }
  }
}

 public Vector gChild(){
  return(child);
 }

public boolean addChild( dm_tNode arg){
    return insertChildAt(arg, -1);
}

public void setNodeInfo(Object arg){
 info = arg;
}

public Object getNodeInfo(){
 return info;
}

/**
 * Returns a copy, so changing the result leaves the node unchanged; use setStatus to change it.
 */
public short[] getStatus(){
 if( status == null ){
  return null;
 }else{
  short s[] = new short[ status.length ];
  for (int c = 0; c < status.length; c++){
   s[c] = status[c];
  }
  return s;
 }
}

public Dimension getSize(){
 return(d);
}

/**
 * Without a tree the default 60x20 is used. With a tree, h counts one cell for the folder box plus
 * one for each column whose status is >= 0. Example: name width 50, two shown statuses, imageWidth
 * 16, wGap 4, strGap 5 give h = 3 and w = 3*20+50+5 = 115; the height is imageHeight.
 */
public void setSize(){
 int h = 0, w = 0;
    if( tree == null ) {
        w = defWidth;
        h = defHeight;
    }else{
        w = tree.getStringPoints( name );
        h = 1;
        if( status != null ){
            for( int c = 0; c < status.length; c++ ){
                if( status[c] >= 0 ) h++;
            }
        }
        w = h*(tree.imageWidth+tree.wGap)+w+tree.strGap;
        h = tree.imageHeight;
    }
    d.width = w;
    d.height = h;
}

public void setSize( int width, int height){
    d.width = width;
    d.height = height;
}


/**
 * -1 is returned both for a missing array or bad index and for a column set to no image.
 */
public int getStatus( int index ){
    if( status == null ) return -1;
    if ( index < 0 || index >= status.length ) return -1;
    return(status[index]);
}

public Rectangle getBounds(){
 r.x  = p.x * ( tree.imageWidth + tree.wGap);
 r.y  = p.y * ( tree.imageHeight + tree.hGap);
 r.width = d.width;
 r.height = d.height;
 return(r);
}

public boolean isEmpty(){
    if( child == null ) return true;
    return( child.isEmpty());
}

/**
 * The whole array is checked first: its length must equal the number of columns, a null column
 * accepts only negative values, and other values must be below that column's image count. Negative
 * entries pass and mean no image. The array is stored as given, not copied.
 */
public boolean setStatus(short s[] ){
    if ( imageSets == null ) return false;
    if ( imageSets.length != s.length ) return false;
    for (int c=0; c < s.length; c++){
        if (imageSets[c] == null){
            if ( s[c] >= 0 ) return false;
            }else{
            if ( imageSets[c].size() <= s[c] ) return false;
        }
    }
    status =s;
    setSize();
    return true;
}

// set node image status at the given index
public boolean setStatus( int index, int s ){
    // A null column is rejected, and values below the image count pass, including negatives.
    // status is created by setImages together with imageSets.
    if ( imageSets == null ) return false;
    if ( index < 0 || index >= imageSets.length ) return false;
    if (imageSets[index] == null ) return false;
    if ( s >= imageSets[index].size() ) return false;
    status[index] = (short)s;
    setSize();
    return true;
}

public String getName(){
 return(name);
}

/**
 * An empty node is marked as not a folder and collapsed; otherwise expansion toggles. Every path
 * fires nodeExpanded through clearExpansion.
 */
public void expanding(){
 if (isEmpty()){
  setAsFolder(false);
  clearExpansion( true );
 }else{
 if( nonExpand ){
  clearExpansion( false );
 }else{
  clearExpansion( true );
 }
 }
}

public void setName(String arg){
 name = arg;
    setSize();
}

/**
 * Works depth-first: the current node is cleared if it is a child here, each child's own subtree
 * is emptied, and then the Vector is dropped. Afterwards the node is collapsed (this needs tree),
 * uncached and kept flagged as a folder.
 */
public void removeAll(){
 for( int c=0; c < gChildSize(); c++){
  dm_tNode n = gElementAt( c );
  if( tree != null && n == tree.getCurrent()){
    tree.setCurrent( null );
  }
  n.removeAll();
 }
 if( child != null ){
  child.removeAllElements();
  child = null;
 }
 clearExpansion(true);
 setCached( false );
 setAsFolder(true);
}

/**
 * Children whose status is null count as matching, and a node with no children returns true.
 */
public boolean checkChildStatus( int index, int c ){
    for( int i=0; i < gChildSize(); i++){
        short[] s = gElementAt(i).getStatus();
        if ( s != null && s[index] != c ){
            return false;
        }
    }
    return true;
}

/**
 * true collapses and false expands; nodeExpanded fires even when the state does not change.
 */
public void clearExpansion( boolean b){
 if( b ){
  nonExpand = true;
 }else{
  nonExpand = false;
 }
 tree.fireNodeEvent(this , dm_nodeEvent.nodeExpanded );
}

public int getYLocation(){
 return(p.y * (tree.imageHeight + tree.hGap));
}

public int gIndexOf( dm_tNode arg){
   if (arg==null || child == null) return -1;
   return child.indexOf(arg);
}

/**
 * Returns null both when there are no children and when i is out of range.
 */
public dm_tNode gElementAt( int i ){
    if ( isEmpty()) return null;
    if ( i < 0 || i >= child.size() ){
        return null;
    }else{
        return (dm_tNode)child.elementAt( i );
    }
}

/**
 * insert the node as direct child of this node
 */
public boolean insertChildAt( dm_tNode arg, int index ){
    // The Vector is created before the name check, so a rejected child leaves an empty Vector
    // behind; isEmpty still reports true.
    if (child == null) {
        child = new Vector();
        }
    // check if the name of child is valid
    if( tree != null && !tree.nameCheck( arg, this ) ){
        return false;
    }
    // A negative or too-large index appends; addChild passes -1 for this.
    if ( index >= 0 && index < child.size()){
        child.insertElementAt( arg , index );
        }else{
        child.addElement( arg );
    }
    setAsFolder(true);
    // setTree runs first so that the child's size is computed from the container's metrics.
    arg.setTree( tree );
    arg.setParent( this );
    // after set tree and parent, if image sets of the child is not set, set it
    if( arg.getImageSetsLength() <= 0 ){
        arg.setImages(imageSets);
    }
    return true;
}

public void doublePressed(){
    // When this node is expanded and the current node is a strict descendant, focus moves here
    // before the toggle collapses it.
    if( isExpanded() && isCurrentFocusAncestor() ){
         tree.setCurrent( this );
       }
    expanding();	
    tree.fireNodeEvent(this,dm_nodeEvent.nodeDoubleClicked);
}

 /**
  * With no tree the size stays 0x0 until setTree or setName runs setSize.
  */
 dm_tNode(String arg){
  super();
  name = arg;
  p = new Point();
  p.x = 0; p.y = 0;
  d = new Dimension();
  d.width = 0; d.height = 0;
  r = new Rectangle();
  r.x = 0; r.y = 0;
  r.width = 0; r.height = 0;
}

/**
 * The pixel origin is the grid position minus the container's scroll offset. Drawing runs in this
 * order: a connector line from the icon centre into the next cell; for folders, a boxed minus sign
 * plus a vertical bar when collapsed; one cell for each status image; then the name after strGap,
 * highlighted when selected and outlined when dragged.
 */
public  void paint( Graphics g ){
 if( tree == null || tree.isViewable(this) == false ) return;
 int x = 0, y = 0;
 x = p.x * ( tree.imageWidth + tree.wGap);
 x -= tree.getXLocation();
 y = p.y * ( tree.imageHeight + tree.hGap);
 y -= tree.getYLocation();
 //draw the line
 g.setColor( tree.getLineColor() );
 g.drawLine( x + tree.imageWidth/2,
         y + tree.imageHeight/2,
         x + tree.imageWidth + tree.wGap,
         y + tree.imageHeight/2);
 g.setColor( Color.black);
 // draw the open and close icon
 if( folder ){
  g.clearRect( x + tree.imageWidth/4,
        y + tree.imageHeight/4,
        tree.imageWidth/2 ,
        tree.imageHeight/2);
  g.setColor( Color.black);
  if ( nonExpand ){
    // The bar's half-length is a quarter of imageHeight, capped at crossHeight. Example:
    // imageHeight 16 gives 4, and crossHeight 3 caps it at 3, so the bar runs from centre-3 to
    // centre+3.
    int eh = tree.imageHeight/4, ey1, ey2;
    if( eh > tree.crossHeight ) eh = tree.crossHeight;
    ey1 = y + tree.imageHeight/2 - eh;
    ey2 = y + tree.imageHeight/2 + eh;
    g.drawLine( x + tree.imageWidth/2 , ey1, x + tree.imageWidth/2, ey2);
  }
  int ew = tree.imageWidth/4, ex1, ex2;
  if( ew > tree.crossWidth ) ew = tree.crossWidth;
  ex1 = x + tree.imageWidth/2 - ew;
  ex2 = x + tree.imageWidth/2 + ew;
  g.drawLine( ex1 , y + tree.imageHeight / 2 , ex2 , y + tree.imageHeight / 2);
  g.drawRect( x + tree.imageWidth/4,
        y + tree.imageHeight/4,
        tree.imageWidth/2 ,
        tree.imageHeight/2 );
 }
 // draw the status images
 int mapX = x;
 x = x + tree.imageWidth + tree.wGap;
    if( imageSets != null ){
        for (int c=0; c < imageSets.length; c++){
            if( imageSets[c] == null ) continue;
            // Skips columns whose status is negative (no image) or beyond the image list.
            if(status[c] < 0 || status[c] >= imageSets[c].size() ) continue;
            Image image = (Image)imageSets[c].elementAt( status[c] );
            if( image != null ){
                g.drawImage( image , x, y , tree );
                x = x+ tree.imageWidth + tree.wGap;
            }
        }
    }
 // draw name and current focus
 x = x + tree.strGap;
 if( selected ){
  g.setColor( tree.getCurrentFocusColor() );
        // The highlight runs from the text start to the node's right edge: d.width minus the width
        // already drawn.
        g.fillRect( x, y , d.width - (x - mapX) , d.height);
  g.setColor( Color.black);
 }
 g.setColor( Color.black);
 // The baseline is estimated as the font size minus hGap below the top of the cell.
 g.drawString(  name, x , y + tree.getFont().getSize() - tree.hGap );
 if( dragged ){
  g.drawRect(mapX, y , d.width, d.height);
 }
}

public void setParent( dm_tNode arg){
 parent = arg;
}

public boolean isSelected(){
  return selected;
}

public void setCompleted( boolean arg){
  completed = arg;
}

public boolean removeChild( dm_tNode arg){
    // Returns true even when arg was not a child. The current node is cleared only when it is arg
    // itself, and the folder flag is kept.
    if( child == null ) return false;
    if( tree != null && arg == tree.getCurrent() ){
        tree.setCurrent( null );
    }
    arg.setParent( null );
    child.removeElement( arg );
    return true;
}

public void setChildStatus( boolean arg){
 int c;
    // A node with no children returns before anything changes. Otherwise this node and every
    // non-leaf descendant get the same expansion state, and each one fires an event.
    if ( isEmpty() ) return;
 clearExpansion( arg );
 for(c=0; c < child.size(); c++ ){
  dm_tNode n = (dm_tNode)child.elementAt(c);
  n.setChildStatus( arg  );
 }
}

/**
 * For each position i, any later child that should come before n1 is moved to i and becomes the
 * new n1. The order is ascending by compareTo unless reverse is set. Example: [b,c,a]: at i=0, c
 * stays and a is moved to the front, giving [a,b,c]. Each move goes through removeChild and
 * insertChildAt.
 */
public void sortByName(boolean reverse){
    for( int i = 0; i < gChildSize(); i++){
        dm_tNode n1 = gElementAt( i );
        for ( int j = i+1; j < gChildSize(); j++){
            dm_tNode n2 = gElementAt( j );
            if( reverse ){
                if ( n1.getName().compareTo(n2.getName()) < 0 ){
                    removeChild( n2 );
                    insertChildAt(n2, i);
                    n1 = n2;
                }
            }else{
                if( n1.getName().compareTo(n2.getName()) > 0 ){
                    removeChild( n2 );
                    insertChildAt(n2, i);
                    n1 = n2;
                }
            }
        }
    }
}

public void setChildStatus( int index, int c ){
 // Applies to this node and then to every descendant; a rejected setStatus on any node is ignored.
 this.setStatus( index , c );
    if( isEmpty()) return;
 for( int i=0; i < child.size(); i++ ){
  dm_tNode n = (dm_tNode)child.elementAt(i);
  n.setChildStatus( index, c );
 }
}

public boolean setCached( boolean arg){
 // Returns false only when the node is already cached and asked to cache again; clearing the cache
 // also clears completed.
 if(cached && arg ) return false;
 cached = arg;
 if( !cached ){
  setCompleted(arg);
 }
 return true;
}

public int getImageSetsLength(){
    if( imageSets == null ) return 0;
    return imageSets.length;
}

public void setAsFolder( boolean arg){
 folder = arg;
}

public Point getPosition(){
 return(p);
}

public void setPosition( int x, int y ){
 p.x = x;
 p.y = y;
}

public void clear( boolean arg){
 if( arg ){
  dragged = false;
 }else{
  dragged = true;
 }
}

// note: not use copy.

public void setImages( Vector is[] ){
    if( imageSets != null ){
        imageSets = null;
        status = null;
    }
    if ( is == null ) return;
    imageSets = is;
    // by default, let status to value "unfind".
    status = new short[ imageSets.length ];
    for( int c=0; c < status.length; c++){
        status[c] = -1;
    }
}

public dm_tNode gParent(){
 return( parent );
}

public dm_tNode gFirstElement(){
   if (isEmpty()) return null;
   return (dm_tNode)child.firstElement();
}

/**
 * True only when this node is a strict ancestor of the current node; false when the current node
 * is this node or null.
 */
public boolean isCurrentFocusAncestor(){
    dm_tNode n = tree.getCurrent();
    if ( n == this ){
        return false;
        }else{
        while( n != null ){
            if( n == this ) return true;
            n = n.gParent();
        }
    }
    return false;
}

public Point getLocation(){
 // Unlike getBounds, a new Point is returned on each call.
 Point temp = new Point();
 temp.x  = p.x * ( tree.imageWidth + tree.wGap);
 temp.y  = p.y * ( tree.imageHeight + tree.hGap);
 return temp;
}
}
