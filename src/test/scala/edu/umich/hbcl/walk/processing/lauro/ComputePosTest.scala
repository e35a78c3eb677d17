/*
 * Drives ComputePos with a zero first matrix and a 30-frame push-then-brake acceleration,
 * expecting a foot fall at frame 20 and a forward position by the last frame.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import walk.model.ProcessingProgressListener

class ComputePosTest {

  @Test
  def integratesTheNavigationAccelerationsOfAStep(): Unit = {
    // still, then pushed forward and braked, then still again
    val accel = DenseMatrix.tabulate(30, 3) { case (i, j) =>
      // Column 2 is constant gravity, and column 0 is +1 for frames 10–14 and −1 for 15–19, so the
      // net velocity is zero again by frame 20.
      if (j == 2) Constants.GRAVITY else if (j == 1 || i < 10 || i >= 20) 0.0 else if (i < 15) 1.0 else -1.0
    }

    val (positions, _, footFalls, _) = ComputePos(DenseMatrix.zeros[Double](30, 3), accel, 0.01, 1, 0.01, 1, 100,
      new ProcessingProgressListener)

    assertTrue(footFalls(20))
    assertTrue(positions(29, 0) > 0)
  }
}
