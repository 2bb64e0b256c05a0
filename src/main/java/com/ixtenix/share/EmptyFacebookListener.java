/*
 * Implements h with all four a callbacks empty, so a request sent with it, such as
 * ConfirmClickListener's, has its outcome ignored.
 */
package com.ixtenix.share;

import android.os.Bundle;

import com.a.a.d;
import com.a.a.h;
import com.a.a.i;

final class EmptyFacebookListener implements h {
	EmptyFacebookListener() {}

	@Override	public final void a() {}
	@Override	public final void a(@SuppressWarnings("unused") Bundle values) {}
	@Override	public final void a(@SuppressWarnings("unused") i e) {}
	@Override	public final void a(@SuppressWarnings("unused") d e) {}
}
