/*
 * Adapts the Scala pipeline to the walk.model processor interface. Construction reads the sampling
 * period and raw accelerometer and gyroscope arrays for this IMU and segment and turns them into
 * Breeze matrices; process runs single-foot integration, then stride segmentation on its output
 * with the same period, and wraps both as Java lists.
 */
package edu.umich.hbcl.walk.processing.lauro

import java.util.List
import walk.model.Imu
import walk.model.Segment
import walk.model.ProcessingProgressListener
import walk.model.AbstractProcessor
import walk.model.BiasMask
import breeze.linalg._

class ProcessingAlgorithm(imu: Imu, segment: Segment, listener: ProcessingProgressListener) extends AbstractProcessor(imu, segment, listener) {

  val period: Double = segment.getDt(imu)
  val accelArray: Array[Array[Double]] = segment.getAccelerometer(imu)
  val gyroArray: Array[Array[Double]] = segment.getGyroscope(imu)

  var accel: DenseMatrix[Double] = ConvertTypes.convertImuArrayDataToDenseMatrix(accelArray)
  var gyro: DenseMatrix[Double] = ConvertTypes.convertImuArrayDataToDenseMatrix(gyroArray)

  def process(biases: List[BiasMask]): ProcessedResultsStructure = {
    // Call functions to do process data from raw IMU
    var walkInfo = IntegrateSingleFootImu(gyro, accel, period)
    val strides = StrideSegmentation(walkInfo, period)

    // Convert to appropriate ProcessedResultsStructure
    return new ProcessedResultsStructure(walkInfo.convertToJava(), strides.convertToJava())
  }

  /**
   * Returns null rather than an empty list, so callers must check for null before use.
   */
  override def calculateBiases(): List[BiasMask] = {
    // No biases are calculated
    return null
  }
}
