package walk.model.importing;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import walk.model.Imu;
import walk.model.Session;

/**
 * <p>Abstract class to read in sensor data and create a new instance of one of: Imu, Session, or a Map of them.</p>
 */
public abstract class Importer {

	/**
	 * File read by every import call on this instance.
	 */
	protected File dataFile;

	/**
	 * Creates a new instance from the given file. Meant to be only called on subclasses.
	 * @param dataFile File on which to perform the import.
	 */
	protected Importer(File dataFile) {
		this.dataFile = dataFile;
	}
	

	/**
	 * Creates an Imu object from the given file handling the Importer was fetched from.
	 * @param serialNumber Serial number to set to the Imu.
	 * @return New Imu 
	 */
	public abstract Imu importImu(String serialNumber);

	/**
	 * 
	 * @return Map containing Session objects indexed by their ids.
	 */
	public abstract Map<Integer, Session> importImus();

	/**
	 * Returns an importer of the proper type associated with the given file.
	 * @param dataFile Desired file to be imported.
	 * @return 	An instance of a subclass of Importer that can handle the given file.
	 * 			Returns null if the file is not in any of the supported formats.
	 */
    public static Importer getImporter(File dataFile){

        // Chooses the format by case-sensitive extension only, so a name ending in ".H5" returns
        // null.
        if(dataFile.getPath().endsWith(".h5")){

            return new HDF5Importer(dataFile);

        }else if(dataFile.getPath().endsWith(".dat")){

            try{
                // A .dat file with a marker pair one sample apart is read as Logomatic; any other
                // .dat is read as YEI. An IOException returns null, including a file shorter than
                // three samples.
                int indexOfFirstUsableByte = testForLogomaticFile(dataFile);
                System.out.println("first usable byte: " + indexOfFirstUsableByte);
                if(indexOfFirstUsableByte >= 0){
                    return new LogomaticImporter(dataFile,indexOfFirstUsableByte);
                }
                else{
                    return new YEIImporter(dataFile);
                }
            }
            catch(IOException e){
                return null;
            }

        }else{
            return null;
        }

    }
    
    /**
	 * Checks whether the file follows the parsing protocol for a logomatic file.
	 * The first three samples of the file are searched for runs of the bytes
	 * 255 255 255 255. If two consecutive runs start exactly one sample size apart,
	 * the file is taken to be a logomatic file and the index of the first run is returned.
	 * 
	 *Always try to read in samples starting from the returned index
	 *If negative one is returned then this implies that the file in question does not
	 *match the parsing protocol for a logomatic file.
	 * @param dataFile File to check.
	 * @return	Index of the first usable sample if the file appears to match the parsing protocol 
	 * 			for a logomatic file. If -1 is returned this file does not match that protocol.
	 * @throws IOException If there is a problem accessing the file.
	 */
    public static int testForLogomaticFile(File dataFile) throws IOException{
        //initialize constants
        int NUMBER_OF_PACKETS_TO_TEST = 3;
        //open a file
        DataInputStream stream  = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)));

        //Create storages for the main array and the array that will
        //be used to find a match
        ArrayList<Integer> firstThreePackets = new ArrayList<Integer>();

        //read into the array
        try {
            for(int i = 0; i < LogomaticImporter.NUMBER_OF_BYTES_PERSAMPLE*NUMBER_OF_PACKETS_TO_TEST;++i){
                // Masking to 0 to 255 lets a byte of -1 compare equal to 255.
                firstThreePackets.add(stream.readByte()&0xFF);
            }
        } finally {
            stream.close();
        }


        // Four 0xFF bytes mark the start of a Logomatic sample.
        final ArrayList<Integer> integersToMatch = new ArrayList<Integer>(){{
            add(255);
            add(255);
            add(255);
            add(255);
        }};


        //Get the array of indexes that match the start
        // find out what the first usable sample if possible
        ArrayList<Integer> matches = LogomaticImporter.findMatch(firstThreePackets,integersToMatch);
        Integer indexOfFirstPacket= -1;

        // Needs two consecutive marker starts exactly one sample apart. For example, matches at 5
        // and 43 return 5. A single match or any other gap leaves -1. With 114 bytes scanned, the
        // result is never above 72.
        for(int i = 0; i + 1 < matches.size();i++){
            if(matches.get(i+1) - matches.get(i) == LogomaticImporter.NUMBER_OF_BYTES_PERSAMPLE){
                indexOfFirstPacket = matches.get(i);
                break;
            }
        }

        return indexOfFirstPacket;
    }

}
