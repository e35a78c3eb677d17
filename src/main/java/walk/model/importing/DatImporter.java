/*
 * Reads a text header line and then fixed-length binary rows into an Imu, leaving the row layout
 * to subclasses. importImu opens the file and calls rowCount, which consumes the header up to its
 * first newline. It then sizes the arrays and calls readData on the same stream, so the header is
 * always skipped before any row is read. importImus wraps that one Imu, with an empty serial
 * number, in a one-entry map.
 */
package walk.model.importing;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import walk.model.Imu;
import walk.model.Session;

public abstract class DatImporter extends Importer {

	protected DatImporter(File dataFile) {
		super(dataFile);
	}
	
	protected abstract void readData(
			DataInputStream stream, 
			int count, 
			double[][] accelerometerData, 
			double[][] gyroscopeData, 
			long[] microseconds) throws IOException;
	protected abstract int getRowLength();

	@Override
	public Imu importImu(String serialNumber) {
		Imu.ImuFactory factory = new Imu.ImuFactory();
		factory.setSerialNumber(serialNumber);
		factory.setOriginFile(dataFile);
		
		try (DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)))) {
			
			// A file with no newline fails here with an EOFException; a trailing partial row is
			// never read.
			int rows = rowCount(stream);
			double[][] accelData = new double[rows][3];
			double[][] gyroData = new double[rows][3];
			long[] micros = new long[rows];
			readData(stream, rows, accelData, gyroData, micros);
			factory.setAccelerometerData(accelData);
			factory.setGyroscopeData(gyroData);
			factory.setMicroseconds(micros);
			
		} catch(Exception e) {
			e.printStackTrace();
			// Any read or parse failure fails the import instead of giving a session without data. The
			// trace is printed above; the web layer would take an EOFException cause for a lost client.
			throw new RuntimeException("Unable to read " + dataFile + ": " + e);
		}
		return factory.build();
	}

	@Override
	public Map<Integer, Session> importImus() {
		Map<Integer, Session> sessionsMap = new HashMap<>();
		Session session = new Session(importImu(""));
		sessionsMap.put(session.getId(), session);
		return sessionsMap;
	}

	protected int rowCount(DataInputStream stream) throws IOException {
		int skipped = 0;
		while ((char)stream.readByte() != '\n') { skipped++; }
		skipped++;
		// skipped counts the header plus its newline: a 1000-byte file with a 19-byte header gives
		// skipped 20, and with 42-byte rows (1000 - 20) / 42 = 23 rows, leaving 14 bytes unread.
		return (int)((dataFile.length() - skipped) / getRowLength());
	}
}
