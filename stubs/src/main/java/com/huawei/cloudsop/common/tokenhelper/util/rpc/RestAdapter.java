package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.resthelper.RestfulProxy;

/**
 * Replacement of the token-carrying REST adapter: hands on to RestfulProxy.
 */
public class RestAdapter {
    public RestAdapter(Restful restful) {
    }

    public RestfulResponse get(String url, RestfulParametes parametes) throws ServiceException {
        return RestfulProxy.get(url, parametes);
    }

    public RestfulResponse post(String url, RestfulParametes parametes) throws ServiceException {
        return RestfulProxy.post(url, parametes);
    }
}
