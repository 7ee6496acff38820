// Stand-in for the data provider of the prompt framework: hands out the workspaces of the servers registered by logical name and the columns of data sources.
package com.ralnoro.prompts.valueprovider.dynamic;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.models.datasources.DataSourceColumnInterface;
import com.ralnoro.models.datasources.DataSourceInterface;
import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.prompts.ViewQueryCacheInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connects a user to the workspace servers. The servers are registered by logical name with
 * addWorkspace and the columns of the data sources (tables, information maps) with addColumn; a
 * provider without a user context, a closed provider or an unknown name cannot connect. It also
 * keeps the values its views' queries read.
 */
public class DataProvider implements DataProviderInterface, ViewQueryCacheInterface {

    private static final Map<String, IWorkspace> servers = new ConcurrentHashMap<String, IWorkspace>();

    private static final List<Column> columns = new CopyOnWriteArrayList<Column>();

    private static volatile String defaultServerName;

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

    /** Makes the logical server the users' default server, the one connected when none is named. */
    public static void setDefaultServerName(String logicalServerName) {
        defaultServerName = logicalServerName;
    }

    /** The workspace of the user's default server. */
    public IWorkspace getIWorkspace() throws ServerConnectionException {
        return getIWorkspace(defaultServerName);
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

    /** Adds a column to the data source (a workspace table or an information map) it belongs to. */
    public static void addColumn(DataSourceInterface dataSource, String label, long columnType) {
        columns.add(new Column(dataSource, label, columnType));
    }

    /** The columns of the data source at the location, in the order they were added. */
    public List getColumns(String dataSourceLocation) throws ServerConnectionException {
        if (closed || userContext == null) {
            throw new ServerConnectionException("No connection to read " + dataSourceLocation);
        }
        List found = new ArrayList();
        for (Column column : columns) {
            if (column.dataSource.getDataSourceLocation().equals(dataSourceLocation)) {
                found.add(column);
            }
        }
        return found;
    }

    /** A column added with addColumn; shown by its label. */
    private static class Column implements DataSourceColumnInterface {

        private final DataSourceInterface dataSource;
        private final String label;
        private final long columnType;

        Column(DataSourceInterface dataSource, String label, long columnType) {
            this.dataSource = dataSource;
            this.label = label;
            this.columnType = columnType;
        }

        public String getColumnLabel() {
            return label;
        }

        public long getColumnType() {
            return columnType;
        }

        public DataSourceInterface getDataSource() {
            return dataSource;
        }

        public String toString() {
            return label;
        }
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
