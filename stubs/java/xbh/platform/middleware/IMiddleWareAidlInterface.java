// Stand-in for the panel's middleware service (a device that no host here has): an AIDL-style
// interface with only the methods that the project's code calls.
package xbh.platform.middleware;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMiddleWareAidlInterface extends IInterface {

    /** Sets the screen region (left, top, right, bottom) whose touches go to the calling window. */
    void updateTouchRegion(int left, int top, int right, int bottom) throws RemoteException;

    /** Gives the touch region set by {@link #updateTouchRegion} back to the panel. */
    void removeTouchRegion() throws RemoteException;
}
