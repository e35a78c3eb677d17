/*
 * Describes a time window of a recording by begin and end microseconds, holding masks and, after
 * processing, foot-trajectory ticks and stride results for each Imu. Times are turned into sample
 * indices through Imu.getIndex to slice the sensor arrays and to derive the sample spacing.
 * addFootTrajectory must run for an Imu before its tick or stride getters are used, because only
 * that method fills those maps. Segments sort by begin time. They save their name, bounds and
 * masks to XML but not their processed results, so a reloaded segment has to be processed again.
 */
package walk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nu.xom.Element;
import nu.xom.Elements;

public class Segment implements Comparable<Segment>, Timeable {

    private static int numberOfSegments = 0;
    /**
     * id used internally for mappings
     */
    private int id = numberOfSegments;

    //long not int
    private Long beginMicroseconds;
    /**
     * Both bounds are null until set. getAccelerometer, getGyroscope, getDt and compareTo unbox
     * them, so both must be set before those are called.
     */
    private Long endMicroseconds;
    private String name;
    /**
     * Map from IMU to lauro foot trajectories
     */
    private Map<Imu, List<ProcessedTick>> processed = new HashMap<Imu, List<ProcessedTick>>();
    /**
     * Map from IMU to lauro stride results
     */
    private Map<Imu, List<ProcessedStride>> processedStrides = new HashMap<Imu, List<ProcessedStride>>();
    private List<Mask> masks = new ArrayList<Mask>();
    private ProcessingProgressListener listener;
    /**
     * Set by SegmentProcessor after results are stored. toXML does not write it, so a reloaded
     * segment starts as false.
     */
    private boolean containsProcessedData;

    public Segment() {
        name = "Segment " + numberOfSegments++;
        containsProcessedData = false;
    }

    /**
     * Returns the name for the segment
     *
     * @return name of segment
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListener(ProcessingProgressListener listener) {
        this.listener = listener;
    }

    public ProcessingProgressListener getListener() {
        return listener;
    }

    /**
     * Adds a computed IMU to this segment
     */
    //LAURO PROCESSING ALGO OUTPUTS LIST OF TICKS AND LIST OF PROCESSEDSTRIDES
    public void addFootTrajectory(Imu imu, final List<ProcessedTick> ticks, final List<ProcessedStride> strides) {
        processed.put(imu, ticks);
        processedStrides.put(imu, strides);
    }

    @Override
    public Long getBeginMicroseconds() {
        return beginMicroseconds;
    }

    @Override
    public Long getEndMicroseconds() {
        return endMicroseconds;
    }

    public void setBeginMicroseconds(Long beginMicroseconds) {
        this.beginMicroseconds = beginMicroseconds;
    }

    public void setEndMicroseconds(Long endMicroseconds) {
        this.endMicroseconds = endMicroseconds;
    }

    public List<Mask> getMasks() {
        return masks;
    }

    public void addMask(Mask mask) {
        masks.add(mask);
    }

    /**
     * Matches by identity rather than equals and removes only the first match. A mask that is not
     * in the list leaves the list unchanged.
     */
    public void removeMask(Mask mask) {
        Iterator<Mask> it = masks.iterator();
        while (it.hasNext()) {
            if (it.next() == mask) {
                it.remove();
                break;
            }
        }
    }

    public double[][] getAccelerometer(Imu imu) {

        // The range runs from the first sample at or after begin up to, but not including, the
        // first sample at or after end. With timestamps {0, 100, 200, 300}, begin 50 and end 200
        // give indices 1 and 2, so only sample 1 is copied.
        int beginIndex = imu.getIndex(beginMicroseconds);
        int endIndex = imu.getIndex(endMicroseconds);
        System.out.println("begin index");
        System.out.println(beginIndex);

        System.out.println("end index");
        System.out.println(endIndex);

        // copyOfRange copies only the outer array, so the rows are shared with the Imu.
        return Arrays.copyOfRange(imu.accelerometer, beginIndex, endIndex);
    }

    public double[][] getGyroscope(Imu imu) {
        int beginIndex = imu.getIndex(beginMicroseconds);
        int endIndex = imu.getIndex(endMicroseconds);
        System.out.println("begin index");
        System.out.println(beginIndex);

        System.out.println("end index");
        System.out.println(endIndex);

        return Arrays.copyOfRange(imu.gyroscope, beginIndex, endIndex);
    }

    @Override
    public String toString() {
        return name;
    }

    public List<ProcessedTick> getProcessedData(Imu imu) {
        return processed.get(imu);
    }

    /**
     * Returns null for an Imu not yet passed to addFootTrajectory, so the getHydra methods below
     * need that Imu processed first.
     */
    public List<ProcessedStride> getHydraProcessedStrides(Imu imu) {
        return processedStrides.get(imu);
    }

    public ArrayList<double[]> getHydraElevation(Imu imu) {
        ArrayList<double[]> hydraElevations = new ArrayList<double[]>();

        // Adds one array per stride, in the order of the stored stride list.
        getHydraProcessedStrides(imu).forEach((processedStride) -> {
            hydraElevations.add(processedStride.getCenteredElevation());
        });

        return hydraElevations;
    }

    public ArrayList<double[]> getHydraLateral(Imu imu) {
        ArrayList<double[]> hydraLateral = new ArrayList<double[]>();

        getHydraProcessedStrides(imu).forEach((processedStride) -> {
            hydraLateral.add(processedStride.getPositionsLateral());
        });

        return hydraLateral;
    }

    public ArrayList<double[]> getHydraForward(Imu imu) {
        ArrayList<double[]> hydraForward = new ArrayList<double[]>();

        getHydraProcessedStrides(imu).forEach((processedStride) -> {
            hydraForward.add(processedStride.getPositionsForward());
        });

        return hydraForward;
    }

    /**
     * Returns three arrays, x then y then z, each indexed by tick. For example, two ticks yield
     * three arrays of length 2.
     */
    public ArrayList<double[]> getSpatialData(Imu imu) {
        ArrayList<double[]> spatialData = new ArrayList<double[]>();
        List<ProcessedTick> processedTicks = getProcessedData(imu);

        double[] x_coordinate = new double[processedTicks.size()];
        double[] y_coordinate = new double[processedTicks.size()];
        double[] z_coordinate = new double[processedTicks.size()];

        System.out.println("number of processed ticks: " + processedTicks.size());

        for (int i = 0; i < processedTicks.size(); i++) {
            x_coordinate[i] = processedTicks.get(i).getX();
            y_coordinate[i] = processedTicks.get(i).getY();
            z_coordinate[i] = processedTicks.get(i).getZ();


        }

        spatialData.add(x_coordinate);
        spatialData.add(y_coordinate);
        spatialData.add(z_coordinate);

        return spatialData;
    }

    public void setContainsProcessedData(boolean containsProcessedData) {
        this.containsProcessedData = containsProcessedData;
    }

    public boolean getContainsProcessedData() {
        return containsProcessedData;
    }

    @Override
    public int compareTo(Segment other) {
        // Orders by begin time only, so two segments with the same start compare equal whatever
        // their ends are.
        if (beginMicroseconds < other.getBeginMicroseconds()) {
            return -1;
        }
        if (beginMicroseconds > other.getBeginMicroseconds()) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the average time between data points given a segment and its IMU
     * file, which will be used to calculate feet positions
     *
     * @param imu IMU the segment's data come from
     * @return average time between data points
     */
    public double getDt(Imu imu) {
        double dt;
        // Logomatic recordings use a fixed rate of 150 samples per second.
        if (imu.isLogomatic) {
            dt = 1.0 / 150.0d;
        } else {
            System.out.println(beginMicroseconds);
            System.out.println(endMicroseconds);
            // Otherwise the window's length in seconds is divided by the number of samples inside
            // it. For example, begin 0 and end 1,000,000 microseconds with indices 0 and 100 give
            // 1.0 / 100 = 0.01 s.
            double seconds = ((double) endMicroseconds - (double) beginMicroseconds) / 1000000.0d;
            int startIndex = imu.getIndex(beginMicroseconds);
            int endIndex = imu.getIndex(endMicroseconds);
            int indexCount = endIndex - startIndex;
            dt = seconds / indexCount;
        }

        System.out.println("dt: ");
        System.out.println(dt);
        return dt;
    }

    public int getId() {
        return id;
    }

    public Element toXML() {
        Element root = new Element("segment");

        Element nameElement = new Element("name");
        nameElement.appendChild(name);
        root.appendChild(nameElement);

        Element beginMicrosecondsElement = new Element("beginMicroseconds");
        beginMicrosecondsElement.appendChild(beginMicroseconds + "");
        root.appendChild(beginMicrosecondsElement);

        Element endMicrosecondsElement = new Element("endMicroseconds");
        endMicrosecondsElement.appendChild(endMicroseconds + "");
        root.appendChild(endMicrosecondsElement);

        Element masksElement = new Element("masks");
        for (Mask m : masks) {
            masksElement.appendChild(m.toXML());
        }

        root.appendChild(masksElement);

        return root;
    }

    public static Segment fromXML(Element root) {
        // The constructor still advances the shared counter, so a loaded segment gets a fresh id
        // and a default name, which the saved name then replaces.
        Segment s = new Segment();

        Element nameElement = root.getFirstChildElement("name");
        s.setName(nameElement.getValue());

        Element beginMicrosecondsElement = root.getFirstChildElement("beginMicroseconds");
        s.setBeginMicroseconds(Long.parseLong(beginMicrosecondsElement.getValue()));

        Element endMicrosecondsElement = root.getFirstChildElement("endMicroseconds");
        s.setEndMicroseconds(Long.parseLong(endMicrosecondsElement.getValue()));

        Element masksElement = root.getFirstChildElement("masks");

        // get masks
        Elements dataMaskElements = masksElement.getChildElements("data_mask");
        for (int i = 0; i < dataMaskElements.size(); i++) {
            System.out.println("Adding data mask");
            DataMask.fromXML(dataMaskElements.get(i), s);
        }
        Elements biasMaskElements = masksElement.getChildElements("bias_mask");
        for (int i = 0; i < biasMaskElements.size(); i++) {
            System.out.println("Adding bias mask");
            BiasMask.fromXML(biasMaskElements.get(i), s);
        }

        return s;
    }
}
