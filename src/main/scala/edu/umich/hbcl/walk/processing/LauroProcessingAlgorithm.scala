package edu.umich.hbcl.walk.processing

import java.util

import breeze.linalg._
import walk.model.{AbstractProcessor, BiasMask, Imu, ProcessingProgressListener, Segment}
import edu.umich.hbcl.walk.processing.lauro.{Constants, ConvertTypes, DetectQuiteTime, ProcessedResultsStructure}

/**
  * implementation of LAURO processing algorithm
  */

class LauroProcessingAlgorithm (imu: Imu, segment: Segment, listener: ProcessingProgressListener)
  extends AbstractProcessor(imu, segment, listener) {

  // get the sampling period
  val period: Double = segment.getDt(imu)

  // get the raw accelerometer and gyroscope data and put them in matrix form
  val acclArray: Array[Array[Double]] = segment.getAccelerometer(imu)
  val gyroArray: Array[Array[Double]] = segment.getGyroscope(imu)

  // matrices for accelerometer and gyro
  var accl: DenseMatrix[Double] = ConvertTypes.convertImuArrayDataToDenseMatrix(acclArray)
  /**
   * Rows are samples and columns 0 to 2 are axes, as the steps below index them.
   */
  var gyro: DenseMatrix[Double] = ConvertTypes.convertImuArrayDataToDenseMatrix(gyroArray)

  // Step 1: Bias Removal
  // detect quiet periods and get indexes
  val staticPeriod: Array[Int] = DetectQuiteTime(gyro, period)

  // Get rid of gyroscope bias
  val staticGyroAvgX = (for (i <- 0 until staticPeriod.length) yield gyro(staticPeriod(i), 0)).toArray.sum / staticPeriod.length
  val staticGyroAvgY = (for (i <- 0 until staticPeriod.length) yield gyro(staticPeriod(i), 1)).toArray.sum / staticPeriod.length
  val staticGyroAvgZ = (for (i <- 0 until staticPeriod.length) yield gyro(staticPeriod(i), 2)).toArray.sum / staticPeriod.length
  val averageGyroVector = DenseVector(staticGyroAvgX, staticGyroAvgY, staticGyroAvgZ)
  // Subtracts the mean over quiet samples from every row. If no quiet samples were found, each
  // mean is 0/0 = NaN and every gyro value becomes NaN.
  gyro = gyro - DenseVector.ones[Double](gyro.rows) * averageGyroVector.t

  // Adjust the accelerometers based on gravity
  val accelerationStaticVector = for (i <- 0 until staticPeriod.length) yield scala.math.sqrt((scala.math.pow(accl(staticPeriod(i), 0), 2) + scala.math.pow(accl(staticPeriod(i), 1), 2) + scala.math.pow((accl(staticPeriod(i), 2)), 2)))
  val averageStaticAcceleration = accelerationStaticVector.toArray.sum / accelerationStaticVector.length
  // Scales all axes so the mean magnitude over quiet samples equals GRAVITY. For example, a quiet
  // mean of half GRAVITY doubles every sample.
  accl :*= (Constants.GRAVITY / averageStaticAcceleration)

  override def calculateBiases(): util.List[BiasMask] = {
    println("LauroProcessingAlgorithm calculate biases")
    null
  }

  override def process(biases: util.List[BiasMask]): ProcessedResultsStructure = {
    null
  }

}
