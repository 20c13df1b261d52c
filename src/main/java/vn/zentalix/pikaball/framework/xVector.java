package vn.zentalix.pikaball.framework;

import java.util.Vector;

/**
 * A Vector of ints, such as the packed rows of IFont.generateWordWrap2.
 */
public class xVector extends Vector<Integer> {

    public xVector(int capacity) {
        super(capacity);
    }
}
