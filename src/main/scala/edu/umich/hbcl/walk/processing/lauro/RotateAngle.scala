/*
 * Rotates paired x,y coordinate vectors counterclockwise by an angle in radians and returns them
 * as row vectors.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.DenseVector

object RotateAngle {
  def rotate(x: DenseVector[Double], y: DenseVector[Double], angle: Double) = {
    // The copies keep the in-place :*= from changing the caller's x and y.
    val xR = (x.copy :*= math.cos(angle)) - (y.copy :*= math.sin(angle))
    val yR = (x.copy :*= math.sin(angle)) + (y.copy :*= math.cos(angle))
    (xR.t, yR.t)
  }
}
