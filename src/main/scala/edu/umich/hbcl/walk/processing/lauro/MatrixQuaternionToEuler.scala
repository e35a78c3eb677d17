/*
 * Converts an N×4 matrix holding one quaternion (a, b, c, d) per row into an N×3 matrix whose
 * columns are phi, theta and psi in radians, computed row by row and joined side by side.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import breeze.numerics._

object MatrixQuaternionToEuler {

  // q: quaternion (BNO orientation)
  // returns: euler angles in RADIANS
  def apply(quaternion: DenseMatrix[Double]) = {
    var phiVec = DenseVector.zeros[Double](quaternion.rows)
    var theVec = DenseVector.zeros[Double](quaternion.rows)
    var psiVec = DenseVector.zeros[Double](quaternion.rows)
    for (i <- 0 until quaternion.rows) {
      val a = quaternion(i,0)
      val b = quaternion(i,1)
      val c = quaternion(i,2)
      val d = quaternion(i,3)

      val phi = atan2(2*(a*b+c*d), a*a-b*b-c*c+d*d)
      // Rows are taken to be unit quaternions; an asin argument beyond ±1 gives NaN.
      val the = asin(2*(a*c-d*b))
      val psi = atan2(2*(a*d+b*c), a*a+b*b-c*c-d*d)
      phiVec(i) = phi
      theVec(i) = the
      psiVec(i) = psi
    }
    DenseMatrix.horzcat(DenseMatrix.horzcat(phiVec.toDenseMatrix.t, theVec.toDenseMatrix.t), psiVec.toDenseMatrix.t)
  }

}
