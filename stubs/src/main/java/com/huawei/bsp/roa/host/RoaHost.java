package com.huawei.bsp.roa.host;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.beans.TypeMismatchException;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.ClassUtils;

/**
 * Stand-in of the platform's ROA container: loads a service's Spring context and publishes the methods of its
 * delegate beans over HTTP on 127.0.0.1 as /&lt;DelegateInterface&gt;/&lt;method&gt; (GET or POST). Parameters bind
 * by name from the query string; the one parameter not in the query takes the body (raw text for a String, else JSON).
 */
public final class RoaHost {
    private static final Logger LOGGER = LoggerFactory.getLogger(RoaHost.class);

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final ClassPathXmlApplicationContext context;

    private final HttpServer server;

    private final Map<String, Map.Entry<Object, Method>> routes = new HashMap<>();

    private RoaHost(String contextResource, int port) throws IOException {
        context = new ClassPathXmlApplicationContext(contextResource);
        for (String name : context.getBeanDefinitionNames()) {
            Object bean = context.getBean(name);
            for (Class<?> type : ClassUtils.getAllInterfacesForClassAsSet(bean.getClass())) {
                if (type.getPackage() != null && type.getPackage().getName().endsWith(".delegate")) {
                    for (Method method : type.getMethods()) {
                        routes.put("/" + type.getSimpleName() + "/" + method.getName(), Map.entry(bean, method));
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        LOGGER.info("{} serves {} routes on 127.0.0.1:{}", contextResource, routes.size(), port);
    }

    /**
     * loads the context and starts serving .
     *
     * @param contextResource Spring context on the class path
     * @param port HTTP port
     * @return the running host
     * @throws IOException when the port cannot be bound
     */
    public static RoaHost start(String contextResource, int port) throws IOException {
        return new RoaHost(contextResource, port);
    }

    public <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    public void stop() {
        server.stop(0);
        context.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: RoaHost <spring-context-resource> <port>");
            System.exit(2);
        }
        RoaHost host = start(args[0], Integer.parseInt(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread(host::stop));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map.Entry<Object, Method> route = routes.get(exchange.getRequestURI().getPath());
        try {
            if (route == null) {
                reply(exchange, 404, "no such route", null);
                return;
            }
            HttpContext httpContext = new HttpContext(exchange);
            Object result = route.getValue().invoke(route.getKey(), arguments(exchange, route.getValue(), httpContext));
            Map<String, String> headers = httpContext.getResponseHeaders();
            if (route.getValue().getReturnType() == void.class) {
                reply(exchange, 200, "", headers);
            } else {
                reply(exchange, 200, result instanceof String ? (String) result : MAPPER.writeValueAsString(result),
                        headers);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ServiceException) {
                ServiceException serviceException = (ServiceException) cause;
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("id", serviceException.getId());
                body.put("message", serviceException.getMessage());
                int code = serviceException.getHttpCode() > 0 ? serviceException.getHttpCode() : 500;
                reply(exchange, code, MAPPER.writeValueAsString(body), null);
            } else {
                LOGGER.error("{} failed", exchange.getRequestURI(), cause);
                reply(exchange, 500, String.valueOf(cause), null);
            }
        } catch (IllegalAccessException | IllegalArgumentException | IOException | TypeMismatchException e) {
            LOGGER.error("{} refused", exchange.getRequestURI(), e);
            reply(exchange, 400, String.valueOf(e.getMessage()), null);
        }
    }

    private static Object[] arguments(HttpExchange exchange, Method method, HttpContext httpContext)
            throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Parameter[] parameters = method.getParameters();
        Object[] args = new Object[parameters.length];
        SimpleTypeConverter converter = new SimpleTypeConverter();
        for (int i = 0; i < parameters.length; i++) {
            Class<?> type = parameters[i].getType();
            if (type == HttpContext.class) {
                args[i] = httpContext;
            } else if (query.containsKey(parameters[i].getName())) {
                args[i] = converter.convertIfNecessary(query.get(parameters[i].getName()), type);
            } else if (type == String.class) {
                args[i] = body.isEmpty() ? null : body;
            } else if (!body.isEmpty()) {
                args[i] = MAPPER.readValue(body, type);
            } else if (type.isPrimitive()) {
                throw new IllegalArgumentException("missing parameter " + parameters[i].getName());
            }
        }
        return args;
    }

    private static void reply(HttpExchange exchange, int code, String body, Map<String, String> headers)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        if (headers != null) {
            headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
