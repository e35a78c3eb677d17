/*
 * Converts a scalar-first quaternion (a,b,c,d) into roll, pitch and yaw angles in radians,
 * returned as the row vector (phi, the, psi).
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.{Transpose, DenseVector}
import breeze.numerics.{atan2, asin}

/**
 * Use quaternions to calculate Euler angles of orientation
 */
object QuaternionToEuler {
  def apply(quaternion: Transpose[DenseVector[Double]]): Transpose[DenseVector[Double]] = {
    val a = quaternion(0)
    val b = quaternion(1)
    val c = quaternion(2)
    val d = quaternion(3)

    val phi = atan2(2*(a*b + c*d), (a*a - b*b - c*c + d*d))
    // asin keeps the pitch within [-pi/2, pi/2], while atan2 lets phi and psi cover the full
    // circle.
    val the = asin(2*(a*c - d*b))
    val psi = atan2(2*(a*d + b*c), (a*a + b*b - c*c - d*d))

    DenseVector(phi, the, psi).t
  }
}
