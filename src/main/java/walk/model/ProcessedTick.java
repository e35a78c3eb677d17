package walk.model;

/**
 * One processed sample: its index, the foot position and the orientation quaternion.
 */
public class ProcessedTick {

	private int index;
	private double x;
	private double y;
	private double z;
	private double q0;
	private double q1;
	private double q2;
	private double q3;

	public ProcessedTick(int index, double x, double y, double z, double q0, double q1, double q2, double q3) {
		this.index = index;
		this.x = x;
		this.y = y;
		this.z = z;
		this.q0 = q0;
		this.q1 = q1;
		this.q2 = q2;
		this.q3 = q3;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}
