/*
 * Finds samples where both the gyro and the accelerometer show little motion. It returns their row
 * indices together with a Boolean mask of length accel.rows that is true at those rows.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import breeze.numerics._
import breeze.numerics.constants._

object StationaryPeriods {
  def apply(gyro: DenseMatrix[Double], accel: DenseMatrix[Double],
              period: Double, wFF: Double, aFF: Double) = {
    val gravity: Double = Constants.GRAVITY // Gravitational acceleration

    // Each row's norm is scaled by 180/(Pi*period), so a norm of 0.01 with a period of 0.01
    // becomes about 57.3.
    val gyroM = (sum(gyro:^2.0, Axis._1):^0.5) * (180/Pi/period)
    val accelM = (sum(accel:^2.0, Axis._1):^0.5) - gravity
    // A row counts as low motion only if both tests pass, and only the matching indices are kept.
    val lowMotion = (gyroM :< wFF) :& (abs(accelM) :< aFF) findAll {_==true}

    val stationaryPeriods = DenseVector.zeros[Boolean](accel.rows)
    stationaryPeriods(lowMotion) := true

    (lowMotion, stationaryPeriods)
  }
}
