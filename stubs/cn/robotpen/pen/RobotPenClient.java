package cn.robotpen.pen;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pen SDK's client. It finds the pens a run or a test puts in range with
 * deliverPenInRange; connecting succeeds for a pen in range and is reported to the listener.
 * States: 0 disconnected, 1 connecting, 6 connected.
 */
public class RobotPenClient {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 6;

    private static final RobotPenClient INSTANCE = new RobotPenClient();
    private final List<String[]> inRange = new ArrayList<>();
    private StateListener listener;

    public interface StateListener {
        void onStateChanged(int state, String address);
    }

    public static RobotPenClient getInstance() {
        return INSTANCE;
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    /** Name and address of each pen in range. */
    public synchronized List<String[]> scan() {
        return new ArrayList<>(inRange);
    }

    public synchronized void connect(String address) {
        boolean found = false;
        for (String[] pen : inRange) {
            found |= pen[1].equals(address);
        }
        listener.onStateChanged(found ? STATE_CONNECTED : STATE_DISCONNECTED, address);
    }

    public void disconnect(String address) {
        listener.onStateChanged(STATE_DISCONNECTED, address);
    }

    public synchronized void deliverPenInRange(String name, String address) {
        inRange.add(new String[]{name, address});
    }

    public synchronized void clear() {
        inRange.clear();
    }
}
