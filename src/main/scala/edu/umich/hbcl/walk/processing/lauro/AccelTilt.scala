/*
 * Estimates two tilt angles in radians from accelerometer rows by scaling the x and y columns by
 * gravity and taking the arcsine, returning the y-based angle first.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import breeze.numerics._
import Constants._

/*
**********************************************************************************
This is AccelTilt function
**********************************************************************************
*/

object AccelTilt{

  def apply(accel: DenseMatrix[Double]): (DenseVector[Double], DenseVector[Double]) = {

    // For example, x equal to half of GRAVITY gives asin(0.5) ≈ 0.524; ratios beyond ±1 pass
    // through unchanged.
    val accelTheta = (accel(::,0) / GRAVITY) map {x => if (abs(x) <= 1) {asin(x)} else x}
    // Depends on accelTheta, dividing y by its cosine before scaling, then negates the arcsine.
    val accelPhi = ((accel(::,1) /:/ cos(accelTheta))/ GRAVITY) map {x => if (abs(x) <= 1) {-asin(x)} else x}

    (accelPhi, accelTheta)

  }

}
