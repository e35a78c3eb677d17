/*
 * Builds the 3x3 rotation matrix of a scalar-first quaternion (a,b,c,d).
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.{Transpose, DenseVector, DenseMatrix}

/**
 * Use quaternions to calculate global rotation matrix
 */
object QuaternionToRotation {
  def apply(quaternion: Transpose[DenseVector[Double]]): DenseMatrix[Double] = {
    val a = quaternion(0)
    val b = quaternion(1)
    val c = quaternion(2)
    val d = quaternion(3)

    // column-major data
    val rotation = new DenseMatrix(3, 3, Array(a*a + b*b - c*c - d*d, 2*(b*c + a*d),         2*(b*d - a*c),
                                               2*(b*c - a*d),         a*a - b*b + c*c - d*d, 2*(c*d + a*b),
                                               2*(b*d + a*c),         2*(c*d - a*b),         a*a - b*b - c*c + d*d))
    rotation
  }
}
