/*
 * Stand-in for the JHDF5 library's IHDF5Reader, which no registry here serves. Only the members
 * HDF5Importer calls, reading through io.jhdf: a path may end in '/', a multi-dimensional dataset
 * is read flat, row by row, and any numeric data is widened to double or long.
 */
package ch.systemsx.cisd.hdf5;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import io.jhdf.HdfFile;
import io.jhdf.api.Group;

public class IHDF5Reader {

    private HdfFile file;

    IHDF5Reader(File file) {
        this.file = new HdfFile(file);
    }

    public List<String> getGroupMembers(String path) {
        Group group = path.equals("/") ? file : (Group) file.getByPath(trim(path));
        return new ArrayList<String>(group.getChildren().keySet());
    }

    public double[] readDoubleArray(String path) {
        Object data = read(path);
        double[] values = new double[Array.getLength(data)];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((Number) Array.get(data, i)).doubleValue();
        }
        return values;
    }

    public long[] readLongArray(String path) {
        Object data = read(path);
        long[] values = new long[Array.getLength(data)];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((Number) Array.get(data, i)).longValue();
        }
        return values;
    }

    public void close() {
        file.close();
    }

    private Object read(String path) {
        return file.getDatasetByPath(trim(path)).getDataFlat();
    }

    private static String trim(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
