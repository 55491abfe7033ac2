/*
 * Pairs the router table with the rewrite rules. Neither is checked for null.
 */
package com.lanrovan.android.neutron.vo;

public class NeutronConfig {

    private RouterConfig router;
    private RewriteConfig rewrite;

    public NeutronConfig(RouterConfig router, RewriteConfig rewrite) {
        this.router = router;
        this.rewrite = rewrite;
    }

    public RouterConfig getRouter() {
        return router;
    }

    public RewriteConfig getRewrite() {
        return rewrite;
    }
}
