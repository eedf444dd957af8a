package com.huawei.cloudsop.odaehelper.api.conn;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.misara.cbb.common.resthelper.RestfulProxy;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Replacement of the ODAE dataset helper: a file event uploads the file's text to
 * POST /rest/odae/v1/dataset/{dataset}/file?policy=..., 0 when the server took it.
 */
public final class DatasetConnHelper {
    private static final DatasetConnHelper INSTANCE = new DatasetConnHelper();

    private DatasetConnHelper() {
    }

    public static DatasetConnHelper getInstance() {
        return INSTANCE;
    }

    public IFileDatasetConn createFileConn(String dataset, Map<String, Object> params)
            throws DatasetNotFoundException, ServerException {
        if (dataset == null || dataset.isEmpty()) {
            throw new DatasetNotFoundException("no dataset name");
        }
        return (event, compress, deleteAfterSend) -> {
            RestfulParametes parametes = new RestfulParametes();
            parametes.put("policy", event.getPolicyName());
            parametes.putHttpContextHeader("Content-Type", "text/csv;charset=UTF-8");
            parametes.setRawData(new String(Files.readAllBytes(event.getLocalFile()), StandardCharsets.UTF_8));
            try {
                RestfulResponse response = RestfulProxy.post("/rest/odae/v1/dataset/" + dataset + "/file", parametes);
                return response.getStatus() == 200 ? 0 : response.getStatus();
            } catch (ServiceException e) {
                throw new ServerException("upload to dataset " + dataset + " failed", e);
            }
        };
    }
}
