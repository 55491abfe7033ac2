// Stand-in for the maker's URL distributor (not served): what a handler answers.
package com.lanrovan.lib.link.result;

public abstract class ResultData {
}
