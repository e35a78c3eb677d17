package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.{linspace, DenseVector, DenseMatrix}
import edu.umich.hbcl.walk.processing.lauro.parameters.FootFallDetectionParams

object FootFallsFromRawImuData {

  def apply(
             samplingPeriod: Double,
             imuLocalAngularVelocities: DenseMatrix[Double],
             imuLocalLinearAccelerations: DenseMatrix[Double]
           ): DenseVector[Boolean] = {
    /*
    Calculates whether an IMU measurement corresponds to a foot fall.
    */
    // (a) % samples in minimum time between foot falls
    val minNonFootFallDurationIndicies =
      calculateMinNonFootFallDurationIndicies(samplingPeriod,
        FootFallDetectionParams.getNonFootFallPeriodMinimum())

    // (b) % samples in maximum time between foot falls
    val maxFootFallDurationIndicies = calculateMaxFootFallDurationIndicies(
      samplingPeriod,
      FootFallDetectionParams.getFootFallPeriodMaximum())

    // (i) Find frames where angular velocities and linear accelerations indicate a stationary period, frames sorted in ascending order
    val (stationaryFrameIndices, angularVelocityMagnitudes) = StationaryPeriodsFromRawImuData(samplingPeriod, imuLocalAngularVelocities, imuLocalLinearAccelerations)

    // identify/group finds stationary periods corresponding to a single foot fall (start- and end-frames)
    val (stationaryPeriodsStartFrames, stationaryPeriodsEndFrames) = groupIndicies(minNonFootFallDurationIndicies,
      stationaryFrameIndices)
    println("start frames")
    println(stationaryPeriodsStartFrames)
    println("end frames")
    println(stationaryPeriodsEndFrames)
    println("max")
    println(maxFootFallDurationIndicies)
    // Calculate the minimum magnitude of angular velocity to select foot fall frame corresponding to a set of stationary frames
    var footFallFrameIndices = chooseFootFallFrameIndices(angularVelocityMagnitudes, stationaryPeriodsStartFrames, stationaryPeriodsEndFrames, maxFootFallDurationIndicies)
    println("foot fall frame indicies")
    println(footFallFrameIndices)
    // ensure last foot fall frame corresponds to last provided imu data frame
    val numberOfFrames = imuLocalAngularVelocities.rows
    // If the last frame was already chosen it appears twice, which is harmless because the mask
    // assignment below is idempotent.
    footFallFrameIndices = DenseVector((footFallFrameIndices.toArray :+ (numberOfFrames - 1)))

    // create boolean array for footFallFrames
    val footFallFrameMask: DenseVector[Boolean] = DenseVector.fill(numberOfFrames) {
      false
    }
    // Every index must be below numberOfFrames, or the assignment throws.
    footFallFrameIndices.foreach(i => footFallFrameMask(i) = true)
    footFallFrameMask
  }

  def calculateMinNonFootFallDurationIndicies(samplingPeriod: Double,
                                               nonFootFallPeriodMinimum: Double): Int ={
    // Flooring rounds the count down: 1.1 s at a 0.25 s period gives 4 samples, not 4.4.
    math.floor(FootFallDetectionParams.getNonFootFallPeriodMinimum() / samplingPeriod).toInt
  }

  def calculateMaxFootFallDurationIndicies(samplingPeriod: Double,
                                            footFallPeriodMaximum: Double): Int ={
    math.floor(FootFallDetectionParams.getFootFallPeriodMaximum() / samplingPeriod).toInt
  }

  def groupIndicies(minNonFootFallDurationIndices: Int,
                     stationaryFrameIndices: DenseVector[Int]): (DenseVector[Int], DenseVector[Int]) = {
    // Group the stationary frame indices into intervals containing a single footfall

    val tail = stationaryFrameIndices(1 to -1)
    val init = stationaryFrameIndices(0 to -2)
    // Entry k is the gap between stationary frames k and k+1, so a boundary at k ends one interval
    // at frame k and starts the next at frame k+1.
    val diff_frame_indices = tail - init //no +1 factor since difference b/w same numbers for Matlab vs Scala

    // Find where new intervals start (add 1 as the second occurrence of the frames that trigger the start)
    val boundaryIndices: DenseVector[Int] = DenseVector(diff_frame_indices.findAll { x => x > minNonFootFallDurationIndices }.toArray)
    // the first interval begins at frame 0
    val intervalStartFrames = DenseVector(0 +: Array.tabulate(boundaryIndices.length){i => stationaryFrameIndices(boundaryIndices(i) + 1)})

    // the end of the last interval is the last element in stationaryFrameIndices
    val intervalEndFrames = DenseVector(Array.tabulate(boundaryIndices.length){i => stationaryFrameIndices(boundaryIndices(i))} :+ stationaryFrameIndices(-1))
    // Example with a minimum gap of 3: frames 0,1,2,10,11 give gaps 1,1,8,1, so the starts are
    // 0,10 and the ends are 2,11. The first start is always 0, whatever the first stationary frame
    // is.
    return (intervalStartFrames, intervalEndFrames)
  }

  def chooseFootFallFrameIndices(angularVelocitiesMagnitudes: DenseVector[Double], stationaryPeriodsStartFrames: DenseVector[Int], stationaryPeriodsEndFrames: DenseVector[Int], maxFootFallDurationIndicies: Int): DenseVector[Int] = {
    val numberOfIntervals = stationaryPeriodsStartFrames.length

    // Define vector to identify the foot fall frame in each period with the minimum angular velocity magnitude
    var footFallFrameIndices = Array[Int]()

    // Determine if just one stationary period exists and the duration is less than max footfall period duration
    if (numberOfIntervals <=1 && math.ceil((stationaryPeriodsEndFrames(0) - stationaryPeriodsStartFrames(0)) / maxFootFallDurationIndicies.toDouble).toInt <= 1) {
      // Reached only with a single interval whose span is at most the maximum: for example a
      // span of 100 with a maximum of 100 gives 1, so both interval ends are marked, while 101
      // gives 2 and the interval is split below.
      footFallFrameIndices = footFallFrameIndices :+ stationaryPeriodsStartFrames(0) //add first and last points because they are always stationary points
      footFallFrameIndices = footFallFrameIndices :+ stationaryPeriodsEndFrames(0)
    } else {
      // Iterate through each stationary period using 3 substeps
      for (i <- 0 until numberOfIntervals) {

        // 3a) Identify number of segments to divide a period into based on predetermined maximum number of samples in a stationary period
        // The start frame of the interval
        val startFrame = stationaryPeriodsStartFrames(i)
        // The end frame of the interval
        val endFrame = stationaryPeriodsEndFrames(i)

        // Number of frames in interval
        val intervalLength = endFrame - startFrame + 1

        // integer division: the interval is split into numberOfStationaryPeriods + 1 segments
        val numberOfStationaryPeriods = math.ceil(intervalLength / maxFootFallDurationIndicies).toInt

        // 3b) Determine indices at start and end of each segment within stationary period
        // Identify the boundaries of segments within interval
        val frameBoundariesDouble = linspace(startFrame, endFrame, numberOfStationaryPeriods + 2)
        // Flooring the evenly spaced boundaries gives, for start 0, end 250 and maximum 100, three
        // segments bounded at 0, 83, 166 and 250. That yields starts 0, 84, 167 and ends 83, 166,
        // 250.
        val frameBoundaries: DenseVector[Int] = DenseVector(Array.tabulate(frameBoundariesDouble.length) { j => math.floor(frameBoundariesDouble(j)).toInt })

        // don't need the start and end frames of the entire interval
        val intermediateFrames = frameBoundaries(1 to numberOfStationaryPeriods)

        // add the starting frame as the first start frame
        val segmentStartFrames = DenseVector(startFrame +: Array.tabulate(intermediateFrames.length) { j => intermediateFrames(j) + 1 })
        // segments after the first start one frame past the previous segment's end
        val segmentEndFrames = DenseVector(intermediateFrames.toArray :+ endFrame)
        println(numberOfStationaryPeriods)
        // The loop runs numberOfStationaryPeriods + 1 times, once per segment.
        for (stationaryPeriodNo <- 0 to numberOfStationaryPeriods) {

          // The range includes the segment's end frame, so a one-frame segment searches that frame.
          val segmentAngularVelocityMagnitudes = angularVelocitiesMagnitudes(segmentStartFrames(stationaryPeriodNo) to segmentEndFrames(stationaryPeriodNo))
          println("segment angular velocity mags")
          println(segmentAngularVelocityMagnitudes)
          if (segmentAngularVelocityMagnitudes.length > 0) {
            // Tuples compare by value first and then by index, so when several frames share the
            // minimum magnitude, the earliest one in the segment wins.
            val segmentMinimumIndex = segmentAngularVelocityMagnitudes.toArray.zipWithIndex.min._2 // min() returns tuple of (minimum value, index of minimum value)

            // Shifts the position within the segment back to an absolute frame index.
            val minimumIndex = (segmentMinimumIndex + segmentStartFrames(stationaryPeriodNo))
            println("minimum index:")
            println(minimumIndex)
            // record foot fall frame
            footFallFrameIndices = footFallFrameIndices :+ minimumIndex
          }
        }
      }
    }
    DenseVector(footFallFrameIndices)
  }

}
