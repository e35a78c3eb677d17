package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StepHeadingTest {

  @Test
  def removesTheLocalTrendAtEachStep(): Unit = {
    // twelve steps of ten samples whose heading turns 0.1 a step: no step strays from the trend
    val steps = new Steps(DenseVector.tabulate(12)(_ * 10), DenseVector.tabulate(12)(_ * 10 + 9), 12, 10)
    val eulerAngles = DenseMatrix.tabulate(120, 3) { case (i, j) => if (j == 2) 0.1 * (i / 10) else 0.0 }

    val heading = StepHeading(steps, eulerAngles)

    for (step <- 0 until 12) {
      assertEquals(0.0, heading(step), 1e-9)
    }
  }
}
