/*
 * Stand-in for the JHDF5 library's HDF5FactoryProvider, which no registry here serves. Only the
 * members HDF5Importer calls; the reading is handed on to io.jhdf (see IHDF5Reader).
 */
package ch.systemsx.cisd.hdf5;

import java.io.File;

public class HDF5FactoryProvider {

    public static HDF5FactoryProvider get() {
        return new HDF5FactoryProvider();
    }

    public IHDF5Reader openForReading(File file) {
        return new IHDF5Reader(file);
    }
}
