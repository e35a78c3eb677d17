/*
 * Advances an orientation quaternion by one step. The gyro vector's length is the rotation angle,
 * and the vector is turned into a unit rotation quaternion. The previous quaternion's 4x4 product
 * matrix multiplies that rotation, giving previous ⊗ rotation as a row vector.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.{Transpose, DenseVector, DenseMatrix, sum}
import breeze.numerics._

object QuaEst {
  def apply(gyro: Transpose[DenseVector[Double]], quaternionPrev: Transpose[DenseVector[Double]]) = {
    val mag = pow(sum(gyro.t:^2.0), 0.5)

    // limit of sin(mag / 2) / mag as mag approaches zero
    val sinMag = if(0==mag) {
      0.5
    }
    else {
      sin(mag / 2.0) / mag
    }
    // A zero gyro gives the rotation (1,0,0,0), so the previous quaternion comes back unchanged.
    val rotation = DenseVector.vertcat(DenseVector(cos(mag/2.0)), gyro.t :* sinMag)

    val a = quaternionPrev(0)
    val b = quaternionPrev(1)
    val c = quaternionPrev(2)
    val d = quaternionPrev(3)
    // column-major data
    val quaternionSqw = new DenseMatrix(4, 4, Array(a, b, c, d,
                                                    -b, a, d, -c,
                                                    -c, -d, a, b,
                                                    -d, c, -b, a))

    val quaternion = quaternionSqw * rotation

    quaternion.t
  }
}
