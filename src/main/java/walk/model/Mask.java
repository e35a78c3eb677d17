/*
 * Time-bounded, selectable region with a parent Segment that can write itself to XML.
 */
package walk.model;

import nu.xom.Element;

public interface Mask extends Timeable {

    public static final String[] typeNames = {"Data", "Bias"};

    boolean getSelected();

    void setSelected(boolean selected);

    Segment getParent();

    Element toXML();

}
