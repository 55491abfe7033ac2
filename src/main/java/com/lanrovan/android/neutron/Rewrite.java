/*
 * Uninstantiable holder whose only content is the RewriteRule type.
 */
package com.lanrovan.android.neutron;

public final class Rewrite {

    private Rewrite() {
    }

    /**
     * A URL rewrite: each match of the regex reg in the URL is replaced with replace.
     */
    public static class RewriteRule {

        private final String reg;
        private final String replace;

        public RewriteRule(String reg, String replace) {
            this.reg = reg;
            this.replace = replace;
        }

        public String getReg() {
            return reg;
        }

        public String getReplace() {
            return replace;
        }
    }
}
