// Stand-in for the social sign-in SDK's asynchronous request runner (com.a.a.a): runs one REST
// call of the session on its own thread and hands the answer or the error to the listener.
package com.a.a;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public final class a {
    private final e session;

    public a(e session) {
        this.session = session;
    }

    public final void a(final Bundle parameters, final c listener) {
        new Thread(() -> {
            try {
                listener.a(session.a(parameters));
            } catch (FileNotFoundException error) {
                listener.a(error);
            } catch (MalformedURLException error) {
                listener.a(error);
            } catch (IOException error) {
                listener.a(error);
            }
        }).start();
    }
}
