/*
 * Decodes a stream of fixed 38-byte packets into one Imu with scaled accelerometer and gyroscope
 * values. The constructor takes the byte offset of the first packet, which
 * Importer.testForLogomaticFile finds from 255 255 255 255 runs one packet apart. readData loads
 * the whole file and decodes every complete packet from that offset with readAllDataToHolderFast.
 * It then replaces the decoded times with evenly spaced ones and returns a one-session map, which
 * importImu and importImus both use. readAllDataToHolder decodes the same fields from a stream
 * into growable lists instead.
 */
package walk.model.importing;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import walk.model.Imu;
import walk.model.Session;

public class LogomaticImporter extends Importer {
	
	private Map<String, ImuDataHolder> dataHolders;
	/**
	 * Byte offsets inside one packet, each value two bytes with the high byte first: time at 7 and
	 * 8, gyroscope x, y, z at 13 to 18, accelerometer x, y, z at 19 to 24. The other bytes of the
	 * packet are not decoded.
	 */
	private static final int OFFSETTOMICROSECONDFIRSTBYTE =7;
	private static final int OFFSETTOMICROSECONDSECONDBYTE =8;
	private static final int OFFSETTOGYROXFIRSTBYTE = 13;
	private static final int OFFSETTOGYROXSECONDBYTE = 14;
	private static final int OFFSETTOGYROYFIRSTBYTE = 15;
	private static final int OFFSETTOGYROYSECONDBYTE = 16;
	private static final int OFFSETTOGYROZFIRSTBYTE = 17;
	private static final int OFFSETTOGYROZSECONDBYTE = 18;
	private static final int OFFSETTOACCELXFIRSTBYTE = 19;
	private static final int OFFSETTOACCELXSECONDBYTE = 20;
	private static final int OFFSETTOACCELYFIRSTBYTE = 21;
	private static final int OFFSETTOACCELYSECONDBYTE = 22;
	private static final int OFFSETTOACCELZFIRSTBYTE = 23;
	private static final int OFFSETTOACCELZSECONDBYTE = 24;
	/**
	 * Packet stride in bytes, used to step through packets and as the spacing two marker runs must
	 * have for a packet start to be accepted.
	 */
	public static final Integer NUMBER_OF_BYTES_PERSAMPLE = 38;

	/**
	 * Per-count scales, as their names give: degrees per second for the gyroscope and g for the
	 * accelerometer, which GRAVITY then turns into m/s^2.
	 */
	private static final double GYROSCALEDEGPERSECPERBIT = 0.054932;
	private static final double ACCELSCALEGRAVPERBIT = 0.00045776;
	private static final double DEGREETORADIANSSCALEFACTOR = Math.PI/180;
	/**
	 * With this value, readAllDataToHolderFast and readAllDataToHolder get period =
	 * 1 / (15e-6 * 1e7) = 1/150, about 0.00667.
	 */
	public static final double FREQ  = 15e-6;
	private static final double GRAVITY = 9.80297286843; //m/s^2
	private int indexOfFirstUsablePacket;
	
	
	protected LogomaticImporter(File dataFile, int indexOfFirstUsablePacket) {
		super(dataFile);
		this.indexOfFirstUsablePacket = indexOfFirstUsablePacket;
		dataHolders = new HashMap<String, ImuDataHolder>();
	}
	
	@Override
	public Imu importImu(String serialNumber) {
		// readData returns a map with exactly one session or throws, so next() always finds that
		// session.
		return readData(serialNumber).values().iterator().next().getImu();
    }

	@Override
	public Map<Integer, Session> importImus() {
		// Builds one session from the whole file, or throws if reading fails.
		return readData(null);
	}
	

    private Map<Integer, Session> readData(String serialNumber){
    	try(DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)));
    		DataInputStream stream2 = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)))){

			byte[] bytes = readAllData(stream);
			// The packet count rounds down, dropping a trailing partial packet: 3815 bytes from
			// offset 10 give 3805 / 38 = 100 packets.
			ImuDataHolderFast imuDataHolderFast = new ImuDataHolderFast((bytes.length - indexOfFirstUsablePacket) / NUMBER_OF_BYTES_PERSAMPLE);
			readAllDataToHolderFast(bytes,imuDataHolderFast,indexOfFirstUsablePacket);

			//Replace the times with evenly spaced microsecond timestamps
			imuDataHolderFast.getMicroseconds();

			Imu.ImuFactory factory = new Imu.ImuFactory();
			factory.setAccelerometerData(imuDataHolderFast.accel);
			factory.setGyroscopeData(imuDataHolderFast.gyro);
			factory.setMicroseconds(imuDataHolderFast.microseconds);
			factory.setLogomaticFlag(true);
			factory.setOriginFile(dataFile);
			Session session = new Session(factory.build());
			Map<Integer, Session> sessionsMap = new HashMap<Integer, Session>();
			sessionsMap.put(session.getId(), session);
			return sessionsMap;

    	}
    	catch(Exception e){
    		// Any failure, including a file too short for its arrays, surfaces as a
    		// RuntimeException carrying the cause's text.
    		e.printStackTrace();
    		throw new RuntimeException("Unable to read " + dataFile + ": " + e);
    		
    	}
    	
    }

	/**
	 * The holder must have at least (data.length - indexOfFirstPacket) / 38 rows, and
	 * indexOfFirstPacket must not be negative.
	 */
	public void readAllDataToHolderFast(byte[] data, ImuDataHolderFast imuDataHolderFast, int indexOfFirstPacket){

    	int numberOfPackets = (data.length - indexOfFirstPacket) / NUMBER_OF_BYTES_PERSAMPLE;

    	double period = 1.0 / (FREQ * 1e7);

		// The highest offset read is 24, inside the packet, so every read stays within data for
		// each i below numberOfPackets.
		for(int i = 0; i < numberOfPackets; i++){
			int baseIndex = i*NUMBER_OF_BYTES_PERSAMPLE + indexOfFirstPacket;

			// These times are overwritten afterwards by ImuDataHolderFast.getMicroseconds in
			// readData.
			imuDataHolderFast.microseconds[i] = (data[baseIndex + OFFSETTOMICROSECONDFIRSTBYTE] << 8 | data[baseIndex + OFFSETTOMICROSECONDSECONDBYTE]) & 0xFFFF;

			// (short)((hi & 0xff) << 8) gives the signed high half, and the masked low byte is
			// added unsigned, forming a big-endian signed 16-bit count. For hi 0xFF and lo 0x38
			// this is -256 + 56 = -200, which is -10.9864 degrees per second, about -0.19175
			// rad/s, and times period 1/150 about -0.0012783.
			imuDataHolderFast.gyro[i][0] = ((short)((data[baseIndex + OFFSETTOGYROXFIRSTBYTE]&0xff) << 8) + ((short)data[baseIndex + OFFSETTOGYROXSECONDBYTE]&0xff)) * GYROSCALEDEGPERSECPERBIT * DEGREETORADIANSSCALEFACTOR * period ;
			imuDataHolderFast.gyro[i][1] = ((short)((data[baseIndex + OFFSETTOGYROYFIRSTBYTE]&0xff) << 8) + ((short)data[baseIndex + OFFSETTOGYROYSECONDBYTE]&0xff)) * GYROSCALEDEGPERSECPERBIT * DEGREETORADIANSSCALEFACTOR * period ;
			imuDataHolderFast.gyro[i][2] = ((short)((data[baseIndex + OFFSETTOGYROZFIRSTBYTE]&0xff) << 8) + ((short)data[baseIndex + OFFSETTOGYROZSECONDBYTE]&0xff)) * GYROSCALEDEGPERSECPERBIT * DEGREETORADIANSSCALEFACTOR * period ;

			// Same signed decode, negated and scaled to m/s^2: a count of 1000 gives 0.45776 g,
			// about 4.4874 m/s^2, stored as -4.4874.
			imuDataHolderFast.accel[i][0] = -((short) ((data[baseIndex + OFFSETTOACCELXFIRSTBYTE] & 0xff) << 8) + (short) (data[baseIndex + OFFSETTOACCELXSECONDBYTE] & 0xff)) * ACCELSCALEGRAVPERBIT * GRAVITY;
			imuDataHolderFast.accel[i][1] = -((short) ((data[baseIndex + OFFSETTOACCELYFIRSTBYTE] & 0xff) << 8) + ((short) data[baseIndex + OFFSETTOACCELYSECONDBYTE] & 0xff)) * ACCELSCALEGRAVPERBIT * GRAVITY;
			imuDataHolderFast.accel[i][2] = -((short) ((data[baseIndex + OFFSETTOACCELZFIRSTBYTE] & 0xff) << 8) + ((short) data[baseIndex + OFFSETTOACCELZSECONDBYTE] & 0xff)) * ACCELSCALEGRAVPERBIT * GRAVITY;

		}
	}


	//This function will not read the file properly if they do not start with a valid sample.
    public void readAllDataToHolder(DataInputStream stream, ImuDataHolder holder) throws Exception{
    	System.out.println("reading slower");
    	double period = 1.0 / (FREQ * 1e7);
        // Each pass consumes exactly 38 bytes (7 skipped, 2 time, 4 skipped, 6 gyroscope, 6
        // accelerometer, 13 skipped), so reads stay aligned on packet starts. The loop stops once
        // fewer than 38 bytes are reported available.
        while(stream.available() >= NUMBER_OF_BYTES_PERSAMPLE){
            //ignore first 7 bytes
        	stream.readByte();
        	stream.readByte();
        	stream.readByte();
        	stream.readByte();
        	stream.readByte();
        	stream.readByte();
        	stream.readByte();

            // The mask keeps the time unsigned, so 0xFFFF reads as 65535, not -1.
            holder.microseconds.add(stream.readShort() & 0xFFFFl);

            //skip 4 bytes
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();

            // readShort is big-endian and signed, matching the fast decode, with the same radian
            // and period scaling.
            double gyroX = stream.readShort()*GYROSCALEDEGPERSECPERBIT*DEGREETORADIANSSCALEFACTOR * period;
            double gyroY = stream.readShort()*GYROSCALEDEGPERSECPERBIT*DEGREETORADIANSSCALEFACTOR * period;
            double gyroZ = stream.readShort()*GYROSCALEDEGPERSECPERBIT*DEGREETORADIANSSCALEFACTOR * period;
            holder.gyro.add(new double[]{gyroX, gyroY, gyroZ});

            double accelX = stream.readShort()*ACCELSCALEGRAVPERBIT*GRAVITY;
            double accelY = stream.readShort()*ACCELSCALEGRAVPERBIT*GRAVITY;
            double accelZ = stream.readShort()*ACCELSCALEGRAVPERBIT*GRAVITY;
            holder.accel.add(new double[]{-accelX, -accelY, -accelZ});

            //skip the remaining 13 bytes of the sample
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();

        }

    }
    
    //Returns the indexes of the sublist (ints passed in in the order for the match to be accepted) in the text
    public static ArrayList<Integer> findMatch(ArrayList<Integer> text, ArrayList<Integer> toMatch){
        ArrayList<Integer> matches = new ArrayList<Integer>();
        Integer numberOfMatches = 0;
        // Counts consecutive elements equal to toMatch in order. A mismatch resets the count
        // without re-testing that element as a new start, and the fourth hit records i - 3 and
        // resets the count again. So toMatch needs at least four elements and only its first four
        // are used. Eight 255s starting at index 1 give matches 1 and 5.
        for(int i = 0; i < text.size();i++){
            if(text.get(i).equals(toMatch.get(numberOfMatches))){
                numberOfMatches +=1;
            }else{
                numberOfMatches = 0;
            }
            if(numberOfMatches == 4){
                matches.add(i-3);
                //reset and keep looking for matches
                numberOfMatches = 0;
            }
        }
        return matches;
    }
    
    private byte[] readAllData(DataInputStream stream) throws IOException{

		ByteArrayOutputStream  buffer =  new ByteArrayOutputStream();

		int nRead;
		// Reads 16 KiB chunks until end of stream and returns every remaining byte, so memory use
		// grows with the file.
		byte[] data = new byte[16384];

		while ((nRead = stream.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, nRead);
		}

		return buffer.toByteArray();
	}
	private Map<Integer, PacketDescriptor> readHeader(DataInputStream stream) throws IOException{
		Map<Integer, PacketDescriptor> packetDescriptors = new HashMap<>();

        //keeps track of the first existing sample which will be ffff ffff followed
        //by the first index of a set whose index follows an index of size sample size
        Integer indexOfFirstPacket = -1;


        //Read all the bytes into a list
		byte[] data = readAllData(stream);

        //read first 3 samples

        ArrayList<Integer> firstThreeSamples = new ArrayList<Integer>();

        // Needs at least three packets, 114 bytes; a shorter file throws
        // ArrayIndexOutOfBoundsException here.
        for(int i = 0; i < 3*NUMBER_OF_BYTES_PERSAMPLE;i++){
            firstThreeSamples.add(data[i]&0xFF);
        }


        for(Integer sample :firstThreeSamples){
            System.out.println("sample: " + sample);
        }

        final ArrayList<Integer> integersToMatch = new ArrayList<Integer>(){{
            add(255);
            add(255);
            add(255);
            add(255);
        }};

        ArrayList<Integer> matches = findMatch(firstThreeSamples,integersToMatch);

        for(int i = 0; i + 1 < matches.size();i++){
            if(matches.get(i+1) - matches.get(i) == NUMBER_OF_BYTES_PERSAMPLE){
                indexOfFirstPacket = matches.get(i);
                break;
            }

        }

        System.out.println("Discarded: " + indexOfFirstPacket);

        int[] timeData = new int[data.length / NUMBER_OF_BYTES_PERSAMPLE];
        float[] gyroDataX = new float[data.length / NUMBER_OF_BYTES_PERSAMPLE];
        float[] gyroDataY = new float[data.length / NUMBER_OF_BYTES_PERSAMPLE];
        float[] gyroDataZ = new float[data.length / NUMBER_OF_BYTES_PERSAMPLE];
        float[] accelDataX = new float[data.length / NUMBER_OF_BYTES_PERSAMPLE];
        float[] accelDataY = new float[data.length / NUMBER_OF_BYTES_PERSAMPLE];
        float[] accelDataZ = new float[data.length / NUMBER_OF_BYTES_PERSAMPLE];


        for(int i = 0; i < data.length / NUMBER_OF_BYTES_PERSAMPLE; i += NUMBER_OF_BYTES_PERSAMPLE) {
        	timeData[i] = data[i + OFFSETTOMICROSECONDFIRSTBYTE] << 8 | data[i + OFFSETTOMICROSECONDSECONDBYTE];
        	gyroDataX[i] = (float) ((data[i + OFFSETTOGYROXFIRSTBYTE] << 8 | data[i + OFFSETTOGYROXSECONDBYTE]) * GYROSCALEDEGPERSECPERBIT);
			gyroDataY[i] = (float) ((data[i + OFFSETTOGYROYFIRSTBYTE] << 8 | data[i + OFFSETTOGYROYSECONDBYTE]) * GYROSCALEDEGPERSECPERBIT);
			gyroDataZ[i] = (float) ((data[i + OFFSETTOGYROZFIRSTBYTE] << 8 | data[i + OFFSETTOGYROZSECONDBYTE]) * GYROSCALEDEGPERSECPERBIT);

			accelDataX[i] = (float)-((data[i + OFFSETTOACCELXFIRSTBYTE] << 8 | data[i + OFFSETTOACCELXSECONDBYTE]) * ACCELSCALEGRAVPERBIT);
			accelDataY[i] = (float)-((data[i + OFFSETTOACCELYFIRSTBYTE] << 8 | data[i + OFFSETTOACCELYSECONDBYTE]) * ACCELSCALEGRAVPERBIT);
			accelDataZ[i] = (float)-((data[i + OFFSETTOACCELZFIRSTBYTE] << 8 | data[i + OFFSETTOACCELZSECONDBYTE]) * ACCELSCALEGRAVPERBIT);
		}


        if(indexOfFirstPacket == -1){
            throw new IOException("File needs to have valid sample within the first 3 samples of the file");
        }

		return packetDescriptors;
	}

	/**
	 * Parses one text line holding an id, a name and a description, and takes the byte size from
	 * the bit widths written in the description.
	 */
	static class PacketDescriptor {

		private int id;
		private String name;
		private String description;
		private int bytes;

		public PacketDescriptor(String line) {
			// Splitting on single spaces keeps empty tokens, so a double space shifts the name.
			// Fewer than two tokens throw ArrayIndexOutOfBoundsException, and a non-numeric id
			// throws NumberFormatException.
			String[] tokens = line.trim().split(" ");
			System.out.println(tokens[0]);
			id = Integer.parseInt(tokens[0]);
			name = tokens[1];
			description = "";
			for (int i = 2; i < tokens.length; i++) {
				description += tokens[i] + " "; 
			}

			// Every i or u followed by digits counts, even inside a longer word. The description
			// "i16 u8 flags" gives 24 bits, so 3 bytes, and a total of 12 bits rounds down to 1
			// byte.
			Pattern pattern = Pattern.compile("(i|u)(\\d+)");
			Matcher matcher = pattern.matcher(description);
			int bits = 0;
			while (matcher.find()) {
				bits += Integer.parseInt(matcher.group(2));
			}

			bytes = bits / 8;
		}

		public int getId() {return id;}
		public int getSize() {return bytes;}
		public String getDescription() {return description;}
		public String getName() {return name;}

	}

	/**
	 * Arrays sized to the packet count at construction and filled in place by
	 * readAllDataToHolderFast.
	 */
	static class ImuDataHolderFast{
    	public double[][] accel;
    	public double[][] gyro;
    	public long[] microseconds;

    	public ImuDataHolderFast(int sizeOfData){
    		accel = new double[sizeOfData][3];
    		gyro = new double[sizeOfData][3];
    		microseconds = new long[sizeOfData];
		}

		//Evenly spaced timestamps at 15 samples per second
		public long[] getMicroseconds(){
			for(int i = 0; i < microseconds.length;i++){
				// Overwrites the array in place and returns that same array, so readData can
				// ignore the result. Values are truncated: index 1 gives 66666 and index 3 gives
				// 200000.
				microseconds[i] = (long)(i * 66666.66666666667);
			}
			return microseconds;
		}
	}

	/**
	 * Lists grown one packet at a time by readAllDataToHolder; each getter copies the first three
	 * values of every entry into a new array.
	 */
	static class ImuDataHolder{
		ArrayList<double[]> accel;
		ArrayList<double[]> gyro;
		ArrayList<Long> microseconds;
		public ImuDataHolder(){
			accel = new ArrayList<double[]>();
			gyro = new ArrayList<double[]>();
			microseconds = new ArrayList<Long>();
		}

		public double[][] getAccelData(){
			double[][] accelArray = new double[accel.size()][3];
			for(int i = 0; i < accelArray.length;i++){
				accelArray[i][0] = accel.get(i)[0];
				accelArray[i][1] = accel.get(i)[1];
				accelArray[i][2] = accel.get(i)[2];
			}
			return accelArray;
		}
		public double[][] getGyroData(){
			double[][] gyroArray = new double[gyro.size()][3];
			for(int i =0;i < gyroArray.length;i++){
				gyroArray[i][0] = gyro.get(i)[0];
				gyroArray[i][1] = gyro.get(i)[1];
				gyroArray[i][2] = gyro.get(i)[2];
			}
			return gyroArray;
		}

		public long[] getMicroseconds(){
			long[] microseconds = new long[this.microseconds.size()];
			for(int i = 0; i < microseconds.length;i++){
				microseconds[i] = this.microseconds.get(i);
			}

			return microseconds;
		}
	}

}
