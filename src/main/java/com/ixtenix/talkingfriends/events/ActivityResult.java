/*
 * Holds an activity's request code, result code and returned Intent as one value, with getters and
 * a readable toString.
 */
package com.ixtenix.talkingfriends.events;

import android.content.Intent;

public final class ActivityResult
{

    /**
     * Leaves both codes at 0 and data null.
     */
    public ActivityResult()
    {
    }

    public ActivityResult(int requestCode, int resultCode, Intent data)
    {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public final int getRequestCode()
    {
        return requestCode;
    }

    public final int getResultCode()
    {
        return resultCode;
    }

    public final Intent getData()
    {
        return data;
    }

    @Override
    public final String toString()
    {
        return (new StringBuilder("ActivityResult [requestCode=")).append(requestCode).append(", resultCode=").append(resultCode).append(", data=").append(data).append("]").toString();
    }

    private int requestCode;
    private int resultCode;
    private Intent data;
}
