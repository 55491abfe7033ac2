// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview.middleware;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiddlewareManager {

    private static final MiddlewareManager instance = new MiddlewareManager();

    private final List<LifeCycleMiddleWareEx> middlewares = new CopyOnWriteArrayList<>();
    private final List<SimpleUrlLoadMiddleware> bridgeMiddlewares = new CopyOnWriteArrayList<>();

    public static MiddlewareManager getInstance() {
        return instance;
    }

    public void addMiddleware(LifeCycleMiddleWareEx middleware) {
        middlewares.add(middleware);
    }

    public void addBridgeMiddleware(SimpleUrlLoadMiddleware middleware) {
        bridgeMiddlewares.add(middleware);
    }

    public List<LifeCycleMiddleWareEx> getMiddlewares() {
        return middlewares;
    }

    public List<SimpleUrlLoadMiddleware> getBridgeMiddlewares() {
        return bridgeMiddlewares;
    }
}
