// Stand-in for the social sign-in SDK's request listener (com.a.a.c): the raw response of a REST
// call, or the error that stopped it.
package com.a.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface c {
    void a(String response);

    void a(IOException e);

    void a(FileNotFoundException e);

    void a(MalformedURLException e);
}
