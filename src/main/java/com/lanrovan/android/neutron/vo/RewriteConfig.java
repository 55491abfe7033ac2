/*
 * Ordered list of URL rewrite rules applied to a bundle before it is routed.
 */
package com.lanrovan.android.neutron.vo;

import com.lanrovan.android.neutron.Rewrite.RewriteRule;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RewriteConfig {

    private List<RewriteRule> rules = new ArrayList<>();

    public RewriteConfig() {
    }

    public void putRewrite(RewriteRule rule) {
        rules.add(rule);
    }

    /**
     * The first rule whose reg matches the URL rewrites it; the bundle keeps its activity and callback.
     */
    public IBundle rewrite(IBundle bundle) {
        // A URL_ERROR bundle has no uri and passes through untouched.
        if (bundle.getUri() == null) {
            return bundle;
        }
        String url = bundle.getUrl();
        for (RewriteRule rule : rules) {
            // find matches anywhere in the URL, and rules are tried in insertion order; only the
            // first matching rule applies. The rewritten bundle is not run through the rules
            // again. An invalid reg throws PatternSyntaxException out of rewrite.
            if (Pattern.compile(rule.getReg()).matcher(url).find()) {
                String newUrl = url.replaceAll(rule.getReg(), rule.getReplace());
                return BundleFactory.getInstance().createBundle(newUrl, bundle.getActivity(), bundle.getCallBack());
            }
        }
        return bundle;
    }
}
