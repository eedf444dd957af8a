package com.huawei.cloudsop.odaehelper.api.conn.file;

import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.io.IOException;

/**
 * Replacement of the ODAE file dataset connection.
 */
public interface IFileDatasetConn {
    int sendEvent(FileEvent event, boolean compress, boolean deleteAfterSend) throws ServerException, IOException;
}
