package edu.umich.hbcl.walk.processing.lauro

import scala.collection.mutable.MutableList

/**
 * Recreation of detectQuiteTime.m using Scala and Breeze
 *
 */

import breeze.linalg._
import scala.math._

object DetectQuiteTime {

def apply(gyro: DenseMatrix[Double], period: Double):Array[Int] = {

  //Takes in gyro data and outputs periods which are static. Static is defined as the angular rate less than
  //angularRate_threshold for a time more than timeStatic_threshold.

  val maximumStaticRate = Constants.MAXIMUM_STATIC_RATE
  // Dividing by period gives a count of samples; for example, 0.5 with a period of 0.01 gives 50.
  val minimumStaticSamples = Constants.MINIMUM_STATIC_SAMPLE / period
  val continuousSampleSpace = Constants.CONTINUOUS_SAMPLE_SPACE
  val maximumBiasSignal = Constants.MAXIMUM_BIAS_SIGNAL_VAR

  val gyroSquared = gyro.map(x => x * x)
  // Summing the columns of the transpose gives each row's sum of squares, so each row is one
  // sample.
  val transposeRowSums = DenseVector((0 until gyroSquared.t.cols).map(i => { sum(gyroSquared.t(::, i)) }).toArray)
  val gyroVectorLength = transposeRowSums.map(x => sqrt(x)/period)	// vector length with respect to time *** added divide by period to get similar length to matlab's

  //this part finds where subsequent low gyro measurements occur, and
  //selects only cases when there are at least minimumStaticSamples of
  //those in a row. these are then marked as static periods.

  // find where near zero
  val gyroVectorLengthTail = gyroVectorLength(1 until gyroVectorLength.length)
  val gyroVectorLengthInit = gyroVectorLength(0 until gyroVectorLength.length - 1)
  // Entry b is the change from sample b to sample b+1, so its index names sample b.
  val differences = gyroVectorLengthTail - gyroVectorLengthInit

  val lowDynamicPeriods = DenseVector( differences
    .toArray
    .zipWithIndex
    .collect { case (a,b) if abs(a) < maximumStaticRate  => b }) // find where they are low

  val lowDynamicPeriodsTail = lowDynamicPeriods(1 until lowDynamicPeriods.length)
  val lowDynamicPeriodsInit = lowDynamicPeriods(0 until lowDynamicPeriods.length - 1)
  val diffLowDynamicPeriods = lowDynamicPeriodsTail - lowDynamicPeriodsInit	//diff

  val definitelyNotStatic = diffLowDynamicPeriods
    .toArray
    .zipWithIndex
    .collect { case (a,b) if a > continuousSampleSpace => b } // find where it is not static

  // Bracketing the break indices with boundary values makes each consecutive pair enclose one run
  // of low-change samples.
  val notStatic = DenseVector((-1 +: definitelyNotStatic) :+ diffLowDynamicPeriods.length)

  val notStaticTail = notStatic(1 until notStatic.length)
  val notStaticInit = notStatic(0 until notStatic.length - 1)
  val diffNotStatic = notStaticTail - notStaticInit

  val mostLikelyStaticSections = DenseVector(diffNotStatic.toArray.zipWithIndex.collect { case (a,b) if a > minimumStaticSamples => b })

  // Maps run indices back to sample positions through lowDynamicPeriods; a run starts one past
  // the break that ends the run before it.
  val startStaticSection = DenseVector((0 until mostLikelyStaticSections.length).map(i => lowDynamicPeriods(notStatic(mostLikelyStaticSections(i)) + 1)).toArray) // convert back to positions

  val endStaticSection =  DenseVector((0 until mostLikelyStaticSections.length).map(i => lowDynamicPeriods(notStatic(mostLikelyStaticSections(i) + 1))).toArray)

  var staticPeriod = new MutableList[Int]
  for(i <- 0 until startStaticSection.length){
    // The range is inclusive of both ends of the run.
    for(j <- startStaticSection(i) to endStaticSection(i)){
      staticPeriod += j
    }
  }

  // % To improve performance due to the possible exponential drift on the
   // % gyroscope signal, with signal integration we will be selecting the static
   // % period which has the least possible signal bias. The signal bias on the
   // % period is approximated by getting signals closes to zero. To do that we
   // % will reedefine our static period by selecting only the section which has
   // % very low stardard deviation from a very low signal.

  val gyroscopeStaticPeriods:Array[Double] = (0 until staticPeriod.length).map(i => gyroVectorLength(staticPeriod(i))).toArray

  val mean = (gyroscopeStaticPeriods.sum)/gyroscopeStaticPeriods.length
  // This divides by n-1, so a single static sample gives NaN and the filter below keeps nothing.
  val standardDeviation = sqrt((gyroscopeStaticPeriods.indices.map(i => {pow(gyroscopeStaticPeriods(i) - mean, 2)}).toArray.sum) / (gyroscopeStaticPeriods.length - 1))

  // Sorting a copy keeps gyroscopeStaticPeriods in step with staticPeriod for the index lookup
  // below.
  val gyroVectorLengthSorted = gyroscopeStaticPeriods.map(identity) // clone
  util.Sorting.quickSort(gyroVectorLengthSorted) //sort to get median

  var median = 0.0

  // An empty static set throws here, since index 0 is read from an empty array.
  if(gyroVectorLengthSorted.length % 2 == 0){
    median = (gyroVectorLengthSorted(gyroVectorLengthSorted.length/2)+gyroVectorLengthSorted(gyroVectorLengthSorted.length/2 - 1))/2
  }else{
    median = gyroVectorLengthSorted(gyroVectorLengthSorted.length/2)
  }

  // Keep only the samples whose distance from the median is below the standard deviation
  // times the maximum bias constant.
  val bestStaticSignal = gyroscopeStaticPeriods.zipWithIndex.collect { case (a, b) if abs(a - median) < standardDeviation * maximumBiasSignal => b }

  // Converts kept indices back to sample indices.
  val finalStaticPeriod = (0 until bestStaticSignal.length).map(i => { staticPeriod(bestStaticSignal(i))}).toArray

  return finalStaticPeriod

  }

}
