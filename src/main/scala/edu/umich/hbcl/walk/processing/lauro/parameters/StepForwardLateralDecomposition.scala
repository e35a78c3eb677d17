package edu.umich.hbcl.walk.processing.lauro.parameters

import breeze.linalg._
import edu.umich.hbcl.walk.processing.lauro.Steps
import edu.umich.hbcl.walk.processing.lauro.RotateAngle.rotate
import org.apache.commons.math3.stat.regression.SimpleRegression

import scala.math.{atan, atan2}

/*
 Project each step onto the direction of that step,
 optionally estimated from a nearby set of steps centered on the current step
 */
object StepForwardLateralDecomposition
{
  /**
   * Returns lateral, forward, centred forward, centred lateral, in that order.
   */
  def apply(steps : Steps,
            positions : DenseMatrix[Double]) =
  {
    val stepStart : DenseVector[Int] = steps.stepStarts
    val stepEnd : DenseVector[Int] = steps.stepEnds

    val positionsForward = DenseMatrix.zeros[Double](steps.numberOfSteps, steps.maxStepNIndicies)
    val positionsLateral = DenseMatrix.zeros[Double](steps.numberOfSteps, steps.maxStepNIndicies)

    for(stepNumber <- 0 until steps.numberOfSteps)
    {
      // Find the direction of the current step

      var meanStepDirection : Double = 0.0
      if(GetStepsParams.getDirectionSteps > 0) {
        val nearbyStepIndicies = getNearbyStepsIndicies(steps, GetStepsParams.getDirectionSteps, stepNumber)
        val nearbySteps = nearbyStepIndicies.map(i => stepStart(i))
        var x = nearbySteps.map(i => positions(i, 0)).toArray
        var y = nearbySteps.map(i => positions(i, 1)).toArray
        val lr = new SimpleRegression()
        for (j <- x.indices) {
          lr.addData(x(j), y(j))
        }
        // The angle is taken between the fitted line's values at the first and last window x. A
        // negative run keeps the heading pointing the way the walker moved.
        meanStepDirection = atan2(lr.predict(x(x.length - 1)) - lr.predict(x(0)), x(x.length - 1) - x(0))
      } else {
        meanStepDirection = atan2(positions(stepEnd(stepNumber),1)-positions(stepStart(stepNumber), 1),positions(stepEnd(stepNumber), 0) - positions(stepStart(stepNumber),0))
      }

      // Rotate coordinates by that angle
      val (posForwardForStep , posLateralForStep) =
        // Rotating by the negative heading puts the step direction on the forward axis. The
        // stepEnd sample itself is included.
        rotate(positions(stepStart(stepNumber) to stepEnd(stepNumber), 0).copy, positions(stepStart(stepNumber) to stepEnd(stepNumber), 1).copy, -meanStepDirection)

      // Pad each step up to the longest step length with its last value
      val continuedLastValueForward = DenseVector.tabulate(steps.maxStepNIndicies-posForwardForStep.t.length){i => posForwardForStep(-1)}
      // The padding length is zero for the longest step. A step needs at least one sample, because
      // (-1) reads its last value.
      val continuedLastValueLateral = DenseVector.tabulate(steps.maxStepNIndicies-posForwardForStep.t.length){i => posLateralForStep(-1)}

      // Fill in positionsForward and positionsLateral
      positionsForward(stepNumber, ::) := DenseVector.vertcat(posForwardForStep.t, continuedLastValueForward).t
      positionsLateral(stepNumber, ::) := DenseVector.vertcat(posLateralForStep.t, continuedLastValueLateral).t

      // Each step's lateral trace starts where the previous row ended, so the rows form one
      // continuous path.
      if(stepNumber > 0) {
        // Center the lateral direction of the beginning coordinates of the step
        positionsLateral(stepNumber, ::) -= positionsLateral(stepNumber, 0)
        // center the relative lateral distance of the current step with the previous step
        // and keep that relative distance by adding that difference to the position * all other values in the previous step
        positionsLateral(stepNumber, ::) += positionsLateral(stepNumber - 1, -1)
      } else {
        // Center step 1 around its first lateral value
        positionsLateral(stepNumber,::) -= positionsLateral(stepNumber,0)
      }
    }

    // This runs after chaining because it reads the last column of every row.
    if(GetStepsParams.extraForwardCorrection) {
      val results = extraStraighteningCorrection(positionsForward, positionsLateral)
      positionsForward := results._1
      positionsLateral := results._2
    }

    // Positions relative to the first value of each step
    val centeredPositionsForward = DenseMatrix.tabulate(positionsForward.rows, positionsForward.cols) { case (i, j) =>
      positionsForward(i, j) - positionsForward(i, 0)
    }
    val centeredPositionsLateral = DenseMatrix.tabulate(positionsLateral.rows, positionsLateral.cols){case(i,j) =>
      positionsLateral(i,j) - positionsLateral(i,0)}

    (positionsLateral, positionsForward, centeredPositionsForward, centeredPositionsLateral)
  }

  // TODO: Simplify
  def getNearbyStepsIndicies(steps : Steps, numberOfSteps : Int, stepNo : Int): DenseVector[Int] =
  {
    var nearbyStepsIndicies = DenseVector.zeros[Int](5)
    // Interior steps use a window of 2n+1 steps centred on the current step. For n=2 and 10 steps,
    // step 5 uses steps 3 to 7.
    if(numberOfSteps < stepNo && stepNo < steps.numberOfSteps-numberOfSteps){
      nearbyStepsIndicies = DenseVector.tabulate(numberOfSteps*2+1){i => stepNo - numberOfSteps + i}
    }
    else if (stepNo <= numberOfSteps)
      // Near the start the window begins at step 0 and runs n steps past the current one. For n=2,
      // step 1 uses steps 0 to 3.
      nearbyStepsIndicies = DenseVector.tabulate(stepNo+numberOfSteps+1){i => i}
    else {
      // Near the end the window runs from n steps back to the last step. For n=2 and 10 steps,
      // step 8 uses steps 6 to 9.
      nearbyStepsIndicies = DenseVector.tabulate(steps.numberOfSteps - (stepNo-numberOfSteps)){i => stepNo - numberOfSteps + i}
    }
    nearbyStepsIndicies
  }

  def extraStraighteningCorrection(positionsForward : DenseMatrix[Double],
                                   positionsLateral : DenseMatrix[Double]) =
  {
    val positionsLateralEnd : DenseVector[Double] = positionsLateral(::, -1)
    val positionsForwardEnd : DenseVector[Double] = positionsForward(::, -1)

    val lr = new SimpleRegression()
    for(i <- 0 until positionsLateralEnd.length)
      lr.addData(positionsForwardEnd(i), positionsLateralEnd(i))

    // The slope of the end lateral positions against the end forward positions gives the overall
    // heading, within (-pi/2, pi/2).
    val overallTrajectoryDirection : Double = atan(lr.getSlope)

    val (forwardEndDirection, lateralEndDirection) = rotate(positionsForwardEnd, positionsLateralEnd, -overallTrajectoryDirection)
    val centerLateralEnd = mean(lateralEndDirection.t)
    lateralEndDirection := lateralEndDirection
    lateralEndDirection -= centerLateralEnd

    val forwardStraighten = DenseMatrix.zeros[Double](positionsForward.rows, positionsForward.cols)
    val lateralStraighten = DenseMatrix.zeros[Double](positionsLateral.rows, positionsLateral.cols)

    for(stepNumber <- 0 until positionsForward.rows) {
      val (straightenedForward, straightenedLateral) =
        rotate(positionsForward(stepNumber, ::).t, positionsLateral(stepNumber, ::).t, -overallTrajectoryDirection)
      forwardStraighten(stepNumber, ::) := straightenedForward
      lateralStraighten(stepNumber, ::) := straightenedLateral
    }
    // Subtracting the mean end lateral offset from the rotated frame makes step ends average zero
    // laterally.
    lateralStraighten -= centerLateralEnd
    (forwardStraighten, lateralStraighten)
  }
  def mean(vector : DenseVector[Double]) : Double = {
    // An empty vector gives 0.0/0, which is NaN.
    vector.toArray.sum/vector.length
  }
}
