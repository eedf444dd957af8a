package com.misara.app.event.monitor.constant;

/**
 * Http响应信息的Status
 */
public interface HttpStatus {
    /** 200 成功 */
    int HW_OK = 200;

    /** 400 客户端请求错误 */
    int HW_BAD_REQUEST = 400;

    /** 500 服务器异常 */
    int HW_INTERNAL_SERVER_ERROR = 500;
}
