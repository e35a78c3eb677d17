/*
 * Decodes the 42-byte rows for DatImporter: signed hour and minute bytes and a float of seconds,
 * then three accelerometer and three gyroscope floats, then 12 unread bytes.
 */
package walk.model.importing;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

public class YEIImporter extends DatImporter {

	protected YEIImporter(File dataFile) {
		super(dataFile);
	}

	@Override
	protected int getRowLength() {
		return 42;
	}

	@Override
	protected void readData(DataInputStream stream,
			int count, 
			double[][] accelerometerData, 
			double[][] gyroscopeData, 
			long[] microseconds) throws IOException {
		for(int i = 0; i < count; i++) {
			int h = stream.readByte();
			int m = stream.readByte();
			float s = stream.readFloat();
			// h = 1, m = 2, s = 3.5 give 3723.5 s, stored as 3723500000 microseconds; because s is
			// a float, its precision limits the fraction of a second.
			microseconds[i] = (long)((h * 60.0 * 60.0 + m * 60.0 + s) * 1000.0 * 1000.0);
			
			// Accelerometer values
			accelerometerData[i][0] = stream.readFloat(); 
			accelerometerData[i][1] = stream.readFloat(); 
			accelerometerData[i][2] = stream.readFloat();
			
			// Gyroscope values
			gyroscopeData[i][0] = stream.readFloat(); 
			gyroscopeData[i][1] = stream.readFloat(); 
			gyroscopeData[i][2] = stream.readFloat();
			
			stream.skipBytes(12); // skip the rest of the row
		}
	}

}
