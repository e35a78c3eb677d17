/*
 * Turns the third Euler-angle column, read at each step's end sample, into a per-step heading
 * residual. It unwraps those angles, then subtracts a least-squares line fitted against step
 * index. When getDirectionSteps is positive, each step is then refitted only against its nearby
 * steps.
 */
package edu.umich.hbcl.walk.processing.lauro

import scala.math.Pi

import breeze.linalg.{DenseMatrix, DenseVector}
import org.apache.commons.math3.stat.regression.SimpleRegression

import edu.umich.hbcl.walk.processing.lauro
import lauro.parameters.GetStepsParams.getDirectionSteps
import lauro.parameters.StepForwardLateralDecomposition.getNearbyStepsIndicies

object StepHeading {
  // Removes jumps of more than Pi between consecutive angles, modifying the vector in place
  def unwrap(angles: DenseVector[Double]): DenseVector[Double] = {
    for(i <- 1 until angles.length) {
      var diff = 0.0
      // Shifts by whole turns until the angle lies within Pi of its predecessor: previous 3.0 and
      // current -3.0 give diff = 2*Pi, so the current angle becomes about 3.283.
      while(angles(i-1) + Pi < angles(i) + diff) {
        diff = diff - 2*Pi
      }
      while(angles(i-1) - Pi > angles(i) + diff) {
        diff = diff + 2*Pi
      }
      angles(i) = angles(i) + diff
    }
    angles
  }
  
  def apply(steps: Steps, eulerAngles: DenseMatrix[Double]): DenseVector[Double] = {
    // Each stepEnds entry must be a valid row of eulerAngles; the freshly tabulated vector lets
    // unwrap mutate it without touching eulerAngles.
    val stepEndsEuler = DenseVector.tabulate(steps.numberOfSteps)(i => eulerAngles(steps.stepEnds(i), 2))
    val walkFootHeading = unwrap(stepEndsEuler)
    val x = walkFootHeading.toArray.indices
    // Remove the linear trend of the heading over the whole walk
    val lr = new SimpleRegression
    for(j <- x.indices) {
      lr.addData(x(j), walkFootHeading(j))
    }
    val headingCorrection = DenseVector.tabulate(x.length)(i => lr.predict(x(i)))
    val correctedHeading = DenseVector.tabulate(walkFootHeading.length)(i => walkFootHeading(i)-headingCorrection(i))
    
    // Optionally replace it by a local trend over the nearby steps
    if(getDirectionSteps > 0) {
      for(stepNumber <- 0 until steps.numberOfSteps) {
        val nearbyStepIndicies = getNearbyStepsIndicies(steps,getDirectionSteps,stepNumber)
        
        val y = DenseVector.tabulate(nearbyStepIndicies.length)(i => walkFootHeading(nearbyStepIndicies(i)))
        
        // Position of the current step within the nearby list; the list must contain stepNumber,
        // or indexing the empty result fails.
        val currentIndex = nearbyStepIndicies.findAll(x => stepNumber == x)(0)
        
        val lr = new SimpleRegression()
        for(x <- nearbyStepIndicies) {
          lr.addData(x,walkFootHeading(x))
        }

        val headingCorrection = lr.predict(stepNumber)
        // The local fit's residual overwrites the global-trend value already stored for this step.
        correctedHeading(stepNumber) = y(currentIndex) - headingCorrection
      }
    }
    correctedHeading
  }
}
