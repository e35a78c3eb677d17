package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import edu.umich.hbcl.walk.processing.lauro.parameters.StepFilterParams
import edu.umich.hbcl.walk.processing.lauro.strides.{GetSteps, StridesResultStructure}

object StrideSegmentation {

  /**
    * Function used to segment stride
    * @param walkInfo Information recovered from raw IMU walking data
    * @param samplingPeriod Sampling period of the recorded data
    *
    */
  def apply(walkInfo: WalkInfo, samplingPeriod: Double): StridesResultStructure =
  {
    // get the frame number of foot falls (instead of a list of booleans)
    val footFalls: Array[Int] = walkInfo.footFallFrameMask.findAll(_ == true).toArray

    // Maximum step duration converted to frames, e.g. 1.5 / 0.01 gives 150 frames.
    val maxFootFall: Double  = StepFilterParams.get_max_step_duration() / samplingPeriod

    // Each swing runs from one foot fall to the next, so n foot falls give n-1 swings.
    var swingStart: Array[Int] = footFalls.slice(0, footFalls.length-1)
    var swingFinish: Array[Int] = footFalls.slice(1, footFalls.length)

    val swingTime: DenseVector[Int] = DenseVector(swingStart.indices.map(i => (swingFinish(i) - swingStart(i))).toArray)

    // A swing exactly at the limit is dropped too.
    val tooLong: Array[Int] =swingTime.findAll(_ >= maxFootFall).toArray

    // drop the swings that last too long
    swingStart = swingStart.filterNot(i => tooLong.contains(swingStart.indexOf(i)))
    // Index lookups assume no repeated frames, which holds because foot falls are distinct
    // increasing frame numbers.
    swingFinish = swingFinish.filterNot(i => tooLong.contains(swingFinish.indexOf(i)))

    // for each step calculate stride parameters
    GetSteps(
      DenseVector(swingStart),
      DenseVector(swingFinish),
      walkInfo,
      samplingPeriod)
  }

}
