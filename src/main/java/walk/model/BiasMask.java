/*
 * Marks a time range in microseconds inside a Segment, and saves to and loads from a bias_mask XML
 * element with XOM. The checking constructor rejects ranges that reach outside the parent, gives
 * the mask a numbered default name and adds it to the parent. fromXML goes through that
 * constructor and then restores the saved name.
 */
package walk.model;

import nu.xom.Element;

public class BiasMask implements Mask {

	/**
	 * One counter shared by every BiasMask in the process, so default names keep rising across
	 * segments: Bias Mask 1 in one segment, then Bias Mask 2 in another.
	 */
	private static int count = 0;

	private Long beginMicroseconds;
	private Long endMicroseconds;

	private boolean selected;
	private Segment parent;
	private String name;

	/**
	 * Skips the bounds check and registration, leaving parent, range and name null until set.
	 */
	public BiasMask() { }

	public BiasMask(Segment parent, Long beginMicroseconds, Long endMicroseconds) {
		// Only the outer bounds are compared, so begin may lie after end. For a parent spanning
		// 1000 to 5000, a range of 1000 to 5000 is accepted and 900 to 2000 is rejected. Null
		// bounds throw NullPointerException when unboxed.
		if (beginMicroseconds < parent.getBeginMicroseconds() || endMicroseconds > parent.getEndMicroseconds()) {
			throw new IndexOutOfBoundsException("Mask must be within the bounds of its parent region.");
		}
		this.parent = parent;
		this.beginMicroseconds = beginMicroseconds;
		this.endMicroseconds = endMicroseconds;
		this.name = "Bias Mask " + (++count);
		// Registration comes last, so a mask that fails the check is never added to the parent.
		parent.addMask(this);
	}

	public void setParent(Segment s) { this.parent = s; }

	public boolean getSelected() { return selected; }

	public void setSelected(boolean bool) { this.selected = bool; }

	@Override
	public Long getBeginMicroseconds() {
		return this.beginMicroseconds;
	}

	@Override
	public Long getEndMicroseconds() {
		return this.endMicroseconds;
	}

	public void setBeginMicroseconds(Long beginMicroseconds) {
		this.beginMicroseconds = beginMicroseconds;
	}

	public void setEndMicroseconds(Long endMicroseconds) {
		this.endMicroseconds = endMicroseconds;
	}

	@Override
	public Segment getParent() {
		return parent;
	}

	public String toString() {
		return this.getName();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * XML save/load methods
	 */

	public Element toXML() {

		Element root = new Element("bias_mask");

		Element nameElement = new Element("name");
		// The selected flag and the parent are not written; only name and range reach the XML.
		nameElement.appendChild(this.name);
		root.appendChild(nameElement);

		Element beginMicrosecondsElement = new Element("beginMicroseconds");
		beginMicrosecondsElement.appendChild(this.beginMicroseconds+"");
		root.appendChild(beginMicrosecondsElement);

		Element endMicrosecondsElement = new Element("endMicroseconds");
		endMicrosecondsElement.appendChild(this.endMicroseconds+"");
		root.appendChild(endMicrosecondsElement);

		return root;

	}

	public static BiasMask fromXML(Element root, Segment parent) {

		Element nameElement = root.getFirstChildElement("name");
		String name = nameElement.getValue();

		Element beginMicrosecondsElement = root.getFirstChildElement("beginMicroseconds");
		Long beginMicroseconds = Long.parseLong(beginMicrosecondsElement.getValue());

		Element endMicrosecondsElement = root.getFirstChildElement("endMicroseconds");
		Long endMicroseconds = Long.parseLong(endMicrosecondsElement.getValue());

		// Loading runs the bounds check against the given parent and advances the name counter,
		// even though the saved name then replaces the generated one.
		BiasMask m = new BiasMask(parent, beginMicroseconds, endMicroseconds);
		m.setName(name);

		return m;
	}


}
