/*
 * Marks stationary samples and foot-fall samples from per-row gyroscope and accelerometer data.
 * Low-motion rows are grouped into windows wherever their index gap exceeds tFF, and the
 * lowest-rotation sample is chosen per chunk of each window.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import breeze.numerics._

object FootFall {
  def apply(gyro: DenseMatrix[Double], accel: DenseMatrix[Double], period: Double,
            wFF: Double, aFF: Double, tFF: Double, maxTFF: Int):
  (DenseVector[Boolean], DenseVector[Boolean]) = {

    val gravity = Constants.GRAVITY

    val gyroM  = (sum(gyro :^ 2.0  , Axis._1) :^ .5) * (180 / constants.Pi / period)
    val accelM = (sum(accel :^ 2.0 , Axis._1) :^ .5) - gravity

    // Throws on head below if no row is low-motion.
    val lowMotion = ((gyroM :< wFF) :& (abs(accelM) :< aFF)).findAll(x => x)

    val stationaryPeriods = DenseVector.zeros[Boolean](accel.rows)
    stationaryPeriods(lowMotion) := true

    val diffLowMotion = diff(new DenseVector(lowMotion.toArray))
    // For low-motion indices 3,4,5,20,21 and tFF 5, the diffs are 1,1,15,1, so windows become 3–5
    // and 20–21.
    val validFF       = diffLowMotion findAll { _ > tFF }

    val firstLow = lowMotion.head
    val startFF =  firstLow +: { validFF map { i => lowMotion(i + 1) } }
    val  endFF  = { validFF map { i => lowMotion(i)}}  :+ lowMotion.last

    val ffIndex = {
      for (i  <- 0 until startFF.size) yield {
        val gyroCut = gyroM(startFF(i) to endFF(i))

        // Windows longer than maxTFF yield one minimum per chunk, so several foot-falls each.
        gyroCut.toArray.zipWithIndex.grouped(maxTFF).map { range =>
          range.minBy(_._1)._2 + startFF(i)
        }
      }
    }.flatten :+ (accel.rows - 1)

    val footFalls = DenseVector.zeros[Boolean](accel.rows)
    footFalls(ffIndex) := true

    (footFalls, stationaryPeriods)
  }
}
