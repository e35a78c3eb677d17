/*
 * Checks that StepForwardLateralDecomposition finds zero lateral offset for three straight
 * 45-degree steps whose height rises and falls, with the step-direction setting switched to 0 for
 * the test.
 */
package edu.umich.hbcl.walk.processing.lauro.parameters

import breeze.linalg._
import edu.umich.hbcl.walk.processing.lauro.Steps
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StepForwardLateralDecompositionTest {

  @Test
  def takesEachStepsOwnHeadingInTheHorizontalPlane(): Unit = {
    // three straight steps at 45 degrees, rising and falling as they go
    val positions = DenseMatrix.tabulate(30, 3) { case (i, j) => if (j < 2) 0.1 * i else 0.05 * (i % 10) }
    val steps = new Steps(DenseVector(0, 10, 20), DenseVector(10, 20, 29), 3, 11)
    GetStepsParams.setDirectionSteps(0)
    try {
      val (lateral, _, _, _) = StepForwardLateralDecomposition(steps, positions)
      for (value <- lateral.toArray) {
        assertEquals(0.0, value, 1e-9)
      }
    } finally {
      // Restores 3 even if an assertion fails, so later tests that read GetStepsParams do not see
      // 0.
      GetStepsParams.setDirectionSteps(3)
    }
  }
}
