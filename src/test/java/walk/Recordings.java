package walk;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes recordings laid out as the importers read them.
 */
class Recordings {

    /**
     * A Logomatic walk: 3 leading bytes, then strides of 75 still and 75 swing samples, then 75
     * still samples.
     */
    static Path logomaticWalk(Path file, int strides) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(3 + (strides * 150 + 75) * 38);
        buffer.position(3);
        for (int stride = 0; stride < strides; stride++) {
            for (int i = 0; i < 75; i++) {
                logomaticSample(buffer, 0, 0, -2185);
            }
            for (int i = 0; i < 75; i++) {
                logomaticSample(buffer, (int) (2500 * Math.sin(2 * Math.PI * i / 75)),
                        (int) (-800 * Math.cos(Math.PI * i / 75)), (int) (-2185 - 300 * Math.sin(Math.PI * i / 75)));
            }
        }
        for (int i = 0; i < 75; i++) {
            logomaticSample(buffer, 0, 0, -2185);
        }
        return Files.write(file, buffer.array());
    }

    private static void logomaticSample(ByteBuffer buffer, int gyroY, int accelX, int accelZ) {
        int start = buffer.position();
        buffer.putInt(start, -1);
        buffer.putShort(start + 15, (short) gyroY);
        buffer.putShort(start + 19, (short) accelX);
        buffer.putShort(start + 23, (short) accelZ);
        buffer.position(start + 38);
    }

    /**
     * A YEI recording of the given rows (hour, minute, seconds, accel x y z, gyro x y z), and a
     * partial row at the end.
     */
    static Path yei(Path file, float[][] rows) throws IOException {
        byte[] header = "YEI 3-Space sensor log\n".getBytes();
        ByteBuffer buffer = ByteBuffer.allocate(header.length + rows.length * 42 + 20);
        buffer.put(header);
        for (float[] row : rows) {
            buffer.put((byte) row[0]).put((byte) row[1]);
            for (int i = 2; i < 9; i++) {
                buffer.putFloat(row[i]);
            }
            buffer.position(buffer.position() + 12);
        }
        return Files.write(file, buffer.array());
    }
}
