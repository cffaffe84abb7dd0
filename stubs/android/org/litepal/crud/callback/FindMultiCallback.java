// Stand-in for org.litepal.crud.callback.FindMultiCallback: receives the rows of an async query.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback {
    <T> void onFinish(List<T> t);
}
