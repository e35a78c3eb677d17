/*
 * Holds the processed ticks and strides from one processing run and returns those same Java lists
 * through its getters.
 */
package edu.umich.hbcl.walk.processing.lauro

import java.util.List
import walk.model.ProcessedStride
import walk.model.ProcessedTick

class ProcessedResultsStructure(val processedTicks: List[ProcessedTick], val strides: List[ProcessedStride]) {
  def getProcessedStrides(): List[ProcessedStride] = {
    strides
  }

  def getProcessedTicks(): List[ProcessedTick] = {
    processedTicks
  }
}
