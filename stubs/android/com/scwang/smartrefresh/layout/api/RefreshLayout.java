// Stand-in for the RefreshLayout interface of the com.scwang.smartrefresh library.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
