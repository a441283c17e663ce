package org.telralio.MSS;

/**
   Produces angular bias factors
 */
public class AngleBias {
  private final float angle, sweep, factor;
  public AngleBias ( float angle, float sweep, float factor ) {
    this.angle = angle; this.sweep = sweep; this.factor = factor;
  }
  /**
     Return 1.0 or a value scaled by factor depending on whether the given angle direction 
     is inside or outside the range specified in the constructor.  The multiple imparted 
     to a gaussian variable is 1+factor*cos(offset_angle), where offset_angle goes
     from -PI/2 to PI/2 as the given angle moves across the specified range.  
     Outside that range 1.0 is returned.
   */
  public float getMultiple ( float direction ) {
    float delta = direction-angle;
    // Only one wrap is applied, so direction must lie within one turn of angle. For example, angle
    // 0.1 and direction 6.2 give delta 6.1, which wraps to about -0.18.
    if ( delta < -(float)Math.PI ) delta += 2*(float)Math.PI;
    else if ( delta > (float)Math.PI ) delta -= 2*(float)Math.PI;
    // At |delta| = sweep/2 the cosine reaches 0, so the multiple meets 1 without a jump. At delta
    // 0 it peaks at 1+factor.
    return 1 + ((Math.abs(delta)>sweep/2) ? 0 :
		(factor * (float)Math.cos(delta*(float)Math.PI/sweep)));
  }
  /**
     Multiply up all the multiples of the array of angle biases.  Return 1.0 for an empty or null array.
   */
  public static float getMultiple ( AngleBias[] biases, float direction ) {
    // Biases are combined by product, so an empty or null array gives 1.0.
    float multiple = 1.0f;
    if ( biases != null ) {
      for ( int i=0; i<biases.length; i++ ) multiple *= biases[i].getMultiple(direction);
    }
    return multiple;
  }
};
