// Stand-in for the social sign-in SDK's dialog listener (com.a.a.h): completion, cancel, service
// error and dialog error callbacks.
package com.a.a;

import android.os.Bundle;

public interface h {
    void a(Bundle values);

    void a();

    void a(i error);

    void a(d error);
}
