/*
 * Models a circular marker as an integer position, a radius and a colour string, and converts it
 * to and from an XmlTag element named "Point" whose attributes are x, y, r and c. loadAll turns
 * each matching child of a parent tag into a BodyPoint held in a DataList, and saveAll adds one
 * child per list element. Equality and hashing both use all four fields.
 */
package app.clinical;

public class BodyPoint

{
  public static final String TYPE_NAME = "Point";

  /**
   * With the no-argument constructor these stay -1 and null until fromRecord or a setter fills
   * them.
   */
  private int x            = -1;
  private int y            = -1;
  private int radius       = -1;
  private String colour    = null;

  public BodyPoint()

  {
  }

  public BodyPoint( int x, int y, int radius, String colour )

  {
    this.x      = x;
    this.y      = y;
    this.radius = radius;
    this.colour = colour;
  }

  /**
   * fromRecord reads the same four attribute keys, so renaming a key here must be matched there.
   */
  public XmlTag toRecord()

  {
    XmlTag r = new XmlTag( TYPE_NAME );
    r.setIntAttribute( "x", x );
    r.setIntAttribute( "y", y );
    r.setIntAttribute( "r", radius );
    r.setAttribute( "c", colour );

    return r;
  }

  public void fromRecord( XmlTag r )

  {
    x      = r.getIntAttribute( "x" );
    y      = r.getIntAttribute( "y" );
    radius = r.getIntAttribute( "r" );
    colour = r.getAttribute( "c" );
  }

  public int getX()

  {
    return x;
  }

  public void setX( int x )

  {
    this.x = x;
  }

  public int getY()

  {
    return y;
  }

  public void setY( int y )

  {
    this.y = y;
  }

  public int getRadius()

  {
    return radius;
  }

  public void setRadius( int radius )

  {
    this.radius = radius;
  }

  public String getColour()

  {
    return colour;
  }

  public void setColour( String colour )

  {
    this.colour = colour;
  }

  public PointF toPoint()

  {
    return new PointF( x, y );
  }

  /**
   * The int casts truncate toward zero, so a point at (3.7, -2.9) is stored as (3, -2).
   */
  public void setPoint( PointF ppt )

  {
    x = (int) ppt.getX();
    y = (int) ppt.getY();
  }

  public boolean equals( Object obj )

  {
    if ( this == obj )
      return true;
    if ( obj == null || getClass() != obj.getClass() )
      return false;

    BodyPoint bp = (BodyPoint) obj;
    if ( x != bp.x )
      return false;
    if ( y != bp.y )
      return false;
    if ( radius != bp.radius )
      return false;
    // Two null colours count as equal, while null and any non-null colour do not.
    if ( colour == null ? bp.colour != null : !colour.equals( bp.colour ) )
      return false;

    return true;
  }

  public int hashCode()

  {
    // Built from the same four fields that equals compares, so equal points always give equal
    // hashes.
    int hash = x;
    hash = 31 * hash + y;
    hash = 31 * hash + radius;
    hash = 31 * hash + ( colour == null ? 0 : colour.hashCode() );

    return hash;
  }

  public static DataList loadAll( XmlTag p )

  {
    DataList records = p.getChildrenByName( TYPE_NAME );
    int n            = records.size();

    DataList bp = new DataList( n );

    for ( int i = 0; i < n; i ++ )
    {
      XmlTag r = (XmlTag) records.get( i );

      BodyPoint ebp = new BodyPoint();
      ebp.fromRecord( r );
      bp.add( ebp );
    }
    return bp;
  }

  public static void saveAll( XmlTag p, DataList bp )

  {
    for ( int i = 0; i < bp.size(); i ++ )
    {
      // Every element must be a BodyPoint, or this cast throws ClassCastException.
      BodyPoint b = (BodyPoint) bp.get( i );
      p.addChild( b.toRecord() );
    }
  }
}
