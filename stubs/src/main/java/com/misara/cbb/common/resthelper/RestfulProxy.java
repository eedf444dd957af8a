package com.misara.cbb.common.resthelper;

import com.huawei.bsp.deploy.util.Settings;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/**
 * Replacement of the micro-service REST client on java.net.http: a relative "/rest/..." URL goes to the base-URL
 * setting; parameters become the query string, headers the request headers and the raw data the body.
 */
public final class RestfulProxy {
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private RestfulProxy() {
    }

    public static RestfulResponse get(String url, RestfulParametes parametes) throws ServiceException {
        return send("GET", url, parametes, null);
    }

    public static RestfulResponse post(String url, RestfulParametes parametes) throws ServiceException {
        return send("POST", url, parametes, null);
    }

    public static RestfulResponse post(String url, RestfulParametes parametes, RestfulOptions options)
            throws ServiceException {
        return send("POST", url, parametes, options);
    }

    public static RestfulResponse put(String url, RestfulParametes parametes, RestfulOptions options)
            throws ServiceException {
        return send("PUT", url, parametes, options);
    }

    private static RestfulResponse send(String method, String url, RestfulParametes parametes,
            RestfulOptions options) throws ServiceException {
        StringBuilder target = new StringBuilder(url.startsWith("http") ? url : Settings.restBase() + url);
        char separator = target.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> param : parametes.getParamMap().entrySet()) {
            target.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
            separator = '&';
        }
        String body = parametes.getRawData();
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(target.toString()))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                        : HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
        if (options != null && options.getRestTimeout() > 0) {
            builder.timeout(Duration.ofMillis(options.getRestTimeout()));
        }
        parametes.getHeaderMap().forEach(builder::header);
        if (body != null && !parametes.getHeaderMap().keySet().stream().anyMatch("Content-Type"::equalsIgnoreCase)) {
            builder.header("Content-Type", "application/json;charset=UTF-8");
        }
        try {
            HttpResponse<String> response = CLIENT.send(builder.build(),
                    HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            RestfulResponse result = new RestfulResponse();
            result.setStatus(response.statusCode());
            result.setResponseContent(response.body());
            return result;
        } catch (IOException e) {
            throw new ServiceException("rest call failed: " + method + " " + url, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServiceException("rest call interrupted: " + method + " " + url, e);
        }
    }
}
