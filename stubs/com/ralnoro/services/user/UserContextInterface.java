// Stand-in for the user context service: the signed-in user of a session.
package com.ralnoro.services.user;

import java.rmi.RemoteException;

/**
 * The user a session belongs to. The context may be remote, so reading it can fail.
 */
public interface UserContextInterface {

    String getName() throws RemoteException;
}
