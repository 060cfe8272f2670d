// Stand-in for the AndPermission library (not served): the action run with the permissions asked for.
package com.yanzhenjie.permission;

import java.util.List;

public interface a_2 {
    void a(List<String> permissions);
}
