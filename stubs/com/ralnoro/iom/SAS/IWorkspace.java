// Stand-in for the workspace server: a workspace gives access to its file service.
package com.ralnoro.iom.SAS;

/**
 * A workspace on a server. Only its file service is used here.
 */
public interface IWorkspace {

    FileService FileService();
}
