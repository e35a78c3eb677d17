/*
 * Holds one sensor's recording as parallel per-sample arrays of accelerometer rows, gyroscope rows
 * and timestamps, plus the serial number and the file it came from. Instances are only built
 * through the nested ImuFactory, whose setters write straight into a single Imu that build then
 * hands out. Segment reads the arrays over a time window by turning times into indices with
 * getIndex. toXML and fromXML save only the serial number and file path, so reopening re-imports
 * the samples from that file through Importer.
 */
package walk.model;

import java.io.File;
import java.util.Arrays;

import nu.xom.Element;

import walk.model.importing.Importer;

public class Imu {

    private String serialNumber;
    private File originFile;
    /**
     * Row i of accelerometer and gyroscope and entry i of microseconds describe the same sample.
     * getLength counts accelerometer rows, and Segment slices both sensor arrays with indices
     * found in microseconds, so the three must stay the same length.
     */
    protected double[][] accelerometer;
    protected double[][] gyroscope;
    /**
     * Must be sorted ascending, since getIndex binary-searches it and getBeginMicroseconds and
     * getEndMicroseconds take its first and last entries.
     */
    protected long[] microseconds;
    /**
     * When true, Segment.getDt uses a fixed spacing of 1/150 s between samples instead of deriving
     * it from the timestamps.
     */
    protected boolean isLogomatic = false;

    protected Imu() {
    }

    public double[][] getAccelerometer() {
        return accelerometer;
    }

    public double[][] getGyroscope() {
        return gyroscope;
    }

    public long[] getMicroseconds() {
        return microseconds;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    // for convenience

    public int getLength() {
        return accelerometer.length;
    }

    public long getBeginMicroseconds() {
        return microseconds[0];
    }

    public long getEndMicroseconds() {
        return microseconds[microseconds.length - 1];
    }

    /**
     * Uses binary search to quickly determine the smallest index (IMU time
     * point) which is >= than the microseconds.
     *
     * @param microseconds time in microseconds
     * @return index of the first entry not smaller than microseconds
     */
    public int getIndex(long microseconds) {
        // A miss returns -(insertion point) - 1, which is mapped back to the insertion point. With
        // timestamps {0, 100, 200}, a search for 100 gives 1, 150 gives -3 and then 2, and 250
        // gives -4 and then 3, which is one past the last index.
        int index = Arrays.binarySearch(getMicroseconds(), microseconds);
        if (index < 0) {
            index = -index - 1;
        }
        return index;
    }

    /**
     * Returns a timestamp for the given index
     *
     * @param index index for which to return timestamp
     * @return timestamp
     */
    public long getMicrosecond(int index) {
        return microseconds[index];
    }

    @Override
    public String toString() {
        return "Imu " + serialNumber;
    }

    public Element toXML() {
        Element root = new Element("imu");

        Element snElement = new Element("serialNumber");
        snElement.appendChild(serialNumber);
        root.appendChild(snElement);

        Element fileElement = new Element("file");
        // Only the absolute path is stored, not the samples, so the file must still be at that
        // path when fromXML imports it again.
        fileElement.appendChild(originFile.getAbsolutePath());
        root.appendChild(fileElement);

        return root;
    }

    public static Imu fromXML(Element root) throws Exception {
        Element serialNumberElement = root.getFirstChildElement("serialNumber");
        String serialNumber = serialNumberElement.getValue();
        System.out.println("Opening Imu");
        Element fileElement = root.getFirstChildElement("file");

        String filePath = fileElement.getValue();
        try {

            File file = new File(filePath);

            // The importer is chosen from the file, and the saved serial number is handed to
            // importImu.
            return Importer.getImporter(file).importImu(serialNumber);
        } catch (Exception e) {
            // The failure is logged and then rethrown, so the caller gets the exception rather
            // than an Imu.
            e.printStackTrace();
            System.err.println("Unable to open " + filePath);
            throw e;
        }
    }

    public static class IMUDataException extends Exception {

        public IMUDataException(String message) {
            super(message);
        }
    }

    /**
     * Every setter changes the one Imu created in the constructor, and build returns that same
     * object rather than a copy, so setters called after build still change the built Imu.
     */
    public static class ImuFactory {

        private Imu imu;
        private boolean isLogomatic = false;

        public ImuFactory() {
            imu = new Imu();
        }

        public Imu build() {
            return imu;
        }

        public ImuFactory setGyroscopeData(double[][] gyro) {
            imu.gyroscope = gyro;
            return this;
        }

        public ImuFactory setAccelerometerData(double[][] accel) {
            imu.accelerometer = accel;
            return this;
        }

        public ImuFactory setMicroseconds(long[] microseconds) {
            imu.microseconds = microseconds;
            return this;
        }

        /**
         * Unlike the other setters this returns void, so it cannot be part of a setter chain.
         */
        public void setLogomaticFlag(boolean val) {
            imu.isLogomatic = val;
        }

        public ImuFactory setSerialNumber(String serialNumber) {
            imu.serialNumber = serialNumber;
            return this;
        }

        public ImuFactory setOriginFile(File file) {
            imu.originFile = file;
            return this;
        }
    }

}
