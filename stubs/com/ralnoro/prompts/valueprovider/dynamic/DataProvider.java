// Stand-in for the data provider of the prompt framework: hands out the workspaces of the servers registered by logical name.
package com.ralnoro.prompts.valueprovider.dynamic;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.prompts.ViewQueryCacheInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connects a user to the workspace servers. The servers are registered by logical name with
 * addWorkspace; a provider without a user context, a closed provider or an unknown name cannot
 * connect. It also keeps the values its views' queries read.
 */
public class DataProvider implements DataProviderInterface, ViewQueryCacheInterface {

    private static final Map<String, IWorkspace> servers = new ConcurrentHashMap<String, IWorkspace>();

    private final UserContextInterface userContext;
    private boolean closed;
    private final Map<Object, Object> queryValues = new ConcurrentHashMap<Object, Object>();

    public DataProvider(UserContextInterface userContext) {
        this.userContext = userContext;
    }

    /** Makes a workspace reachable under a logical server name; null removes the name. */
    public static void addWorkspace(String logicalServerName, IWorkspace workspace) {
        if (workspace == null) {
            servers.remove(logicalServerName);
        } else {
            servers.put(logicalServerName, workspace);
        }
    }

    /** The workspace of the logical server, connected for this provider's user. */
    public IWorkspace getIWorkspace(String logicalServerName) throws ServerConnectionException {
        if (closed) {
            throw new ServerConnectionException("The data provider is closed");
        }
        if (userContext == null) {
            throw new ServerConnectionException("No user to connect " + logicalServerName);
        }
        IWorkspace workspace = logicalServerName == null ? null : servers.get(logicalServerName);
        if (workspace == null) {
            throw new ServerConnectionException("No server " + logicalServerName);
        }
        return workspace;
    }

    /** Releases the connections; the provider cannot connect afterwards. */
    public void close() throws ServerConnectionException {
        closed = true;
    }

    public Object getValues(Object query) {
        return queryValues.get(query);
    }

    public void putValues(Object query, Object values) {
        queryValues.put(query, values);
    }
}
